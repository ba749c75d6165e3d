/*
 * Wraps the kids hub in a callable object: the class holds every list and callback, and its
 * composable invoke passes them to KidsHubScreen unchanged and by name.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import com.example.beam.data.Movie
import com.example.beam.data.TvShow

/**
 * Each constructor argument matches one KidsHubScreen parameter of the same name and is kept only
 * to be forwarded.
 */
internal class `KidsHubScreenKt$KidsHubScreen$2`(private val keepWatching: List<ContinueWatchingItem>,
                                               private val movies: List<Movie>,
                                               private val shows: List<TvShow>,
                                               private val onPlay: (ContinueWatchingItem) -> Unit,
                                               private val onKeepOptions: (ContinueWatchingItem) -> Unit,
                                               private val onMovieClick: (Movie) -> Unit,
                                               private val onMovieOptions: (Movie) -> Unit,
                                               private val onShowClick: (TvShow) -> Unit,
                                               private val onShowOptions: (TvShow) -> Unit,
                                               private val onMoviesGrid: () -> Unit,
                                               private val onShowsGrid: () -> Unit) {
    /**
     * Must be called from a composable context; it adds no state or logic of its own, so all
     * behavior comes from KidsHubScreen.
     */
    @Composable
    operator fun invoke() = KidsHubScreen(
        keepWatching = keepWatching,
        movies = movies,
        shows = shows,
        onPlay = onPlay,
        onKeepOptions = onKeepOptions,
        onMovieClick = onMovieClick,
        onMovieOptions = onMovieOptions,
        onShowClick = onShowClick,
        onShowOptions = onShowOptions,
        onMoviesGrid = onMoviesGrid,
        onShowsGrid = onShowsGrid
    )
}
