/*
 * Handles the user's pick of a match candidate for a show. When called as a function, it starts
 * applyShowMatch in the given coroutine scope, passing every shared show list, movie list and link
 * state, and then clears fixMatchShow.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.TmdbCandidate
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.example.beam.data.Movie

internal class FixMatchCandidateHandler(
    private val show: TvShow,
    private val source: String,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val tmdbRepository: TmdbRepository,
    private val allTvShows: MutableState<List<TvShow>>,
    private val allBoxTvShows: MutableState<List<TvShow>>,
    private val allLocalTvShows: MutableState<List<TvShow>>,
    private val linkMode: MutableState<Boolean>,
    private val allLocalMovies: MutableState<List<Movie>>,
    private val allMovies: MutableState<List<Movie>>,
    private val linkOnline: MutableState<Boolean>,
    private val allBoxMovies: MutableState<List<Movie>>,
    private val fixMatchShow: MutableState<TvShow?>
) : (TmdbCandidate) -> Unit {
    override fun invoke(candidate: TmdbCandidate) {
        coroutineScope.launch {
            applyShowMatch(context, show, candidate, source, tmdbRepository, allTvShows, allBoxTvShows, allLocalTvShows, linkMode, allLocalMovies, allMovies, linkOnline, allBoxMovies)
        }
        // This runs as soon as launch returns, before applyShowMatch has finished, so the
        // fix-match state is cleared without waiting for the match work.
        fixMatchShow.value = null
    }
}
