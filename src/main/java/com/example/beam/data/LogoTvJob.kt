/*
 * Runs one TV show's logo fetch inside a permit from the shared semaphore.
 */
package com.example.beam.data

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal class LogoTvJob(
    private val gate: Semaphore,
    private val show: TvShow,
    private val ldone: AtomicInteger,
    private val service: ScanService,
    private val total: Int,
    private val tmdb: TmdbRepository,
) {
    /**
     * The false flag marks the show path, opposite to the movie job.
     */
    suspend fun run() = gate.withPermit { fetchLogo(show.tmdbId, false, show.title, tmdb, service, ldone, total) }
}
