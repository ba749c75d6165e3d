/*
 * Holds the hub-card tap handler shared by the Mega, Local and Box movie grids, plus a composable
 * that renders a show's seasons grid. The handler picks the grid route from kind and delegates to
 * the hubCard extension on the NavHostController, returning its Boolean unchanged. The seasons
 * composable reads its seasons from state, remembers its two callbacks and passes them to
 * SeasonsGridScreen.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import com.example.beam.data.HubCard
import com.example.beam.data.HubRail
import com.example.beam.data.TvShow

/**
 * Hub-rail card tapped; handled by [hubCard] with the route of the grid it came from.
 * Shared by the Mega, Local and Box movie grids.
 */
private class AppNavigationHubCardAction(
    /** 0 = mega, 1 = local, 2 = box */
    val kind: Int,
    val movies: List<Movie>,
    val tvShows: List<TvShow>,
    val navController: NavHostController,
    val hubShown: HashMap<String, Boolean>,
    val detailStack: SnapshotStateList<String>,
    val suggestionCache: MutableMap<String, List<Movie>>,
    val context: Context
) : Function2<HubRail, HubCard, Boolean> {
    override fun invoke(rail: HubRail, card: HubCard): Boolean {
        // The rail argument is never used; only the card and the grid route vary the call, for
        // example kind 1 passes "local_movies_grid".
        return when (kind) {
            0 -> navController.hubCard(hubShown, detailStack, suggestionCache, context,
                card, movies, tvShows, "movies_grid")
            1 -> navController.hubCard(hubShown, detailStack, suggestionCache, context,
                card, movies, tvShows, "local_movies_grid")
            else -> navController.hubCard(hubShown, detailStack, suggestionCache, context,
                card, movies, tvShows, "box_movies_grid")
        }
    }
}

/** Seasons grid of [show]; both callbacks are remembered across recompositions. */
@Composable
private fun AppNavigationSeasonsGrid(
    show: TvShow,
    navController: NavHostController,
    seasons: MutableState<List<Season>>,
    navState: MutableState<Any?>,
    detailTarget: MutableState<Any?>,
    detailSource: MutableState<Any?>,
    detailOnBack: MutableState<Any?>
) {
    // Reading seasons.value during composition subscribes this composable, so assigning a new list
    // recomposes the grid.
    val value = seasons.value
    // Keyed only on navController, so the lambda keeps the navState holder from its first creation
    // until the controller changes.
    val onNavigate = remember(navController) { seasonsGridNavigate(navController, navState) }
    // Keyed only on show, so the three detail holders captured here are reused until a different
    // show is passed.
    val onOpen = remember(show) { seasonsGridOpen(show, detailTarget, detailSource, detailOnBack) }
    SeasonsGridScreen(show, value, onNavigate, onOpen)
}
