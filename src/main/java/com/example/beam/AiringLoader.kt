/*
 * Publishes a show's airing status in two steps: the cached entry is shown at once, then replaced
 * by a second cache read made after prefetching.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.Airing
import com.example.beam.data.AiringRepository
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the show-level airing state for the currently-selected TV show:
 * shows the cached value first, prefetches fresh data, then re-reads the
 * cache.
 */
internal class AiringLoader(
    private val context: Context,
    private val airingState: MutableState<Airing?>,
    private val tmdbRepository: TmdbRepository,
    private val tvShow: TvShow?,
) {
    suspend fun load() {
        // With no show or no TMDB id, this returns without touching airingState.
        val show = tvShow ?: return
        val tmdbId = show.tmdbId ?: return
        airingState.value = withContext(Dispatchers.IO) {
            AiringLookupFirst(context, tmdbId).run()
        }

        // Without an IMDb id, this returns after the first read, so the cached value (possibly
        // null) stays and no prefetch runs.
        val showImdbId = tmdbRepository.fetchImdbId(
            context = context,
            tmdbId = tmdbId,
            isMovie = false,
        ) ?: return
        AiringRepository.prefetch(context, tmdbId, showImdbId, tmdbRepository)
        // The second read always overwrites the first, even when it yields null.
        airingState.value = withContext(Dispatchers.IO) {
            AiringLookupSecond(context, tmdbId).run()
        }
    }
}
