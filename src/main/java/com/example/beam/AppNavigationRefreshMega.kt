/*
 * Refreshes the cloud media lists by clearing the file-system cache off the main thread, then
 * reloading movies and TV shows through loadMedia and waiting for it.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun refreshMega(context: Context, allMovies: MutableState<List<Movie>>, allTvShows: MutableState<List<TvShow>>, mediaLoading: MutableState<Boolean>, cloudRefreshing: MutableState<Boolean>, megaRepository: MegaRepository, tmdbRepository: TmdbRepository, scope: CoroutineScope) {
    try {
        // The cache clear does blocking network I/O, so it runs on the IO dispatcher and completes
        // before reloading starts.
        withContext(Dispatchers.IO) { clearFsCache(megaRepository) }
        scope.launch { loadMedia(megaRepository, context, tmdbRepository, allMovies, allTvShows, mediaLoading) }.join()
    } finally {
        cloudRefreshing.value = false
    }
}

/** Starts the refresh above in [scope] unless one is running, for callers that do not suspend. */
fun refreshMega(scope: CoroutineScope, cloudRefreshing: MutableState<Boolean>, megaRepository: MegaRepository, context: Context, tmdbRepository: TmdbRepository, allMovies: MutableState<List<Movie>>, allTvShows: MutableState<List<TvShow>>, mediaLoading: MutableState<Boolean>) {
    if (cloudRefreshing.value) return
    cloudRefreshing.value = true
    scope.launch { refreshMega(context, allMovies, allTvShows, mediaLoading, cloudRefreshing, megaRepository, tmdbRepository, scope) }
}
