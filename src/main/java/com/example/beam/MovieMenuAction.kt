/*
 * One menu action class serves two menu entries, chosen by classId, and its untyped fields take
 * real types that depend on that choice. For 0, target is a Movie and source a String: the movie's
 * kids flag is flipped in a coroutine and the picker closes. For any other classId, target is a
 * ContinueItem, source a MegaRepository and coroutineScope a MutableState. All of these go to
 * showExternalPicker together with the item's node and title.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MovieMenuAction(
    private val target: Any,
    private val context: Context,
    private val source: Any,
    private val allMovies: MutableState<List<Movie>>,
    private val allBoxMovies: MutableState<List<Movie>>,
    private val allLocalMovies: MutableState<List<Movie>>,
    private val pickerUrl: MutableState<String?>,
    private val pickerContinue: MutableState<ContinueItem?>,
    private val pickerFixMovie: MutableState<Pair<Movie, String>?>,
    private val pickerDetails: MutableState<ContinueItem?>,
    private val pickerOnDetail: MutableState<(() -> Unit)?>,
    private val coroutineScope: Any,
    private val classId: Int
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // A field whose runtime type does not match the chosen branch fails its cast with
        // ClassCastException.
        when (classId) {
            0 -> {
                val movie = target as Movie
                val mediaId = mediaIdOf(movie.megaNode)
                // Flip the movie's kids flag.
                val kids = !movie.inKids
                (coroutineScope as CoroutineScope).launch {
                    // The new flag is computed before launching, e.g. inKids true gives kids
                    // false, so the coroutine applies that fixed value.
                    toggleMovieKids(
                        context,
                        mediaId,
                        kids,
                        source as String,
                        allMovies,
                        allBoxMovies,
                        allLocalMovies
                    )
                }
                // Runs right after launch returns, so the picker closes without waiting for the
                // override to finish.
                closePicker(
                    pickerUrl,
                    pickerContinue,
                    pickerFixMovie,
                    pickerDetails,
                    pickerOnDetail
                )
            }
            else -> {
                val item = target as ContinueItem
                showExternalPicker(
                    context,
                    source as MegaRepository,
                    allMovies as MutableState<Any?>,
                    allBoxMovies as MutableState<Any?>,
                    allLocalMovies as MutableState<Any?>,
                    pickerUrl as MutableState<Any?>,
                    pickerContinue,
                    pickerFixMovie,
                    pickerDetails,
                    pickerOnDetail,
                    coroutineScope as MutableState<Any?>,
                    item.node,
                    item.title
                )
            }
        }
    }
}
