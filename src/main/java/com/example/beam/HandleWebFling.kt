/*
 * Checks a pending web fling against current app state and either discards it, leaves it waiting,
 * or consumes it and starts playback. The gates run in order: age, node lookup across movie and
 * show lists, startup, playability. Every early return after the age check leaves the fling
 * pending, so repeated calls can pick it up once state catches up.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.example.beam.data.ContentAdvisory
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.data.WebControl
import com.example.beam.ui.components.UpNextCardState
import kotlinx.coroutines.CoroutineScope

/**
 * Web "fling now" delivery: a pending fling older than a minute is dropped; otherwise, once
 * startup is done and the named node is playable, the fling is consumed and the node started.
 */
fun handleWebFling(
    startupDone: Boolean,
    navController: NavHostController,
    webFling: State<WebControl.Fling?>,
    allMovies: MutableState<List<Movie>>,
    allLocalMovies: MutableState<List<Movie>>,
    allBoxMovies: MutableState<List<Movie>>,
    allTvShows: MutableState<List<TvShow>>,
    allLocalTvShows: MutableState<List<TvShow>>,
    allBoxTvShows: MutableState<List<TvShow>>,
    megaEngineUp: MutableState<Boolean>,
    scope: CoroutineScope,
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
    streamBackdropUrl: MutableState<String?>,
    streamBareTitle: MutableState<String?>,
    streamTitle: MutableState<String?>,
    streamAdvisory: MutableState<ContentAdvisory?>,
    kidsContext: MutableState<Boolean>,
    nextPlayNode: MutableState<MegaNode?>,
    nextPlayLabel: MutableState<String?>,
    prevPlayNode: MutableState<MegaNode?>
) {
    // No pending fling means there is nothing to do.
    val f = webFling.value ?: return
    // Age is in milliseconds from f.at: a fling stamped at 1,000 and seen at 61,001 is 60,001 ms
    // old and dropped. compareAndSet clears it only if it is still f, so a newer fling queued
    // meanwhile survives.
    if (System.currentTimeMillis() - f.at > 60_000) { WebControl.pendingFling.compareAndSet(f, null); return }
    // Lookup searches the movie and show lists by media id; if no node matches, the fling stays
    // pending for a later call.
    val node = WebControl.resolveNode(
        f.mediaId,
        listOf(allMovies.value, allLocalMovies.value, allBoxMovies.value),
        listOf(allTvShows.value, allLocalTvShows.value, allBoxTvShows.value)
    ) ?: return
    // Startup is checked after lookup, so a fling that arrives during startup simply waits without
    // being cleared.
    if (!startupDone) return
    // A node with a playback URI or a remote source is playable at once; one with neither needs
    // the mega engine to be up.
    val playable = node.playbackUri != null || node.remote != null || megaEngineUp.value
    if (!playable) return
    // Consumed before playback starts, so a later call cannot start the same fling a second time.
    WebControl.pendingFling.compareAndSet(f, null)
    UpNextCardState.autoAdvanceCount = 0
    // The final argument tells playNode whether the player screen is already the current
    // destination.
    val st = navController.currentDestination?.route
    playNode(
        scope, streamShowLoadingOverlay, context, kidsTvShows, navController, playerResumeMs, needsWatchReload, streamFrameRate, megaRepository, streamUrl, streamMediaId, streamFileName, allMovies, allLocalMovies, allBoxMovies, allTvShows, allLocalTvShows, allBoxTvShows, streamBackdropUrl, streamBareTitle, streamTitle, streamAdvisory, kidsContext, nextPlayNode, nextPlayLabel, prevPlayNode,
        node,
        st == "player"
    )
}
