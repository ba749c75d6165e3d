/*
 * Wraps one movie's logo fetch so it runs only while holding a permit from the shared semaphore.
 */
package com.example.beam.data

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal class LogoMovieJob(
    private val gate: Semaphore,
    private val movie: Movie,
    private val ldone: AtomicInteger,
    private val service: ScanService,
    private val total: Int,
    private val tmdb: TmdbRepository,
) {
    /**
     * Passes true here; the TV job passes false.
     */
    suspend fun run() = gate.withPermit { fetchLogo(movie.tmdbId, true, movie.title, tmdb, service, ldone, total) }
}
