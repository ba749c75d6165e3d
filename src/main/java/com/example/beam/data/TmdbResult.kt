package com.example.beam.data

/**
 * Fields TMDB returns for movie and TV search results.
 * Everything except `id` and `poster_path` is optional.
 */
data class TmdbResult(
    val id: Int,
    val poster_path: String?,
    val backdrop_path: String? = null,
    val vote_average: Double? = null,
    val genre_ids: List<Int>? = null,
    val title: String? = null,
    val name: String? = null,
    val release_date: String? = null,
    val first_air_date: String? = null,
    val overview: String? = null
)
