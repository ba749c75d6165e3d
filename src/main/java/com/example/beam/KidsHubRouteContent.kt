/*
 * Shows the kids hub destination by building the callback objects for KidsHubScreen and passing
 * them in along with the three kids media lists. The constructor keeps the lists and many
 * MutableState holders that the caller owns. The callbacks receive the holders themselves rather
 * than their current values, so whatever they write lands in the caller's state. invoke runs
 * inside composition and caches each callback with remember, so recompositions reuse the same
 * instances.
 */
package com.example.beam

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.beam.data.ContentAdvisory
import com.example.beam.data.ContinueItem
import com.example.beam.data.LibraryRepository
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.ui.screens.KidsHubScreen

import kotlinx.coroutines.CoroutineScope

import android.content.Context

/** Content of the kids hub destination: remembers the screen's callbacks and shows [KidsHubScreen]. */
class KidsHubRouteContent(private val kidsKeepWatching: List<ContinueItem>, private val kidsMovies: List<Movie>, private val kidsTvShows: List<TvShow>, private val coroutineScope: CoroutineScope, private val context: Context, private val megaRepository: MegaRepository, private val navController: NavHostController, private val suggestionCache: MutableMap<Int, List<ContinueItem>>, private val streamShowLoadingOverlay: MutableState<Boolean>, private val playerResumeMs: MutableState<Long>, private val needsWatchReload: MutableState<Boolean>, private val streamFrameRate: MutableState<Float?>, private val streamUrl: MutableState<String?>, private val streamMediaId: MutableState<String?>, private val streamFileName: MutableState<String?>, private val allMovies: MutableState<List<Movie>>, private val allLocalMovies: MutableState<List<Movie>>, private val allBoxMovies: MutableState<List<Movie>>, private val allTvShows: MutableState<List<TvShow>>, private val allLocalTvShows: MutableState<List<TvShow>>, private val allBoxTvShows: MutableState<List<TvShow>>, private val streamBackdropUrl: MutableState<String?>, private val streamBareTitle: MutableState<String?>, private val streamTitle: MutableState<String?>, private val streamAdvisory: MutableState<ContentAdvisory?>, private val kidsContext: MutableState<Boolean>, private val nextPlayNode: MutableState<MegaNode?>, private val nextPlayLabel: MutableState<String?>, private val prevPlayNode: MutableState<MegaNode?>, private val kidsWatchTarget: MutableState<ContinueItem?>, private val detailStack: SnapshotStateList<ContinueItem>, private val selectedTvShow: MutableState<TvShow?>, private val kidsShowTarget: MutableState<TvShow?>) {
    // The scope and back-stack entry parameters are never read. The screen is built only from
    // constructor fields.
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Keyed on the objects the callback needs for loading and navigation. A new coroutine
        // scope, context, repository, show list or controller replaces the cached instance. The
        // MutableState holders are not keys, because the callback reads and writes through the
        // same holder objects across recompositions.
        val playHandler =
            remember(coroutineScope, context, megaRepository, kidsTvShows, navController) {
                // Arguments are positional, so their order must match PlayNodeAction's
                // parameter list. Many of them share a type, such as MutableState<String?> or
                // MutableState<List<Movie>>, so a swap would still compile.
                PlayNodeAction(
                    coroutineScope,
                    streamShowLoadingOverlay,
                    context,
                    kidsTvShows,
                    navController,
                    playerResumeMs,
                    needsWatchReload,
                    streamFrameRate,
                    megaRepository,
                    streamUrl,
                    streamMediaId,
                    streamFileName,
                    allMovies,
                    allLocalMovies,
                    allBoxMovies,
                    allTvShows,
                    allLocalTvShows,
                    allBoxTvShows,
                    streamBackdropUrl,
                    streamBareTitle,
                    streamTitle,
                    streamAdvisory,
                    kidsContext,
                    nextPlayNode,
                    nextPlayLabel,
                    prevPlayNode,
                    4
                )
            }
        // With no keys, this handler is created once while the destination stays in composition
        // and then reused.
        val watchTargetHandler =
            remember {
                { item: ContinueItem ->
                    kidsWatchTarget.value = item
                }
            }
        // Rebuilt only when the controller or the suggestion cache changes. detailStack is a
        // snapshot list, so edits show up through the same reference.
        val detailStackHandler =
            remember(
                navController,
                suggestionCache
            ) { OpenDetailAction(navController, detailStack, suggestionCache, 6) }
        // Wraps the same kidsWatchTarget holder as watchTargetHandler and differs only in its
        // integer argument.
        val watchTargetHandlerAlt =
            remember {
                { movie: Movie ->
                    kidsWatchTarget.value = LibraryRepository.movieItem(movie, null, null)
                }
            }
        // Shares the detailStack and suggestionCache instances with detailStackHandler, so both
        // callbacks act on one stack and one cache.
        val suggestionHandler =
            remember(navController, suggestionCache) {
                AppNavigation25Content8Click5(
                    navController,
                    selectedTvShow,
                    detailStack,
                    suggestionCache,
                )
            }
        // Like the watch-target handlers, but it wraps kidsShowTarget instead.
        val showTargetHandler = remember { { show: TvShow -> kidsShowTarget.value = show } }
        val navControllerHandler =
            remember(navController) {
                {
                    navController.navigate("kids_movies_grid")
                }
            }
        // Both navigation callbacks wrap the same controller and differ only in their grid route.
        val navControllerHandlerAlt =
            remember(navController) {
                {
                    navController.navigate("kids_tv_shows_grid")
                }
            }
        // KidsHubScreen takes these values positionally: first the three lists, then the eight
        // callbacks in this exact order. Several callbacks share a type, so swapping two of them
        // would compile but wire the wrong action.
        KidsHubScreen(
            kidsKeepWatching,
            kidsMovies,
            kidsTvShows,
            playHandler,
            watchTargetHandler,
            detailStackHandler,
            watchTargetHandlerAlt,
            suggestionHandler,
            showTargetHandler,
            navControllerHandler,
            navControllerHandlerAlt
        )
    }
}

/** The "kids_hub" route of AppNavigationRoutes. */
typealias KidsHubRoute = KidsHubRouteContent
