/*
 * Each job waits for a permit before calling fetchTvShowPoster, so concurrent jobs never exceed
 * the semaphore's permit count.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow

import kotlinx.coroutines.sync.Semaphore

/** TMDB-hydrate one TV show while holding a permit from [gate]. */
suspend fun fetchTvShowJob(
    gate: Semaphore,
    tmdbRepository: TmdbRepository,
    context: Context,
    show: TvShow,
): TvShow {
    gate.acquire()
    // Releasing in finally returns the permit even when the fetch throws.
    return try {
        tmdbRepository.fetchTvShowPoster(context, show)
    } finally {
        gate.release()
    }
}
