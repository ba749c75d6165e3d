/*
 * Selecting a season records the show and season in shared state, then opens the episode grid.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.beam.data.Season
import com.example.beam.data.TvShow

/**
 * Navigates to the episode grid for a single season of the current TV show.
 */
internal class SeasonSelectAction(
    private val tvShow: TvShow,
    private val navController: NavHostController,
    private val selectedTvShow: MutableState<TvShow?>,
    private val selectedSeason: MutableState<Season?>,
) : (Season) -> Unit {
    /**
     * Both values are set before navigate, so they already hold this show and season when the
     * episodes_grid route opens.
     */
    override fun invoke(season: Season) {
        selectedTvShow.value = tvShow
        selectedSeason.value = season
        navController.navigate("episodes_grid")
    }
}
