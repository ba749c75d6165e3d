/*
 * MovieMatchSelection takes a chosen TmdbCandidate and applies it to one movie in the background,
 * while AppNavigationCallback fills a TvLazyListScope with rows. That list has a settings entry, a
 * local drives header, a hybrid media block, an optional empty placeholder and one keyed row per
 * movie in allMovies. Both classes read and write shared MutableState lists, so changes made by
 * one show up in the rows the other draws.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.items
import com.example.beam.data.Movie
import com.example.beam.data.TmdbCandidate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Applies the chosen match in the background and closes the fix-match sheet.
private class MovieMatchSelection(
    val movie: Movie,
    val source: String,
    val coroutineScope: CoroutineScope,
    val context: Context,
    val allMovies: MutableState<List<Movie>>,
    val allBoxMovies: MutableState<List<Movie>>,
    val allLocalMovies: MutableState<List<Movie>>,
    val fixMatchMovie: MutableState<Movie?>
) : (TmdbCandidate) -> Unit {
    override fun invoke(candidate: TmdbCandidate) {
        coroutineScope.launch {
            applyMovieMatch(movie, context, candidate, source, allMovies, allBoxMovies, allLocalMovies)
        }
        // This runs as soon as launch returns, so fixMatchMovie is already null before
        // applyMovieMatch has finished.
        fixMatchMovie.value = null
    }
}

/**
 * The lambda in movie becomes onNavigateToSettings, source becomes onNavigateToLocalDrives and
 * coroutineScope becomes onNavigateToBoxSets.
 */
private class AppNavigationCallback(
    val movie: () -> Unit,
    val source: () -> Unit,
    val coroutineScope: () -> Unit,
    val allMovies: MutableState<List<com.example.beam.data.Movie>>,
    val allBoxMovies: MutableState<List<Any>>,
    val fixMatchMovie: (Any?) -> Unit,
    val context: Context,
    val allLocalMovies: MutableState<List<com.example.beam.data.Movie>>
) : (TvLazyListScope) -> Unit {
    override fun invoke(scope: TvLazyListScope) {
        scope.item {
            com.example.beam.ui.screens.SettingsMenuContent(onNavigateToSettings = movie)
        }
        scope.item(content = com.example.beam.ui.screens.localDrivesHeader())
        scope.item {
            // Each loaded list replaces allMovies, and that replacement drives the placeholder
            // check and the movie rows below.
            com.example.beam.ui.screens.HybridMediaContent(onNavigateToLocalDrives = source, onNavigateToBoxSets = coroutineScope, onNeedsAttentionLoaded = { list ->
                allMovies.value = list
            })
        }
        // The placeholder appears only when allMovies is empty, in which case the items call below
        // adds no rows.
        if (allMovies.value.isEmpty()) {
            scope.item(content = com.example.beam.ui.screens.localDrivesEmptyPlaceholder())
        }
        // Rows are keyed by movie.id, so ids must be unique within allMovies, as lazy-list keys
        // must be.
        scope.items(items = allMovies.value, key = { movie ->
            movie.id
        }, itemContent = { movie ->
            com.example.beam.ui.screens.MovieRow(movie, allBoxMovies, fixMatchMovie, context, allLocalMovies, allMovies)
        })
    }
}
