/*
 * Records nothing about the season itself and passes the two link flags and all six catalog lists
 * (local, main and box) unchanged to reloadBothCatalogs, so the watched mark must already be saved
 * before calling it.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.beam.data.Episode
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.data.Season
import com.example.beam.data.LibraryRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Reloads both catalogs after a season has been marked watched. */
suspend fun markSeasonWatched(
    context: Context, linkMode: MutableState<Boolean>, allLocalMovies: MutableState<List<Movie>>,
    allLocalTvShows: MutableState<List<TvShow>>, allMovies: MutableState<List<Movie>>,
    allTvShows: MutableState<List<TvShow>>, linkOnline: MutableState<Boolean>,
    allBoxMovies: MutableState<List<Movie>>, allBoxTvShows: MutableState<List<TvShow>>,
) {
    // Argument order must match reloadBothCatalogs exactly, since several parameters share a type
    // and a swap would still compile.
    reloadBothCatalogs(
        context, linkMode,
        allLocalMovies, allLocalTvShows, allMovies, allTvShows,
        linkOnline, allBoxMovies, allBoxTvShows,
    )
}

/**
 * Records [season] as watched (or clears its watch state) for every episode, then reloads the
 * catalogs so every list shows the change; launched in [coroutineScope].
 */
fun markSeasonWatched(
    context: Context, coroutineScope: CoroutineScope, linkMode: MutableState<Boolean>,
    allLocalMovies: MutableState<List<Movie>>, allLocalTvShows: MutableState<List<TvShow>>,
    allMovies: MutableState<List<Movie>>, allTvShows: MutableState<List<TvShow>>, linkOnline: MutableState<Boolean>,
    allBoxMovies: MutableState<List<Movie>>, allBoxTvShows: MutableState<List<TvShow>>, season: Season, watched: Boolean,
) {
    coroutineScope.launch {
        markEpisodesWatched(context, season.episodes, watched)
        markSeasonWatched(context, linkMode, allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows)
    }
}

/** Records each of [episodes] as watched, or clears its watch state, on IO (the season and show marks). */
internal suspend fun markEpisodesWatched(context: Context, episodes: List<Episode>, watched: Boolean) = withContext(Dispatchers.IO) {
    for (episode in episodes) {
        val id = mediaIdOf(episode.megaNode)
        if (watched) LibraryRepository.markWatched(context, id, episode.durationMs)
        else LibraryRepository.clearWatch(context, id)
    }
}
