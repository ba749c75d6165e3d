/*
 * Resolves a movie's TMDB metadata from the cache first. A cached entry is always applied, but the
 * search is skipped only when that entry is resolved and the movie ends up with a tmdbId.
 * Otherwise the first search hit is applied and cached. The movie passed in is changed in place
 * and returned on every path.
 */
package com.example.beam.data

import android.content.Context


/**
 * Fills in a [Movie]'s TMDB metadata (tmdbId, poster and other title meta)
 * from the on-disk meta cache or, failing that, the TMDB search API. Metadata
 * found through the API is written back to the cache.
 */
class FetchMoviePoster(
    private val movie: Movie,
    private val context: Context,
    private val repository: TmdbRepository,
) {
    suspend fun fetch(): Movie {
        val cacheKey = PosterCacheStore.movieKey(this.movie.title, this.movie.year)

        // Try the on-disk cache first.
        val cachedTitleMeta = PosterCacheStore.getMeta(context, cacheKey)
        if (cachedTitleMeta != null) {
            repository.applyMeta(this.movie, cachedTitleMeta)
            // An entry that is unresolved, or that leaves tmdbId null, still falls through so the
            // search can fill the gap.
            if (cachedTitleMeta.resolved && this.movie.tmdbId != null) {
                return this.movie
            }
        }

        val key = repository.apiKeyProvider.invoke()
        if (key?.isNotBlank() != true) {
            return this.movie
        }

        return try {
            val response = repository.api.searchMovie(key, this.movie.title, this.movie.year)
            // Only the top result is used, and an empty list leaves the movie as the cache left
            // it.
            val tmdbResult = response.results.firstOrNull()
            if (tmdbResult != null) {
                // Leave the movie untouched when it already has a different tmdbId.
                if (this.movie.tmdbId == null || this.movie.tmdbId == tmdbResult.id) {
                    this.movie.tmdbId = tmdbResult.id
                    val meta = repository.toTitleMeta(tmdbResult)
                    repository.applyMeta(this.movie, meta)
                    PosterCacheStore.putMeta(context, cacheKey, meta)
                }
            }
            this.movie
        } catch (e: Exception) {
            e.printStackTrace()
            this.movie
        }
    }
}
