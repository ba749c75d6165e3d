/*
 * Fetches one movie's poster inside a semaphore permit, then advances a shared counter and reports
 * progress.
 */
package com.example.beam.data

import com.example.beam.ui.components.ArtworkProgress

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

// ── Per-item coroutine classes ────────────────────────────────────────────────

internal class MovieArtJob(
    private val gate: Semaphore,
    private val tmdb: TmdbRepository,
    private val service: ScanService,
    private val movie: Movie,
    private val done: AtomicInteger,
    private val total: Int,
) {
    suspend fun run() = gate.withPermit {
        tmdb.fetchMoviePoster(movie, service)
        // incrementAndGet gives concurrent jobs distinct counts.
        val n = done.incrementAndGet()
        ScanProgress.update(ArtworkProgress(n, movie))
        // Only every 25th finish updates the notification, e.g. n = 25 or 50 do, while n = 37 does
        // not.
        if (n % 25 == 0) service.updateNotification("Fetching artwork…", n, total)
    }
}
