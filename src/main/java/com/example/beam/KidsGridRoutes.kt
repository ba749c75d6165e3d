/*
 * The kids grid routes of AppNavigationRoutes, drawn under the kids theme. The shows grid opens a
 * show like every other shows grid and keeps a long press for the kids show menu
 * (kidsShowTarget); the movies grid opens a movie's detail and keeps the options for the kids
 * watch menu (kidsWatchTarget). Neither carries playback or picker state.
 */
package com.example.beam

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.beam.data.ContinueItem
import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.ui.screens.MoviesGridScreen
import com.example.beam.ui.theme.KidsTheme

/** The kids TV shows grid: every kids show, opened through the shared show click (AppNavigationLambda2, kind 0). */
@Composable
internal fun KidsShowsScreen(
    kidsTvShows: List<TvShow>,
    navController: NavHostController,
    suggestionCache: MutableMap<Int, List<ContinueItem>>,
    selectedTvShow: MutableState<TvShow?>,
    detailStack: SnapshotStateList<ContinueItem>,
    kidsShowTarget: MutableState<TvShow?>,
) {
    val content = remember(kidsTvShows, navController, suggestionCache) {
        AppNavigationLambda2(kidsTvShows, navController, suggestionCache, selectedTvShow, detailStack, kidsShowTarget, 0)
    }
    content()
}

internal class KidsShowsRoute(
    private val items: List<TvShow>,
    private val navController: NavHostController,
    private val suggestionCache: MutableMap<Int, List<ContinueItem>>,
    private val selectedTvShow: MutableState<TvShow?>,
    private val detailStack: SnapshotStateList<ContinueItem>,
    private val kidsShowTarget: MutableState<TvShow?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        scope.KidsShowsDestination(entry, items, navController, suggestionCache, selectedTvShow, detailStack, kidsShowTarget)
    }
}

internal class KidsMoviesRoute(
    private val items: List<Movie>,
    private val navController: NavHostController,
    private val suggestionCache: MutableMap<Int, List<ContinueItem>>,
    private val detailStack: SnapshotStateList<ContinueItem>,
    private val kidsWatchTarget: MutableState<ContinueItem?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val onOpen = remember(navController, suggestionCache) { OpenDetailAction(navController, detailStack, suggestionCache, 3) }
        val onMenu = remember { { movie: Movie -> kidsWatchTarget.value = LibraryRepository.movieItem(movie, null, null) } }
        KidsTheme {
            MoviesGridScreen(items, onOpen, onMenu, -1)
        }
    }
}
