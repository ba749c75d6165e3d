/*
 * Brings the Mega side up. It tries a session login, marks the engine up, and pulls peer changes
 * through a throttled call given 20000 ms. When something merged, it reloads the saved mega
 * catalog, then launches the full media load in the given scope.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.loadCatalog
import com.example.beam.data.MegaRepository
import com.example.beam.data.MegaWatchSync
import com.example.beam.data.Movie
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun startMega(
    context: Context,
    megaRepository: MegaRepository,
    megaEngineUp: androidx.compose.runtime.MutableState<Boolean>,
    allMovies: androidx.compose.runtime.MutableState<List<Movie>>,
    allTvShows: androidx.compose.runtime.MutableState<List<TvShow>>,
    mediaLoading: androidx.compose.runtime.MutableState<Boolean>,
    tmdbRepository: TmdbRepository,
    coroutineScope: CoroutineScope
) {
    // A failed login is ignored; the engine is marked up either way.
    try { megaRepository.loginWithSession() } catch (_: Throwable) {}
    megaEngineUp.value = true
    // Pull peer changes (throttled) and, if any were merged, reload the saved catalog
    // before the full media load below runs.
    val merged = withContext(Dispatchers.IO) {
        // Any failure counts as zero merged, which skips the catalog reload.
        try { MegaWatchSync.pullMergeThrottled(context, 20000L) } catch (_: Throwable) { 0 }
    }
    if (merged > 0) {
        val (m, s) = withContext(Dispatchers.IO) { loadCatalog(context, "mega") }
        // An empty saved catalog never replaces the current lists.
        if (m.isNotEmpty() || s.isNotEmpty()) {
            allMovies.value = m
            allTvShows.value = s
        }
    }
    // Not awaited: startMega returns while loadMedia may still be running.
    coroutineScope.launch {
        loadMedia(megaRepository, context, tmdbRepository, allMovies, allTvShows, mediaLoading)
    }
}

/**
 * Starts MEGA once per app run, for the startup router: marks it started and launches the start
 * above in [coroutineScope].
 */
internal fun startMega(
    coroutineScope: CoroutineScope,
    megaStarted: androidx.compose.runtime.MutableState<Boolean>,
    context: Context,
    megaRepository: MegaRepository,
    megaEngineUp: androidx.compose.runtime.MutableState<Boolean>,
    allMovies: androidx.compose.runtime.MutableState<List<Movie>>,
    allTvShows: androidx.compose.runtime.MutableState<List<TvShow>>,
    tmdbRepository: TmdbRepository,
    mediaLoading: androidx.compose.runtime.MutableState<Boolean>,
) {
    if (megaStarted.value) return
    megaStarted.value = true
    coroutineScope.launch {
        startMega(context, megaRepository, megaEngineUp, allMovies, allTvShows, mediaLoading, tmdbRepository, coroutineScope)
    }
}
