/*
 * Looks up an IMDb id once per TMDB id and kind, and keeps every successful answer, including an
 * empty one, so that repeat calls read preferences instead of the network.
 */
package com.example.beam.data

import android.content.Context

/**
 * Returns the IMDb id for a TMDB movie/show. The result is cached in
 * preferences; a blank cached value means the title has no IMDb id.
 */
class FetchImdbId(
    private val context: Context,
    private val tmdbId: Int,
    private val isMovie: Boolean,
    private val repository: TmdbRepository,
) {
    suspend fun fetch(): String? {
        val prefs = context.getSharedPreferences("omdb_cache_v2", Context.MODE_PRIVATE)
        // Movies and shows get separate keys, such as "map:movie:550" for movie 550, so the same
        // number used by both kinds never clashes.
        val cacheKey = "map:" + (if (isMovie) "movie" else "tv") + ":" + tmdbId
        val cached = prefs.getString(cacheKey, null)
        if (cached != null) {
            return cached.takeIf { it.isNotBlank() }
        }
        val key = repository.apiKeyProvider.invoke()
        if (key.isNullOrBlank()) return null
        return try {
            val externalIds = if (isMovie) {
                repository.api.getMovieExternalIds(tmdbId, key)
            } else {
                repository.api.getTvExternalIds(tmdbId, key)
            }
            // A missing id is stored as "" so that later calls return null straight from the
            // cache.
            val imdbId = externalIds.imdb_id?.trim() ?: ""
            prefs.edit().putString(cacheKey, imdbId).apply()
            imdbId.takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            // Failures are not cached, so the next call tries the request again.
            e.printStackTrace()
            null
        }
    }
}
