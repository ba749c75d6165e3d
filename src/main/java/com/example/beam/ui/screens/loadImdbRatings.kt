/*
 * Loads one season's IMDb episode ratings into exactly one of two state maps, chosen by
 * ratingsByTitle, and leaves the other map as it was.
 */
package com.example.beam.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.EpisodeRating
import com.example.beam.data.ImdbExtrasRepository

/**
 * Fetches IMDb per-episode ratings for the show — by (season, episode) number, or by episode
 * title — unless kids mode is on or no ratings id is known.
 */
internal suspend fun loadImdbRatings(
    ratingsImdbId: String?,
    kids: Boolean,
    ratingsByTitle: Boolean,
    context: Context,
    seasonNumber: Int,
    imdbTitleRatings: MutableState<Map<String, EpisodeRating>>,
    imdbRatings: MutableState<Map<Int, EpisodeRating>>,
) {
    // A null ratings id or kids mode returns before any repository call, so neither state changes.
    val rk = ratingsImdbId ?: return
    if (kids) return
    // Readers must consult the map that matches ratingsByTitle.
    if (ratingsByTitle) {
        imdbTitleRatings.value = ImdbExtrasRepository.episodeRatingsByTitle(context, rk, seasonNumber)
    } else {
        imdbRatings.value = ImdbExtrasRepository.episodeRatings(context, rk, seasonNumber)
    }
}
