/*
 * Feeds the titleExtras state from VoteBreakdownRepository's cache. It reads the cache on Dispatchers.IO
 * both before and after ImdbExtrasRepository.prefetch, so the state can update twice in one call.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.ImdbExtrasRepository
import com.example.beam.data.Movie
import com.example.beam.data.TitleExtras
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.data.VoteBreakdownRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the details page's title extras for the title's IMDb id: shows the
 * cached extras first, prefetches the extras, then shows the refreshed cache.
 * Does nothing when the title has no TMDB or IMDb id.
 */
class TitleExtrasLoader(
    private val movie: Movie?,
    private val tvShow: TvShow?,
    private val tmdbRepository: TmdbRepository,
    private val context: Context,
    private val titleExtras: MutableState<TitleExtras>
) : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope) {
    val tmdbId = movie?.tmdbId ?: tvShow?.tmdbId ?: return
    // A null IMDb id returns before titleExtras is touched, so the state keeps whatever value it
    // already had.
    val imdbId = tmdbRepository.fetchImdbId(context, tmdbId, movie != null) ?: return
    // Show what is already cached.
    titleExtras.value = withContext(Dispatchers.IO) { VoteBreakdownRepository.cached(context, imdbId) }
    // Prefetch the extras, then show the refreshed cache.
    ImdbExtrasRepository.prefetch(context, imdbId)
    // This second read runs only after prefetch returns; if prefetch throws, titleExtras keeps the
    // first cached value.
    titleExtras.value = withContext(Dispatchers.IO) { VoteBreakdownRepository.cached(context, imdbId) }
  }
}
