/*
 * Stores every argument of EpisodesGridScreen as a field and, when invoked, calls that screen with
 * exactly those stored values, so the same screen can be drawn again with the same inputs.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable

import com.example.beam.data.Episode

private class EpisodesGridScreenRestart(
    private val showTitle: String,
    private val seasonNumber: Int,
    private val posterUrl: String?,
    private val backdropUrl: String?,
    private val imdbId: String?,
    private val ratingsImdbId: String?,
    private val ratingsByTitle: Boolean,
    private val episodes: List<Episode>,
    private val specsFor: (Episode) -> List<String>,
    private val kids: Boolean,
    private val returnIndex: Int,
    private val onEpisodeClick: (Episode) -> Unit,
    private val onEpisodeLongClick: (Episode) -> Unit,
) {
    @Composable
    operator fun invoke() {
        EpisodesGridScreen(
            showTitle = this.showTitle,
            seasonNumber = this.seasonNumber,
            posterUrl = this.posterUrl,
            backdropUrl = this.backdropUrl,
            imdbId = this.imdbId,
            ratingsImdbId = this.ratingsImdbId,
            ratingsByTitle = this.ratingsByTitle,
            episodes = this.episodes,
            specsFor = this.specsFor,
            kids = this.kids,
            returnIndex = this.returnIndex,
            onEpisodeClick = this.onEpisodeClick,
            onEpisodeLongClick = this.onEpisodeLongClick,
        )
    }
}
