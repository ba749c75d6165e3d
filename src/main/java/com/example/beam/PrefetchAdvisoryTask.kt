/*
 * Resolves a title's IMDb id through TMDB and asks ContentAdvisoryRepository to prefetch
 * advisories for it.
 */
package com.example.beam

import android.content.Context
import com.example.beam.data.ContentAdvisoryRepository
import com.example.beam.data.Movie
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope

/**
 * Pre-warms the content advisory cache for the title's IMDb id.
 * Does nothing when the title has no TMDB or IMDb id.
 */
class PrefetchAdvisoryTask(
    private val movie: Movie?,
    private val tvShow: TvShow?,
    private val tmdbRepository: TmdbRepository,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope) {
    // A movie's tmdbId wins when both titles are set, and a null movie tmdbId falls through to the
    // show's.
    val tmdbId = movie?.tmdbId ?: tvShow?.tmdbId ?: return
    // The Boolean is true whenever a movie is present, even when the show's tmdbId was used.
    val imdbId = tmdbRepository.fetchImdbId(context, tmdbId, movie != null) ?: return
    ContentAdvisoryRepository.prefetch(context, imdbId)
  }
}
