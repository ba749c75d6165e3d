/*
 * Wraps the start of playback for one continue-watching entry as a no-argument callback, so a UI
 * row can trigger it without knowing the playback wiring. At construction it captures the scope,
 * the navigation controller, the repository and every stream and library state holder. On invoke
 * it hands all of them, plus the item's node, to playNode. The node is the only thing
 * taken from the item.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.beam.data.ContinueItem
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope
import com.example.beam.data.ContentAdvisory
import com.example.beam.data.MegaNode

/**
 * Starts playback of the node of a "continue watching" item.
 */
internal class ContinuePlayAction(
    private val item: ContinueItem,
    private val scope: CoroutineScope,
    private val streamShowLoadingOverlay: MutableState<Boolean>,
    private val context: Context,
    private val kidsTvShows: List<TvShow>,
    private val navController: NavHostController,
    private val playerResumeMs: MutableState<Long>,
    private val needsWatchReload: MutableState<Boolean>,
    private val streamFrameRate: MutableState<Float?>,
    private val megaRepository: MegaRepository,
    private val streamUrl: MutableState<String?>,
    private val streamMediaId: MutableState<String?>,
    private val streamFileName: MutableState<String?>,
    private val allMovies: MutableState<List<Movie>>,
    private val allLocalMovies: MutableState<List<Movie>>,
    private val allBoxMovies: MutableState<List<Movie>>,
    private val allTvShows: MutableState<List<TvShow>>,
    private val allLocalTvShows: MutableState<List<TvShow>>,
    private val allBoxTvShows: MutableState<List<TvShow>>,
    private val streamBackdropUrl: MutableState<String?>,
    private val streamBareTitle: MutableState<String?>,
    private val streamTitle: MutableState<String?>,
    private val streamAdvisory: MutableState<ContentAdvisory?>,
    private val kidsContext: MutableState<Boolean>,
    private val nextPlayNode: MutableState<MegaNode?>,
    private val nextPlayLabel: MutableState<String?>,
    private val prevPlayNode: MutableState<MegaNode?>,
) : () -> Unit {
    /**
     * The MutableState holders are passed as references, not as their current values. Whatever
     * playNode reads therefore reflects the state at call time, and whatever it
     * writes lands in the same holders the caller keeps. kidsTvShows, by contrast, is a plain list
     * fixed when this action was built, so a later change to that list is not seen unless a new
     * action is created.
     */
    override fun invoke() {
        playNode(
            coroutineScope = scope,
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
            prevPlayNode = prevPlayNode,
            node = item.node,
        )
    }
}
