/*
 * Turns a clicked item into a playNode call. The untyped invoke casts its argument according to
 * classId and hands it to a typed overload. That overload passes all the shared stream, playlist
 * and library state, together with the item's node. The state holders belong to the caller; this
 * class keeps no state of its own.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.beam.data.ContentAdvisory
import com.example.beam.data.ContinueItem
import com.example.beam.data.Episode
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope

class PlayNodeAction(
    private val coroutineScope: CoroutineScope, private val streamShowLoadingOverlay: MutableState<Boolean>, private val context: Context, private val kidsTvShows: List<TvShow>, private val navController: NavHostController, private val playerResumeMs: MutableState<Long>, private val needsWatchReload: MutableState<Boolean>, private val streamFrameRate: MutableState<Float?>, private val megaRepository: MegaRepository, private val streamUrl: MutableState<String?>, private val streamMediaId: MutableState<String?>, private val streamFileName: MutableState<String?>, private val allMovies: MutableState<List<Movie>>, private val allLocalMovies: MutableState<List<Movie>>, private val allBoxMovies: MutableState<List<Movie>>, private val allTvShows: MutableState<List<TvShow>>, private val allLocalTvShows: MutableState<List<TvShow>>, private val allBoxTvShows: MutableState<List<TvShow>>, private val streamBackdropUrl: MutableState<String?>, private val streamBareTitle: MutableState<String?>, private val streamTitle: MutableState<String?>, private val streamAdvisory: MutableState<ContentAdvisory?>, private val kidsContext: MutableState<Boolean>, private val nextPlayNode: MutableState<MegaNode?>, private val nextPlayLabel: MutableState<String?>, private val prevPlayNode: MutableState<MegaNode?>, private val classId: Int,
) : (Any?) -> Unit {
    // Variant 1 plays an episode; all other variants play a continue-watching item.
    override operator fun invoke(p1: Any?) {
        when (classId) {
            // The cast throws if the argument's runtime type does not match classId. A null
            // argument fails too, because the target types are non-null.
            0 -> invoke(p1 as ContinueItem)

            1 -> invoke(p1 as Episode)
            else -> invoke(p1 as ContinueItem)
        }
    }

    operator fun invoke(p1: Episode) {
        // Takes the node from megaNode. The arguments are positional and several of them share the
        // type MutableState<String?>, so they must follow playNode's parameter order exactly. A
        // swapped pair would still compile.
        playNode(coroutineScope, streamShowLoadingOverlay, context, kidsTvShows, navController, playerResumeMs, needsWatchReload, streamFrameRate, megaRepository, streamUrl, streamMediaId, streamFileName, allMovies, allLocalMovies, allBoxMovies, allTvShows, allLocalTvShows, allBoxTvShows, streamBackdropUrl, streamBareTitle, streamTitle, streamAdvisory, kidsContext, nextPlayNode, nextPlayLabel, prevPlayNode, p1.megaNode)
    }

    operator fun invoke(p1: ContinueItem) {
        // Takes the node from node; otherwise this call is the same as the episode call. A change
        // to one call usually needs the same change to the other.
        playNode(coroutineScope, streamShowLoadingOverlay, context, kidsTvShows, navController, playerResumeMs, needsWatchReload, streamFrameRate, megaRepository, streamUrl, streamMediaId, streamFileName, allMovies, allLocalMovies, allBoxMovies, allTvShows, allLocalTvShows, allBoxTvShows, streamBackdropUrl, streamBareTitle, streamTitle, streamAdvisory, kidsContext, nextPlayNode, nextPlayLabel, prevPlayNode, p1.node)
    }
}
