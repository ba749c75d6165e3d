/*
 * The "seasons_grid" route of AppNavigationRoutes, as the route branch of
 * AppNavigationKt$AppNavigation$25$3$1$26 draws it: the selected show's seasons grid, whose
 * seasons state is remembered per show and refilled with season posters by an effect keyed on the
 * show, wrapped in the kids theme in the kids context. Without a selected show the route is dead
 * and rerouted.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.beam.data.Season
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.ui.theme.KidsTheme

internal class SeasonsRoute(
    private val rerouteDeadEntry: @Composable () -> Unit,
    private val selectedTvShow: MutableState<TvShow?>,
    private val tmdbRepository: TmdbRepository,
    private val context: Context,
    private val navController: NavHostController,
    private val selectedSeason: MutableState<Season?>,
    private val kidsContext: MutableState<Boolean>,
    private val kidsSeasonTarget: MutableState<Season?>,
    private val seasonMenuTarget: MutableState<Season?>,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val show = selectedTvShow.value
        if (show == null) {
            // No selected show: leave this dead route
            rerouteDeadEntry()
            return
        }
        val seasons = remember(show) { mutableStateOf(show.seasons) }
        LaunchedEffect(show) {
            runCatching { tmdbRepository.fetchSeasonPosters(context, show) }
            seasons.value = show.seasons.toList()
        }
        val content = @Composable {
            AppNavigationSeasonsGrid(
                show, navController, seasons, selectedSeason as MutableState<Any?>, kidsContext as MutableState<Any?>,
                kidsSeasonTarget as MutableState<Any?>, seasonMenuTarget as MutableState<Any?>,
            )
        }
        // Wrap in the kids theme while browsing from the kids context
        if (kidsContext.value) KidsTheme(content) else content()
    }
}
