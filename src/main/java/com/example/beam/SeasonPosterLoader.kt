/*
 * Asks TmdbRepository to fetch season posters for a show, then sets the state from copies of the
 * show's seasons.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.Season
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow

class SeasonPosterLoader(
    private val tmdbRepository: TmdbRepository,
    private val context: Context,
    private val show: TvShow,
    private val seasons: MutableState<List<Season>>,
) {
    suspend fun load() {
        tmdbRepository.fetchSeasonPosters(context, show)
        // This runs only after the fetch returns, so it reads show.seasons as it stands then.
        val list = show.seasons.map { it.copy() }
        seasons.value = list
    }
}
