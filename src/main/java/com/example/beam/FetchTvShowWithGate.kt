/*
 * Fetches a TV show's poster while holding one permit of the shared semaphore, so callers sharing
 * the gate cap how many fetches run at once.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow

import kotlinx.coroutines.sync.Semaphore

suspend fun fetchTvShowWithGate(
    gate: Semaphore, repository: TmdbRepository, context: Context, show: TvShow,
): TvShow {
    gate.acquire()
    try {
        return repository.fetchTvShowPoster(context, show)
    } finally {
        // The permit is returned in finally, so a failed fetch never holds it.
        gate.release()
    }
}
