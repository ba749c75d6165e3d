/*
 * Loads one season into Compose state. Episode specs are read off the main thread, then a TMDB
 * season fetch runs, and the episodes are published with their playback fields reset. tmdbSettled
 * marks the end of the run.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.beam.data.Episode
import com.example.beam.data.Season
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext


class SeasonLoader(
    private val show: TvShow?,
    private val tmdbRepository: TmdbRepository,
    private val context: Context,
    private val season: Season,
    private val kidsContext: MutableState<Boolean>,
    private val episodeSpecs: MutableState<Map<*, *>>,
    private val episodes: MutableState<List<Episode>>,
    private val tmdbSettled: MutableState<Boolean>
) {
    suspend fun run() {
        if (!kidsContext.value) {
            // Specs load only when the kidsContext check fails; the load runs on Dispatchers.IO
            // and the state is written back in the caller's context.
            val specs = withContext(Dispatchers.IO) {
                loadSpecMap(season, context)
            }
            episodeSpecs.value = specs
        }
        // With no show, tmdbSettled is still set, so every return path ends with it true.
        if (show == null) {
            tmdbSettled.value = true
            return
        }
        tmdbRepository.fetchSeasonEpisodes(context, show, season)
        // Copies keep the first fourteen fields and reset the playback ones
        episodes.value = season.episodes.map { it.copy(watched = false, resumeMs = 0L, durationMs = 0L, lastPlayedAt = 0L) }
        // Set after episodes, so it never turns true before the reset copies are published.
        tmdbSettled.value = true
    }
}
