/*
 * Routes remote-control commands from the WebControl event flow to navigation, playback and
 * catalog work, one command at a time until the collecting coroutine is cancelled. Stop (back),
 * Next and Prev act only while the player route is showing. Next and Prev replay whichever node
 * is currently held in nextPlayNode or prevPlayNode through playNode, passing every shared stream
 * and catalog state holder along with it. LibraryChanged (reload both catalogs) and Rescan act on
 * any screen and hand the same shared catalog lists to the reload and refresh helpers. All state
 * is owned by the caller as MutableState holders, so anything that reads those holders sees the
 * changes these calls make.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.beam.data.ContentAdvisory
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.data.WebControl
import kotlinx.coroutines.CoroutineScope

/** Reacts to [WebControl] events: back and next/previous in the player, catalog reload and cloud rescans. */
suspend fun collectWebControlEvents(
    navController: NavHostController,
    nextPlayNode: MutableState<MegaNode?>,
    coroutineScope: CoroutineScope,
    streamShowLoadingOverlay: MutableState<Boolean>,
    context: Context,
    kidsTvShows: List<TvShow>,
    playerResumeMs: MutableState<Long>,
    needsWatchReload: MutableState<Boolean>,
    streamFrameRate: MutableState<Float?>,
    megaRepository: MegaRepository,
    streamUrl: MutableState<String?>,
    streamMediaId: MutableState<String?>,
    streamFileName: MutableState<String?>,
    allMovies: MutableState<List<Movie>>,
    allLocalMovies: MutableState<List<Movie>>,
    allBoxMovies: MutableState<List<Movie>>,
    allTvShows: MutableState<List<TvShow>>,
    allLocalTvShows: MutableState<List<TvShow>>,
    allBoxTvShows: MutableState<List<TvShow>>,
    streamBackdropUrl: MutableState<String?>,
    streamBareTitle: MutableState<String?>,
    streamTitle: MutableState<String?>,
    streamAdvisory: MutableState<ContentAdvisory?>,
    kidsContext: MutableState<Boolean>,
    nextPlayLabel: MutableState<String?>,
    prevPlayNode: MutableState<MegaNode?>,
    linkMode: MutableState<Boolean>,
    linkOnline: MutableState<Boolean>,
    cloudRefreshing: MutableState<Boolean>,
    tmdbRepository: TmdbRepository,
    mediaLoading: MutableState<Boolean>
) {
    // collect suspends the caller for as long as the flow keeps emitting. Each command is handled
    // fully before the next one is taken, so two quick Next presses run one after the other and
    // never overlap.
    WebControl.events.collect { cmd ->
        when (cmd) {
            WebControl.Event.Stop -> {
                // A remote Back pops only the player. On a catalog or detail screen it is ignored,
                // so a stray press cannot walk the user out of the app.
                if (navController.currentDestination?.route == "player") {
                    navController.popBackStack()
                }
            }
            WebControl.Event.Next -> {
                if (navController.currentDestination?.route == "player") {
                    // The neighbour is read when the event arrives, so the press uses whatever
                    // node is stored at that moment. A null value, such as at the last episode,
                    // makes Next do nothing. The same next, label and previous holders are passed
                    // into playNode together with the node.
                    nextPlayNode.value?.let { node ->
                        playNode(
                            node = node,
                            autoAdvance = true,
                            coroutineScope = coroutineScope,
                            streamShowLoadingOverlay = streamShowLoadingOverlay,
                            context = context,
                            kidsTvShows = kidsTvShows,
                            navController = navController,
                            playerResumeMs = playerResumeMs,
                            needsWatchReload = needsWatchReload,
                            streamFrameRate = streamFrameRate,
                            megaRepository = megaRepository,
                            streamUrl = streamUrl,
                            streamMediaId = streamMediaId,
                            streamFileName = streamFileName,
                            allMovies = allMovies,
                            allLocalMovies = allLocalMovies,
                            allBoxMovies = allBoxMovies,
                            allTvShows = allTvShows,
                            allLocalTvShows = allLocalTvShows,
                            allBoxTvShows = allBoxTvShows,
                            streamBackdropUrl = streamBackdropUrl,
                            streamBareTitle = streamBareTitle,
                            streamTitle = streamTitle,
                            streamAdvisory = streamAdvisory,
                            kidsContext = kidsContext,
                            nextPlayNode = nextPlayNode,
                            nextPlayLabel = nextPlayLabel,
                            prevPlayNode = prevPlayNode
                        )
                    }
                }
            }
            // Prev mirrors Next exactly except for the node it reads, and it is limited to the
            // player route for the same reason.
            WebControl.Event.Prev -> {
                if (navController.currentDestination?.route == "player") {
                    // A null previous node, such as at the first item, makes Prev do nothing.
                    prevPlayNode.value?.let { node ->
                        playNode(
                            node = node,
                            autoAdvance = true,
                            coroutineScope = coroutineScope,
                            streamShowLoadingOverlay = streamShowLoadingOverlay,
                            context = context,
                            kidsTvShows = kidsTvShows,
                            navController = navController,
                            playerResumeMs = playerResumeMs,
                            needsWatchReload = needsWatchReload,
                            streamFrameRate = streamFrameRate,
                            megaRepository = megaRepository,
                            streamUrl = streamUrl,
                            streamMediaId = streamMediaId,
                            streamFileName = streamFileName,
                            allMovies = allMovies,
                            allLocalMovies = allLocalMovies,
                            allBoxMovies = allBoxMovies,
                            allTvShows = allTvShows,
                            allLocalTvShows = allLocalTvShows,
                            allBoxTvShows = allBoxTvShows,
                            streamBackdropUrl = streamBackdropUrl,
                            streamBareTitle = streamBareTitle,
                            streamTitle = streamTitle,
                            streamAdvisory = streamAdvisory,
                            kidsContext = kidsContext,
                            nextPlayNode = nextPlayNode,
                            nextPlayLabel = nextPlayLabel,
                            prevPlayNode = prevPlayNode
                        )
                    }
                }
            }
            // Unlike the playback commands, a catalog reload runs whatever screen is showing.
            WebControl.Event.LibraryChanged -> {
                reloadBothCatalogs(
                    context = context,
                    linkMode = linkMode,
                    allLocalMovies = allLocalMovies,
                    allLocalTvShows = allLocalTvShows,
                    allMovies = allMovies,
                    allTvShows = allTvShows,
                    linkOnline = linkOnline,
                    allBoxMovies = allBoxMovies,
                    allBoxTvShows = allBoxTvShows
                )
            }
            is WebControl.Event.Rescan -> {
                // The source is matched by exact string. Any other value, including "Mega" with
                // different case, falls through silently. Only the mega refresh receives the
                // repository and the mediaLoading flag.
                when (cmd.source) {
                    "mega" -> refreshMega(coroutineScope, cloudRefreshing, megaRepository, context, tmdbRepository, allMovies, allTvShows, mediaLoading)
                    "box"  -> refreshBox(coroutineScope, cloudRefreshing, context, tmdbRepository, allBoxMovies, allBoxTvShows)
                }
            }
            else -> {}
        }
    }
}
