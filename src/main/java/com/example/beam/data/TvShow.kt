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
    val seasons: List<Season>,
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
) {
    /** OMDb ratings and credits; setting them copies each value OMDb has onto the fields above. */
    var omdbMeta: OmdbCacheStore.OmdbMeta? = null
        set(value) {
            field = value
            value?.imdbRating?.let { imdbRating = it }
            value?.imdbVotes?.let { imdbVotes = it }
            value?.rtScore?.let { rtRating = it }
            value?.metaScore?.let { metascore = it }
            value?.rated?.let { rated = it }
            value?.awards?.let { awards = it }
            value?.director?.let { director = it }
            value?.writer?.let { writer = it }
            value?.released?.let { released = it }
        }
}
