/*
 * Holds the screen's four arguments and replays them into MoviesGridScreen as a no-argument
 * composable call.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable

internal class MoviesGridScreenRecomposer(
    val movies: List<com.example.beam.data.Movie>,
    val onMovieClick: (com.example.beam.data.Movie) -> Unit,
    val onMovieLongClick: (com.example.beam.data.Movie) -> Unit,
    val initialGenre: Int) {
    @Composable
    operator fun invoke() {
        MoviesGridScreen(movies, onMovieClick, onMovieLongClick, initialGenre)
    }
}
