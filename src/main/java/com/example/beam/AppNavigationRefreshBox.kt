/*
 * Reloads the box movie and TV show lists through loadBoxMedia and suspends until that job
 * finishes.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.Movie
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun refreshBox(scope: CoroutineScope, appContext: Context, tmdbRepository: TmdbRepository, allBoxMovies: MutableState<List<Movie>>, allBoxTvShows: MutableState<List<TvShow>>, cloudRefreshing: MutableState<Boolean>) {
    try {
        scope.launch { loadBoxMedia(appContext, tmdbRepository, allBoxMovies, allBoxTvShows) }.join()
    } finally {
        // Runs even if loading throws or is cancelled, so the refresh indicator never stays on.
        cloudRefreshing.value = false
    }
}

/** Starts the refresh above in [scope] unless one is running, for callers that do not suspend. */
fun refreshBox(scope: CoroutineScope, cloudRefreshing: MutableState<Boolean>, appContext: Context, tmdbRepository: TmdbRepository, allBoxMovies: MutableState<List<Movie>>, allBoxTvShows: MutableState<List<TvShow>>) {
    if (cloudRefreshing.value) return
    cloudRefreshing.value = true
    scope.launch { refreshBox(scope, appContext, tmdbRepository, allBoxMovies, allBoxTvShows, cloudRefreshing) }
}
