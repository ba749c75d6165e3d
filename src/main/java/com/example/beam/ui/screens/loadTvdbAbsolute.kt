/*
 * Fills the TVDB absolute-numbered map state, leaving it untouched when the IMDb id is null or
 * unmatched is false.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import com.example.beam.data.TvdbEpisode
import com.example.beam.data.TvdbEpisodes

/**
 * Loads the TVDB absolute-numbered map for the show, only when [unmatched] is set and an IMDb id
 * is known.
 */
internal suspend fun loadTvdbAbsolute(
    imdbId: String?,
    unmatched: Boolean,
    tvdbAbsolute: MutableState<Map<Int, TvdbEpisode>>,
) {
    val id = imdbId ?: return
    if (!unmatched) return
    // Replaces whatever map the state held before.
    tvdbAbsolute.value = TvdbEpisodes.forAbsolute(id)
}
