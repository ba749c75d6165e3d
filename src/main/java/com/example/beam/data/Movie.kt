/*
 * Holds one catalog entry: a fixed title, year and MegaNode, plus mutable fields filled in later
 * with artwork, ratings, credits, kids-list membership and playback progress, such as resume
 * position, duration and last-played time.
 */
package com.example.beam.data

data class Movie(
    val title: String,
    val year: String? = null,
    var posterUrl: String? = null,
    val megaNode: MegaNode,
    var backdropUrl: String? = null,
    var rating: Double? = null,
    var overview: String? = null,
    var watched: Boolean = false,
    var resumeMs: Long = 0L,
    var durationMs: Long = 0L,
    var lastPlayedAt: Long = 0L,
    var tmdbId: Int? = null,
    var genreIds: List<*>? = null,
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
