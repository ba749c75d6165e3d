/*
 * Wraps one pending node as a no-argument function that starts its playback with auto-advance on.
 * The constructor captures the node and every state holder that playNode updates, such as stream
 * URL, titles, resume position, loading overlay and the previous and next nodes. Because of this,
 * the caller can hand the object out as a plain callback. Nothing is computed at construction, and
 * all the work happens in invoke.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.beam.data.MegaNode
import com.example.beam.data.ContentAdvisory
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing Function0<Unit> lets an instance be passed wherever a () -> Unit callback is
 * expected.
 */
internal class AppNavigationPlayNodeLambda(
	private val entryNextNode: MegaNode?,
	private val coroutineScope: CoroutineScope,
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
) : Function0<Unit> {
	override fun invoke() {
		// If the node was null when the object was built, invoke does nothing. The node is fixed
		// at construction, so later writes to nextPlayNode do not change what this call plays.
		entryNextNode?.let { n ->
			playNode(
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
				prevPlayNode = prevPlayNode,
				node = n,
				autoAdvance = true,
			)
		}
	}
}

/**
 * The player's next or previous action: plays [target], when there is one, through the same
 * shared states as every other launch (see [AppNavigationPlayNodeLambda]).
 */
internal fun nodeAction(
	target: MegaNode?,
	coroutineScope: CoroutineScope,
	streamShowLoadingOverlayState: MutableState<Boolean>,
	context: Context,
	kidsTvShows: List<TvShow>,
	navController: NavHostController,
	playerResumeMsState: MutableState<Long>,
	needsWatchReloadState: MutableState<Boolean>,
	streamFrameRateState: MutableState<Float?>,
	megaRepository: MegaRepository,
	streamUrlState: MutableState<String?>,
	streamMediaIdState: MutableState<String?>,
	streamFileNameState: MutableState<String?>,
	allMoviesState: MutableState<List<Movie>>,
	allLocalMoviesState: MutableState<List<Movie>>,
	allBoxMoviesState: MutableState<List<Movie>>,
	allTvShowsState: MutableState<List<TvShow>>,
	allLocalTvShowsState: MutableState<List<TvShow>>,
	allBoxTvShowsState: MutableState<List<TvShow>>,
	streamBackdropUrlState: MutableState<String?>,
	streamBareTitleState: MutableState<String?>,
	streamTitleState: MutableState<String?>,
	streamAdvisoryState: MutableState<ContentAdvisory?>,
	kidsContextState: MutableState<Boolean>,
	nextPlayNodeState: MutableState<MegaNode?>,
	nextPlayLabelState: MutableState<String?>,
	prevPlayNodeState: MutableState<MegaNode?>,
): () -> Unit = AppNavigationPlayNodeLambda(
	target, coroutineScope, streamShowLoadingOverlayState, context, kidsTvShows, navController, playerResumeMsState,
	needsWatchReloadState, streamFrameRateState, megaRepository, streamUrlState, streamMediaIdState, streamFileNameState,
	allMoviesState, allLocalMoviesState, allBoxMoviesState, allTvShowsState, allLocalTvShowsState, allBoxTvShowsState,
	streamBackdropUrlState, streamBareTitleState, streamTitleState, streamAdvisoryState, kidsContextState,
	nextPlayNodeState, nextPlayLabelState, prevPlayNodeState,
)
