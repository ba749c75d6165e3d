/*
 * Looks up one episode by season and episode number, returning null when no show id can be
 * resolved or the season list has no matching episode.
 */
package com.example.beam.data

import android.content.Context

/**
 * Resolves a single episode's details by loading its season's episode list via
 * [TmdbRepository.seasonSourceDetails] and picking out the one with the
 * requested episode number. The show's TMDB id is resolved by title first when
 * it isn't known yet.
 */
class FetchEpisodeDetail(
    private val tvShow: TvShow,
    private val repository: TmdbRepository,
    private val context: Context,
    private val seasonNumber: Int,
    private val episodeNumber: Int,
) {
    suspend fun fetch(): EpisodeDetail? {
        // Storing the resolved id on tvShow lets later lookups for the same show object skip the
        // title search.
        val tvId = tvShow.tmdbId ?: repository.resolveTvId(tvShow.title)?.also { tvShow.tmdbId = it }
            ?: return null
        return repository.seasonSourceDetails(context, tvId, seasonNumber)
            ?.firstOrNull { it.number == episodeNumber }
    }
}
