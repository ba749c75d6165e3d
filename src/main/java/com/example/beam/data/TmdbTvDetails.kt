package com.example.beam.data

/**
 * Subset of TMDB's TV details response.
 */
data class TmdbTvDetails(
    val seasons: List<TmdbSeasonSummary>,
    val status: String? = null,
    val last_episode_to_air: TmdbEpisodeRef? = null,
    val next_episode_to_air: TmdbEpisodeRef? = null
)
