/*
 * Fetches one show's TMDB poster while holding a semaphore permit, then bumps a shared completion
 * counter and publishes progress.
 */
package com.example.beam.data

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/** Permit-side body for one TMDB TV artwork job. */
private suspend fun tvJob(
    total: Int,
    service: ScanService,
    tmdb: TmdbRepository,
    show: TvShow,
    done: AtomicInteger,
    gate: Semaphore,
) {
    gate.withPermit {
        // The fetch runs on the IO dispatcher.
        withContext(Dispatchers.IO) { tmdb.fetchTvShowPoster(service, show) }
        // Atomic increment gives each concurrent job a distinct count.
        val n = done.incrementAndGet()
        ScanProgress.update { it.copy(done = n, lastCompleted = show) }
        // The notification updates only on every 25th completion, e.g. at 25, 50 and 75.
        if (n % 25 == 0) service.updateNotification("Fetching artwork…", n, total)
    }
}
