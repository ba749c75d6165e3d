/*
 * Turns a movie's TMDB credits into at most 15 CastMember entries, kept in the API's order.
 */
package com.example.beam.data

/**
 * Fetches the first 15 cast members of a movie. Returns an empty list when
 * no API key is set or the request fails.
 */
class FetchMovieCredits(
    private val repository: TmdbRepository,
    private val tmdbId: Int,
) {
    suspend fun fetch(): List<CastMember> {
        val key = repository.apiKeyProvider.invoke()
        if (key.isNullOrBlank()) return emptyList()
        return try {
            repository.api.getMovieCredits(tmdbId, key).cast.take(15).map { cm ->
                CastMember(cm.name, cm.character, cm.profile_path?.let { "https://image.tmdb.org/t/p/w185" + it })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }
}
