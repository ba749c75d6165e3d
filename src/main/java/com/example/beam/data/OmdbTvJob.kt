/*
 * Runs enrichment for one TV show while holding a permit from a shared semaphore, so concurrent
 * jobs never exceed its permit count.
 */
package com.example.beam.data

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/** Permit-side body for one OMDb TV show enrichment job. */
private suspend fun omdbTvJob(
    gate: Semaphore,
    show: TvShow,
    done: AtomicInteger,
    service: ScanService,
    total: Int,
    tmdb: TmdbRepository,
    omdb: OmdbRepository,
) {
    // The permit is released even if enrich throws.
    gate.withPermit {
        enrich(done, service, total, tmdb, omdb, show.tmdbId, false, { show }, show.title)
    }
}
