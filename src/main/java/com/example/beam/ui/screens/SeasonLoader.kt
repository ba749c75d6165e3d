/*
 * Loads one season's TVDB episodes into two states the caller owns: the episode map and an
 * answered flag.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import com.example.beam.data.Episode
import com.example.beam.data.TvdbEpisode
import com.example.beam.data.TvdbEpisodes

/**
 * Fetches the season's TVDB episodes for [imdbId] and marks the season as
 * answered. Skipped without an IMDb id and, outside kids mode, when every
 * episode already has a title.
 */
internal suspend fun loadSeasonEpisodes(
    imdbId: String?,
    kids: Boolean,
    episodes: List<Episode>,
    seasonNumber: Int,
    tvdbSeason: MutableState<Map<Int, TvdbEpisode>>,
    seasonAnswered: MutableState<Boolean>,
) {
    // Without an IMDb id, both states stay untouched.
    val imdb = imdbId ?: return
    // Outside kids mode, an empty list also returns, because all() is true on empty.
    if (!kids && episodes.all { it.title != null }) return
    tvdbSeason.value = TvdbEpisodes.forSeason(seasonNumber, imdb)
    // The flag is set only after forSeason returns normally.
    seasonAnswered.value = true
}
