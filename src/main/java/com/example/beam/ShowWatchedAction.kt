/*
 * A no-argument callback that hands a TV show and its watched flag to markShowWatched, together
 * with every local, full and box movie and show list state, linkMode and linkOnline, and then
 * clears bulkWatchTarget.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.TvShow

internal class ShowWatchedAction(
    val show: TvShow,
    val watched: Boolean,
    val context: Context,
    val coroutineScope: kotlinx.coroutines.CoroutineScope,
    val linkMode: MutableState<Boolean>,
    val allLocalMovies: MutableState<List<com.example.beam.data.Movie>>,
    val allLocalTvShows: MutableState<List<com.example.beam.data.TvShow>>,
    val allMovies: MutableState<List<com.example.beam.data.Movie>>,
    val allTvShows: MutableState<List<com.example.beam.data.TvShow>>,
    val linkOnline: MutableState<Boolean>,
    val allBoxMovies: MutableState<List<com.example.beam.data.Movie>>,
    val allBoxTvShows: MutableState<List<com.example.beam.data.TvShow>>,
    val bulkWatchTarget: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        markShowWatched(context, coroutineScope, linkMode, allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows, show, watched)
        // The reset happens only after markShowWatched returns, and nothing here waits for any
        // work that call may start on coroutineScope.
        bulkWatchTarget.value = null
    }
}
