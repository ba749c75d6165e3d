/*
 * Reloads the box movie and TV show lists through loadBoxMedia and suspends until that job
 * finishes.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.TmdbRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun refreshBox(scope: CoroutineScope, appContext: Context, tmdbRepository: TmdbRepository, allBoxMovies: MutableState<*>, allBoxTvShows: MutableState<*>, cloudRefreshing: MutableState<Boolean>) {
    try {
        scope.launch { loadBoxMedia(appContext, tmdbRepository, allBoxMovies, allBoxTvShows) }.join()
    } finally {
        // Runs even if loading throws or is cancelled, so the refresh indicator never stays on.
        cloudRefreshing.value = false
    }
}
