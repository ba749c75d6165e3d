/*
 * Runs enrich for one movie inside a semaphore permit, giving it both the TMDB and the OMDb
 * repositories.
 */
package com.example.beam.data

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal class OmdbMovieJob(
    private val gate: Semaphore,
    private val movie: Movie,
    private val odone: AtomicInteger,
    private val service: ScanService,
    private val total: Int,
    private val tmdb: TmdbRepository,
    private val omdb: OmdbRepository,
) {
    suspend fun run() = gate.withPermit {
        // BeamLinkParse(movie) is built anew each time run is called.
        enrich(movie.tmdbId, true, BeamLinkParse(movie), movie.title, tmdb, omdb, service, odone, total)
    }
}
