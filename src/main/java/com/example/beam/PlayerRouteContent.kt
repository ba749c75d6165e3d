/*
 * Renders the player screen for whichever stream is held in the shared mutable states when this
 * route first composes, or runs a reroute callback when no stream URL is present. The class holds
 * all stream, catalog and navigation state. invoke snapshots the stream fields with remember,
 * derives the media session id and the next-episode label, and builds next and previous handlers
 * through nodeAction, which receives the target node along with every shared state. Because of the
 * snapshot, later writes to those states do not change a player already on screen.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry

import com.example.beam.data.ContentAdvisory
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.ui.components.AppPlayerView

/** Player route: shows the player for the current stream, or reroutes when no stream is set. */
class PlayerRouteContent(
    private val rerouteDeadEntry: @Composable () -> Unit,
    private val streamUrlState: androidx.compose.runtime.MutableState<String?>,
    private val streamMediaIdState: androidx.compose.runtime.MutableState<String?>,
    private val playerResumeMsState: androidx.compose.runtime.MutableState<Long>,
    private val streamTitleState: androidx.compose.runtime.MutableState<String?>,
    private val streamBareTitleState: androidx.compose.runtime.MutableState<String?>,
    private val streamFileNameState: androidx.compose.runtime.MutableState<String?>,
    private val streamFrameRateState: androidx.compose.runtime.MutableState<Float?>,
    private val streamBackdropUrlState: androidx.compose.runtime.MutableState<String?>,
    private val streamAdvisoryState: androidx.compose.runtime.MutableState<ContentAdvisory?>,
    private val streamShowLoadingOverlayState: androidx.compose.runtime.MutableState<Boolean>,
    private val nextPlayNodeState: androidx.compose.runtime.MutableState<MegaNode?>,
    private val nextPlayLabelState: androidx.compose.runtime.MutableState<String?>,
    private val prevPlayNodeState: androidx.compose.runtime.MutableState<MegaNode?>,
    private val context: android.content.Context,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val megaRepository: MegaRepository,
    private val kidsTvShows: List<TvShow>,
    private val navController: androidx.navigation.NavHostController,
    private val needsWatchReloadState: androidx.compose.runtime.MutableState<Boolean>,
    private val allMoviesState: androidx.compose.runtime.MutableState<List<Movie>>,
    private val allLocalMoviesState: androidx.compose.runtime.MutableState<List<Movie>>,
    private val allBoxMoviesState: androidx.compose.runtime.MutableState<List<Movie>>,
    private val allTvShowsState: androidx.compose.runtime.MutableState<List<TvShow>>,
    private val allLocalTvShowsState: androidx.compose.runtime.MutableState<List<TvShow>>,
    private val allBoxTvShowsState: androidx.compose.runtime.MutableState<List<TvShow>>,
    private val kidsContextState: androidx.compose.runtime.MutableState<Boolean>
) {
    // The navigation host calls this like a composable function, passing the animation scope and
    // back stack entry. Everything below runs inside one composition of that entry, so the
    // remembered values last as long as the entry stays composed.
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Stream values are captured once, when the route is first composed.
        val streamUrl = remember { streamUrlState.value }
        // Captured without keys like the URL, so it stays fixed even if a handler later writes a
        // different id into the state.
        val streamMediaId = remember { streamMediaIdState.value }
        // The resume position in milliseconds as it was at first composition, passed directly to
        // the player as resumePositionMs.
        val playerResumeMs = remember { playerResumeMsState.value }
        val streamTitle = remember { streamTitleState.value }
        val streamBareTitle = remember { streamBareTitleState.value }
        val streamFileName = remember { streamFileNameState.value }
        // Read once under a different local name and handed to the player as effectiveFrameRate;
        // it may be null.
        val effectiveFrameRate = remember { streamFrameRateState.value }
        val streamBackdropUrl = remember { streamBackdropUrlState.value }
        val streamAdvisory = remember { streamAdvisoryState.value }
        val streamShowLoadingOverlay = remember { streamShowLoadingOverlayState.value }
        // The neighbour nodes are snapshotted too, so the handlers built below always target the
        // nodes that existed when this entry appeared.
        val nextPlayNode = remember { nextPlayNodeState.value }
        val nextPlayLabel = remember { nextPlayLabelState.value }
        val prevPlayNode = remember { prevPlayNodeState.value }
        // Read once per composition of the entry, so changing the setting while the player is open
        // has no effect until the route composes again.
        val autoNextEnabled = remember {
            // A missing autoplay_next key counts as enabled, because getBoolean returns the
            // supplied default of true.
            context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
                .getBoolean("autoplay_next", true)
        }
        // The check runs on the captured value, so a URL stored after first composition still
        // leads to rerouteDeadEntry for this composition.
        if (streamUrl != null) {
            // Falls back to the stream URL when no media id is set.
            val safeMediaId = streamMediaId ?: streamUrl
            // A label is produced only when autoplay is on and a next node exists. For example,
            // autoplay off with a next node gives a null label, but nextEnabled below stays true
            // and onPlayNext is still passed.
            val effectiveNextLabel = if (autoNextEnabled && nextPlayNode != null) {
                // Falls back to the fixed text when the stored label is null.
                nextPlayLabel ?: "Next episode"
            } else {
                null
            }
            // Every key is a constructor property, so for one instance the handler is built once.
            // nextPlayNode is not a key, which holds together only because it is itself frozen by
            // remember above.
            val onPlayNext = remember(coroutineScope, context, megaRepository, kidsTvShows, navController) {
                // nodeAction receives the target plus every shared state. The target may be null
                // here, in which case nextEnabled below is false.
                nodeAction(
                    target = nextPlayNode,
                    coroutineScope = coroutineScope,
                    streamShowLoadingOverlayState = streamShowLoadingOverlayState,
                    context = context,
                    kidsTvShows = kidsTvShows,
                    navController = navController,
                    playerResumeMsState = playerResumeMsState,
                    needsWatchReloadState = needsWatchReloadState,
                    streamFrameRateState = streamFrameRateState,
                    megaRepository = megaRepository,
                    streamUrlState = streamUrlState,
                    streamMediaIdState = streamMediaIdState,
                    streamFileNameState = streamFileNameState,
                    allMoviesState = allMoviesState,
                    allLocalMoviesState = allLocalMoviesState,
                    allBoxMoviesState = allBoxMoviesState,
                    allTvShowsState = allTvShowsState,
                    allLocalTvShowsState = allLocalTvShowsState,
                    allBoxTvShowsState = allBoxTvShowsState,
                    streamBackdropUrlState = streamBackdropUrlState,
                    streamBareTitleState = streamBareTitleState,
                    streamTitleState = streamTitleState,
                    streamAdvisoryState = streamAdvisoryState,
                    kidsContextState = kidsContextState,
                    nextPlayNodeState = nextPlayNodeState,
                    nextPlayLabelState = nextPlayLabelState,
                    prevPlayNodeState = prevPlayNodeState
                )
            }
            // Built the same way as onPlayNext but with prevPlayNode as the target, so the two
            // handlers share identical state wiring and differ only in the node.
            val onPlayPrev = remember(coroutineScope, context, megaRepository, kidsTvShows, navController) {
                nodeAction(
                    target = prevPlayNode,
                    coroutineScope = coroutineScope,
                    streamShowLoadingOverlayState = streamShowLoadingOverlayState,
                    context = context,
                    kidsTvShows = kidsTvShows,
                    navController = navController,
                    playerResumeMsState = playerResumeMsState,
                    needsWatchReloadState = needsWatchReloadState,
                    streamFrameRateState = streamFrameRateState,
                    megaRepository = megaRepository,
                    streamUrlState = streamUrlState,
                    streamMediaIdState = streamMediaIdState,
                    streamFileNameState = streamFileNameState,
                    allMoviesState = allMoviesState,
                    allLocalMoviesState = allLocalMoviesState,
                    allBoxMoviesState = allBoxMoviesState,
                    allTvShowsState = allTvShowsState,
                    allLocalTvShowsState = allLocalTvShowsState,
                    allBoxTvShowsState = allBoxTvShowsState,
                    streamBackdropUrlState = streamBackdropUrlState,
                    streamBareTitleState = streamBareTitleState,
                    streamTitleState = streamTitleState,
                    streamAdvisoryState = streamAdvisoryState,
                    kidsContextState = kidsContextState,
                    nextPlayNodeState = nextPlayNodeState,
                    nextPlayLabelState = nextPlayLabelState,
                    prevPlayNodeState = prevPlayNodeState
                )
            }
            // popBackStack returns a Boolean; the explicit () -> Unit type lets the lambda discard
            // it. Remembering by navController keeps the same lambda instance across
            // recompositions.
            val onPlayerBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
            // posterTitle takes the bare title and posterQuality takes the file name, while
            // titleOverlay takes the full title. The enabled flags depend only on whether a node
            // is present, not on the autoplay setting.
            AppPlayerView(
                streamUrl = streamUrl,
                mediaSessionId = safeMediaId,
                resumePositionMs = playerResumeMs,
                titleOverlay = streamTitle,
                posterTitle = streamBareTitle,
                posterQuality = streamFileName,
                effectiveFrameRate = effectiveFrameRate,
                backdropUrl = streamBackdropUrl,
                showLoadingOverlay = streamShowLoadingOverlay,
                streamAdvisory = streamAdvisory,
                nextLabel = effectiveNextLabel,
                onPlayNext = onPlayNext,
                nextEnabled = nextPlayNode != null,
                prevEnabled = prevPlayNode != null,
                onPlayPrev = onPlayPrev,
                onPlayerBack = onPlayerBack
            )
        } else {
            // Runs when no URL was set at first composition, handing control to the reroute
            // content supplied by the caller.
            rerouteDeadEntry()
        }
    }
}

/** The "player" route of AppNavigationRoutes. */
typealias PlayerRoute = PlayerRouteContent
