/*
 * Holds everything one continue-watching row needs: playback position, display metadata and
 * optional episode and rating details, with episode fields defaulting to null or false.
 */
package com.example.beam.data

data class ContinueItem(
    val mediaId: String,
    val title: String,
    val subtitle: String?,
    val posterUrl: String?,
    val node: MegaNode,
    val resumeMs: Long,
    val durationMs: Long,
    val recency: Long,
    val backdropUrl: String?,
    val rating: Double?,
    val overview: String?,
    val year: String?,
    val quality: String?,
    val isEpisode: Boolean = false,
    val isUpNext: Boolean = false,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val episodeTitle: String? = null,
    val stillUrl: String? = null,
    val tmdbId: Int? = null,
    val imdbRating: Double? = null,
    val imdbVotes: String? = null,
    val rtRating: Int? = null,
    val metascore: Int? = null,
    val rated: String? = null,
    val awards: String? = null
) {
    /**
     * False when either value is zero or negative, e.g. resumeMs 0 with a known duration means no
     * saved position.
     */
    val hasProgress: Boolean get() = resumeMs > 0 && durationMs > 0
}
