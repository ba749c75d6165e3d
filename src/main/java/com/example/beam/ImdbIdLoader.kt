/*
 * Fetches the show's IMDb id by its TMDB id into showImdbId, but only when the kidsContext check
 * passes or episodeGaps is true.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow


class ImdbIdLoader(
    private val show: TvShow?,
    private val context: Context,
    private val kidsContext: MutableState<Boolean>,
    private val tmdbRepository: TmdbRepository,
    private val episodeGaps: Boolean,
    private val showImdbId: MutableState<String?>
) {
    suspend fun run() {
        // A null show or tmdbId ends the run and leaves showImdbId unchanged.
        val id = show?.tmdbId ?: return
        val shouldRun = kidsContext.value || episodeGaps
        if (!shouldRun) return
        showImdbId.value = tmdbRepository.fetchImdbId(context, id, false)
    }
}
