/*
 * Looks up the show's IMDb id by its TMDB id for ratings, with no further condition, and writes it
 * to showRatingsImdbId; a null show or tmdbId leaves the state untouched.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow

class ShowRatingsImdbIdLoader(
    private val context: Context,
    private val showRatingsImdbId: MutableState<String?>,
    private val tmdbRepository: TmdbRepository,
    private val show: TvShow?
) {

    suspend fun run() {
        val tmdbId = show?.tmdbId ?: return
        showRatingsImdbId.value = tmdbRepository.fetchImdbId(context, tmdbId, false)
    }
}
