/*
 * Binds one show and the shared catalog and link states into a show-menu entry. Both branches hand
 * all of them, plus coroutineScope, to markShowWatched and differ only in the final Boolean. The
 * show-menu target is cleared only after that call returns.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope

/** Marks [show] as watched (classId 0) or unwatched (any other value), then closes the show menu. */
internal class KidsShowWatchedAction(private val show: TvShow, private val context: Context, private val coroutineScope: CoroutineScope, private val linkMode: MutableState<Boolean>, private val allLocalMovies: MutableState<List<Movie>>, private val allLocalTvShows: MutableState<List<TvShow>>, private val allMovies: MutableState<List<Movie>>, private val allTvShows: MutableState<List<TvShow>>, private val linkOnline: MutableState<Boolean>, private val allBoxMovies: MutableState<List<Movie>>, private val allBoxTvShows: MutableState<List<TvShow>>, private val kidsShowTarget: MutableState<TvShow?>, private val classId: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // true is passed for classId 0 only.
                markShowWatched(context, coroutineScope, linkMode, allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows, show, true)
                kidsShowTarget.value = null
            }
            else -> {
                // Every other classId, negatives included, passes false.
                markShowWatched(context, coroutineScope, linkMode, allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows, show, false)
                kidsShowTarget.value = null
            }
        }
    }
}
