/*
 * Gets per-season poster URLs, either from the JSON cached on the show or from a TMDB show-details
 * request whose result is then cached. The URLs are copied onto matching seasons, and the resolved
 * TMDB id is saved on the show first.
 */
package com.example.beam.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// Posters propres à chaque saison, pris sur TMDB et gardés en cache dans seasonPostersJson.
suspend fun fetchSeasonPosters(context: Context, repository: TmdbRepository, show: TvShow) {
    val id = show.tmdbId ?: repository.resolveTvId(show.title) ?: return
    show.tmdbId = id
    val key = repository.apiKeyProvider.invoke()
    if (key.isBlank()) return

    val posters: Map<Int, String> = if (show.seasonPostersJson != null) {
        val type = object : TypeToken<Map<Int, String?>>() {}.type
        // JSON object keys are strings, and the Int-keyed TypeToken turns them back into season
        // numbers.
        Gson().fromJson(show.seasonPostersJson, type)
    } else {
        try {
            val response = repository.api.getTvDetails(id, key)
            val map = response.seasons.mapNotNull { season ->
                season.poster_path?.let { season.season_number to "https://image.tmdb.org/t/p/w500$it" }
            }.toMap()
            show.seasonPostersJson = Gson().toJson(map)
            map
        } catch (e: Exception) { e.printStackTrace(); return }
    }

    show.seasons.forEach { season ->
        posters[season.number]?.let { season.posterUrl = it }
    }
}
