/*
 * Adds a TV title search to TmdbRepository: on the IO dispatcher it reads the key, queries the TV
 * search endpoint and maps each result to a TmdbCandidate using the show's name and first air date.
 */
package com.example.beam.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Searches TMDB for TV shows matching the title and maps them to candidates.
 * Returns an empty list when the API key or the query is blank, or when the request fails.
 */
suspend fun TmdbRepository.searchTvCandidates(rawTitle: String): List<TmdbCandidate> {
    val query = rawTitle.trim()
    return withContext(Dispatchers.IO) {
        // The provider is invoked on every call, so each search uses whatever key it returns at
        // that moment.
        val key = apiKeyProvider.invoke()
        if (key.isBlank()) return@withContext emptyList()
        if (query.isBlank()) return@withContext emptyList()
        try {
            val resp = api.searchTvShow(key, query)
            resp.results.map { shell -> toCandidate(shell, shell.name, shell.first_air_date) }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }
}
