/*
 * Holds one TV show whose title and season list are fixed, while every other field is a var
 * defaulting to null or false.
 */
package com.example.beam.data

/**
 * Equality and hashCode include the mutable fields, so changing an instance kept in a hash set or
 * used as a map key breaks lookups.
 */
data class TvShow(
    val title: String,
    var posterUrl: String?,
    val seasons: List<Int>,
    var tmdbId: Int? = null,
    var backdropUrl: String? = null,
    var rating: Double? = null,
    var overview: String? = null,
    var year: String? = null,
    var genreIds: List<Int>? = null,
    var imdbRating: Double? = null,
    var imdbVotes: String? = null,
    var rtRating: Int? = null,
    var metascore: Int? = null,
    var rated: String? = null,
    var awards: String? = null,
    var director: String? = null,
    var writer: String? = null,
    var released: String? = null,
    var castJson: String? = null,
    var seasonPostersJson: String? = null,
    var inKids: Boolean = false
)
