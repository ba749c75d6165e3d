/*
 * Finds a movie's collection with two TMDB calls, first the movie details and then the collection,
 * and orders the parts by release date. A cached entry skips both calls. A successful lookup, with
 * or without a collection, is written through PosterCacheStore.putCollection. Failures and a missing key write
 * nothing.
 */
package com.example.beam.data

import android.content.Context


import org.json.JSONObject

/**
 * Resolves the [MovieCollection] (collection name + ordered part ids) for
 * a movie, or null when it isn't part of one. Results are cached in
 * preferences; an empty cached entry means the movie has no collection.
 */
class FetchMovieCollection(
    private val context: Context,
    private val tmdbId: Int,
    private val repository: TmdbRepository,
) {
    suspend fun fetch(): MovieCollection? {
        context.getSharedPreferences("poster_url_cache", Context.MODE_PRIVATE).getString("col:$tmdbId", null).let { cached ->
            if (cached != null) {
                // An empty string marks "no collection" and becomes an empty MovieCollection, so
                // the check below returns null.
                val result = if (cached.isEmpty()) {
                    MovieCollection("", emptyList())
                } else {
                    try {
                        val json = JSONObject(cached)
                        val name = json.optString("name")
                        val arr = json.getJSONArray("parts")
                        MovieCollection(name, (0 until arr.length()).map { arr.getInt(it) })
                    } catch (_: Exception) { null }
                }
                if (result != null) return result.takeIf { it.partIds.isNotEmpty() }
            }
        }

        val key = repository.apiKeyProvider.invoke()
        if (key.isNullOrBlank()) return null
        return try {
            val details = repository.api.getMovieDetails(tmdbId, key)
            val belongs = details.belongs_to_collection
            if (belongs == null) {
                PosterCacheStore.putCollection(context, tmdbId, null)
                return null
            }
            val collection = repository.api.getCollection(belongs.id, key)
            // Dates compare as strings, so ISO dates like "2001-12-19" sort chronologically, and
            // parts without a date become "9999" and sort last.
            val sorted = collection.parts.sortedBy { it.release_date.takeUnless { d -> d.isNullOrEmpty() } ?: "9999" }
            val resolved = MovieCollection(
                name = collection.name ?: belongs.name ?: "Collection",
                partIds = sorted.map { part -> part.id },
            )
            PosterCacheStore.putCollection(context, tmdbId, resolved)
            resolved
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
