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
import com.example.beam.data.ContinueItem
import com.example.beam.data.HubAction
import com.example.beam.data.HubCard
import com.example.beam.data.HubRail
import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie
import com.example.beam.data.Season
import com.example.beam.data.TvShow
import com.example.beam.ui.screens.SeasonsGridScreen

/**
 * Hub-rail card tapped; handled by [hubCard] with the route of the grid it came from.
 * Shared by the Mega, Local and Box movie grids.
 */
internal class AppNavigationHubCardAction(
    /** 0 = mega, 1 = local, 2 = box */
    val kind: Int,
    val movies: List<Movie>,
    val tvShows: List<TvShow>,
    val navController: NavHostController,
    val hubShown: HashMap<String, Boolean>,
    val detailStack: SnapshotStateList<ContinueItem>,
    val suggestionCache: MutableMap<Int, List<ContinueItem>>,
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
internal fun AppNavigationSeasonsGrid(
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

/**
 * Serves a hub card tap: a title card opens its detail page, a genre card opens [gridRoute] with
 * that genre, a decade card the grid itself, and a surprise card the detail page of a title the
 * hub has not offered yet ([hubShown] keeps the ones offered). False when the card led nowhere.
 */
internal fun NavHostController.hubCard(
    hubShown: HashMap<String, Boolean>,
    detailStack: SnapshotStateList<ContinueItem>,
    suggestionCache: MutableMap<Int, List<ContinueItem>>,
    context: Context,
    card: HubCard,
    movies: List<Movie>,
    tvShows: List<TvShow>,
    gridRoute: String,
): Boolean {
    val item = when (card.action) {
        HubAction.DETAILS -> card.item
        HubAction.GENRE -> {
            navigate(if (card.genreId != null) "$gridRoute?genre=${card.genreId}" else gridRoute)
            return true
        }
        HubAction.DECADE -> {
            navigate(gridRoute)
            return true
        }
        HubAction.SURPRISE_FILM -> movies.filter { !it.watched && hubShown[mediaIdOf(it.megaNode)] != true }
            .randomOrNull()?.let { LibraryRepository.movieItem(it, null, null) }
        HubAction.SURPRISE_SHOW -> tvShows.filter { hubShown[it.title] != true }.randomOrNull()
            ?.let { show -> hubShown[show.title] = true; LibraryRepository.showItem(show) }
        else -> null
    } ?: return false
    if (card.action == HubAction.SURPRISE_FILM) hubShown[item.mediaId] = true
    openDetail(this, detailStack, suggestionCache, item)
    return true
}

/** The seasons grid's navigation: stores the chosen season and opens its episodes. */
internal fun seasonsGridNavigate(navController: NavHostController, navState: MutableState<Any?>): (Season) -> Unit = { season ->
    navState.value = season
    navController.navigate("episodes_grid")
}

/**
 * The seasons grid's long press: in the kids context the season goes to the kids season menu,
 * otherwise to the season menu.
 */
internal fun seasonsGridOpen(
    show: TvShow,
    kidsContext: MutableState<Any?>,
    kidsSeasonTarget: MutableState<Any?>,
    seasonMenuTarget: MutableState<Any?>,
): (Season) -> Unit = { season ->
    if (kidsContext.value == true) kidsSeasonTarget.value = season else seasonMenuTarget.value = season
}
