/*
 * Turns a pending launcher request into navigation once startup is done. It picks the lists to
 * search, kids lists or the full main, local and box lists, and resolves the requested media id to
 * a node. Before navigating, it checks the connection that node depends on. Every path past the
 * startup check consumes the request before it navigates or falls back. All the state holders are
 * shared with the caller: kidsContext is written here, and the stream and play-node states are
 * passed on to playNode.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController

import com.example.beam.data.ContinueItem
import com.example.beam.data.LauncherRows
import com.example.beam.data.LibraryRepository
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.SeedboxManager
import com.example.beam.data.TvShow
import com.example.beam.data.WebControl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import android.content.Intent
import com.example.beam.data.ContentAdvisory

internal suspend fun appNavigationLaunch(startupDone: Boolean, kidsMovies: List<Movie>, kidsTvShows: List<TvShow>, navController: NavHostController, launcherOpen: State<LauncherRows.Request?>, context: Context, kidsMode: MutableState<Boolean>, allMovies: MutableState<List<Movie>>, allLocalMovies: MutableState<List<Movie>>, allBoxMovies: MutableState<List<Movie>>, allTvShows: MutableState<List<TvShow>>, allLocalTvShows: MutableState<List<TvShow>>, allBoxTvShows: MutableState<List<TvShow>>, megaConnected: MutableState<Boolean>, megaEngineUp: MutableState<Boolean>, kidsContext: MutableState<Boolean>, detailStack: SnapshotStateList<ContinueItem>, suggestionCache: MutableMap<Int, List<ContinueItem>>, coroutineScope: CoroutineScope, streamShowLoadingOverlay: MutableState<Boolean>, playerResumeMs: MutableState<Long>, needsWatchReload: MutableState<Boolean>, streamFrameRate: MutableState<Float?>, megaRepository: MegaRepository, streamUrl: MutableState<String?>, streamMediaId: MutableState<String?>, streamFileName: MutableState<String?>, streamBackdropUrl: MutableState<String?>, streamBareTitle: MutableState<String?>, streamTitle: MutableState<String?>, streamAdvisory: MutableState<ContentAdvisory?>, nextPlayNode: MutableState<MegaNode?>, nextPlayLabel: MutableState<String?>, prevPlayNode: MutableState<MegaNode?>) {
    // Serves a pending launcher request: opens the item's hub, then its detail screen or
    // playback; falls back to Home when the item can't be reached.
    run {
        val req = launcherOpen.value ?: return@run
        // Returning here does not consume the request, so it stays pending.
        if (!startupDone) return@run
        val home = LauncherFallback(context)
        val boxKids = kidsMode.value
        // A kids request is only served while kids mode is already on; otherwise it goes straight
        // Home.
        if (req.kids && !boxKids) { LauncherRows.consume(req); home(); return@run }
        val movs = if (req.kids) listOf(kidsMovies)
            else listOf(allMovies.value, allLocalMovies.value, allBoxMovies.value)
        val shows = if (req.kids) listOf(kidsTvShows)
            else listOf(allTvShows.value, allLocalTvShows.value, allBoxTvShows.value)
        val node = WebControl.resolveNode(req.mediaId, movs, shows)
        // True only when a node was found and it has neither a playbackUri nor a remote. A null
        // node gives false.
        val needsIp = node?.let { it.playbackUri == null && it.remote == null } == true
        // Without a connection this media cannot play, so it falls back at once instead of
        // waiting.
        if (needsIp && !megaConnected.value) {
            LauncherRows.consume(req); home(); return@run
        }
        if (node == null || (needsIp && !megaEngineUp.value)) {
            // Waits out the rest of the request's 30 s window, then falls back to Home.
            delay((req.at + 30000L - System.currentTimeMillis()).coerceAtLeast(0L))
            LauncherRows.consume(req); home(); return@run
        }
        LauncherRows.consume(req)
        // Kids requests always go to kids_hub, and a node with a playbackUri goes to local_hub.
        // Otherwise the remote decides: "beam" goes to local_hub, a seedbox remote to box_hub, and
        // any other remote to main_hub.
        val startRoute = when {
            req.kids -> "kids_hub"
            node.playbackUri == null -> when (node.remote) {
                "beam" -> "local_hub"
                else -> if (SeedboxManager.isBoxRemote(node.remote)) "box_hub" else "main_hub"
            }
            else -> "local_hub"
        }
        kidsContext.value = req.kids
        // getBackStackEntry throws when the route is not on the back stack, so success means the
        // chooser is present.
        val chooserInStack = runCatching { navController.getBackStackEntry("source_chooser") }.isSuccess
        // Popping inclusively means the hub replaces the chooser, or the whole previous stack.
        navController.navigate(startRoute) {
            if (chooserInStack) {
                popUpTo("source_chooser") { inclusive = true }
            } else {
                val startDestinationId = navController.graph.id
                popUpTo(startDestinationId) { inclusive = true }
            }
        }
        if (req.detail) {
            // A movie match wins. Otherwise the show that holds an episode with this media id is
            // opened as a show-level item.
            val movie = movs.flatten().firstOrNull { LibraryRepository.mediaId(it.megaNode) == req.mediaId }
            val target = if (movie != null) LibraryRepository.movieItem(movie, null, null) else shows.flatten()
                .firstOrNull { s -> s.seasons.any { sn -> sn.episodes.any { e -> LibraryRepository.mediaId(e.megaNode) == req.mediaId } } }
                ?.let { LibraryRepository.showItem(it) }
            // If neither matches, it falls back to Home even though the hub navigation has already
            // happened.
            if (target != null) openDetail(navController, detailStack, suggestionCache, target)
            else home()
        } else {
            // The node is non-null here because the null case returned above. The Home fallback is
            // passed as onBeforePlay.
            playNode(coroutineScope, streamShowLoadingOverlay, context, kidsTvShows, navController,
                playerResumeMs, needsWatchReload, streamFrameRate, megaRepository, streamUrl,
                streamMediaId, streamFileName, allMovies, allLocalMovies, allBoxMovies, allTvShows,
                allLocalTvShows, allBoxTvShows, streamBackdropUrl, streamBareTitle, streamTitle,
                streamAdvisory, kidsContext, nextPlayNode, nextPlayLabel, prevPlayNode, node,
                onBeforePlay = home)
        }
    }
}

/** Leaves the app for the TV's home screen, for a launcher card whose item cannot be served. */
internal class LauncherFallback(private val context: Context) : () -> Unit {
    override fun invoke() {
        context.startActivity(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
