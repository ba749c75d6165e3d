/*
 * Fetches a movie's poster while holding one permit of the shared semaphore, so callers sharing
 * the gate cap how many fetches run at once.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.Movie
import com.example.beam.data.TmdbRepository

import kotlinx.coroutines.sync.Semaphore

suspend fun fetchMovieWithGate(
    gate: Semaphore, repository: TmdbRepository, context: Context, movie: Movie,
): Movie {
    gate.acquire()
    try {
        return repository.fetchMoviePoster(movie, context)
    } finally {
        // The permit is returned in finally, so a failed fetch never holds it.
        gate.release()
    }
}
