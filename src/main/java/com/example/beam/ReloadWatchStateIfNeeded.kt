/*
 * Reloads every catalog when the caller has flagged that watch state changed, but holds the reload
 * back while the player route is shown.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState
import com.example.beam.data.Movie
import com.example.beam.data.TvShow

internal suspend fun reloadWatchStateIfNeeded(
    currentRoute: String?,
    needsWatchReload: MutableState<Boolean>,
    context: Context,
    linkMode: MutableState<Boolean>,
    allLocalMovies: MutableState<List<Movie>>,
    allLocalTvShows: MutableState<List<TvShow>>,
    allMovies: MutableState<List<Movie>>,
    allTvShows: MutableState<List<TvShow>>,
    linkOnline: MutableState<Boolean>,
    allBoxMovies: MutableState<List<Movie>>,
    allBoxTvShows: MutableState<List<TvShow>>,
) {
    // While the player is shown, the flag stays set, so the first call made after leaving the
    // player does the work.
    if (needsWatchReload.value && currentRoute != "player") {
        // The flag is cleared before the suspending reload, so a call made while the reload is
        // suspended sees false and does not start a second one.
        needsWatchReload.value = false
        reloadBothCatalogs(
            context,
            linkMode,
            allLocalMovies,
            allLocalTvShows,
            allMovies,
            allTvShows,
            linkOnline,
            allBoxMovies,
            allBoxTvShows
        )
    }
}
