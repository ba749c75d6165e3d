/*
 * Refreshes the cloud media lists by clearing the file-system cache off the main thread, then
 * reloading movies and TV shows through loadMedia and waiting for it.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.MegaRepository
import com.example.beam.data.TmdbRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun refreshMega(context: Context, allMovies: MutableState<*>, allTvShows: MutableState<*>, mediaLoading: MutableState<*>, cloudRefreshing: MutableState<Boolean>, megaRepository: MegaRepository, tmdbRepository: TmdbRepository, scope: CoroutineScope) {
    try {
        // The cache clear does blocking network I/O, so it runs on the IO dispatcher and completes
        // before reloading starts.
        withContext(Dispatchers.IO) { clearFsCache(megaRepository) }
        scope.launch { loadMedia(megaRepository, context, tmdbRepository, allMovies, allTvShows, mediaLoading) }.join()
    } finally {
        cloudRefreshing.value = false
    }
}
