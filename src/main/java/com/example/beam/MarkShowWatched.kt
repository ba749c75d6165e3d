/*
 * Records nothing about the show itself and passes the two link flags and all six catalog lists
 * (local, main and box) unchanged to reloadBothCatalogs, so the watched mark must already be saved
 * before calling it.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Reloads both catalogs after a show has been marked watched. */
suspend fun markShowWatched(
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
 * Records [show] as watched (or clears its watch state) for every episode, then reloads the
 * catalogs so every list shows the change; launched in [coroutineScope].
 */
fun markShowWatched(
    context: Context, coroutineScope: CoroutineScope, linkMode: MutableState<Boolean>,
    allLocalMovies: MutableState<List<Movie>>, allLocalTvShows: MutableState<List<TvShow>>,
    allMovies: MutableState<List<Movie>>, allTvShows: MutableState<List<TvShow>>, linkOnline: MutableState<Boolean>,
    allBoxMovies: MutableState<List<Movie>>, allBoxTvShows: MutableState<List<TvShow>>, show: TvShow, watched: Boolean,
) {
    coroutineScope.launch {
        markEpisodesWatched(context, show.seasons.flatMap { it.episodes }, watched)
        markShowWatched(context, linkMode, allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows)
    }
}
