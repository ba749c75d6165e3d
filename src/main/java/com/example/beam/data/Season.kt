package com.example.beam.data

/**
 * A season of [episodes].
 */
data class Season(val number: Int, val episodes: List<Episode>, var posterUrl: String? = null) {
    /** TMDB's poster path for the season, as its own season record gives it. */
    var seasonPosterPath: String? = null

    /** The season's episodes as TMDB lists them. */
    var episodeDetails: List<EpisodeDetail> = emptyList()
}
