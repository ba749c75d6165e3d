/*
 * Each job waits for a permit before calling fetchMoviePoster, so concurrent jobs never exceed the
 * semaphore's permit count.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.Movie
import com.example.beam.data.TmdbRepository

import kotlinx.coroutines.sync.Semaphore

/**
 * TMDB-hydrate one movie while holding a permit from [gate].
 */
suspend fun fetchMovieJob(
    gate: Semaphore,
    tmdbRepository: TmdbRepository,
    context: Context,
    movie: Movie,
): Movie {
    gate.acquire()
    // Releasing in finally returns the permit even when the fetch throws.
    return try {
        tmdbRepository.fetchMoviePoster(movie, context)
    } finally {
        gate.release()
    }
}
