/*
 * Binds one movie to the click callback so it can be passed around as a no-argument action.
 */
package com.example.beam.ui.screens

internal class MoviesGridMovieClickAction(
    val onMovieClick: (com.example.beam.data.Movie) -> Unit,
    val movie: com.example.beam.data.Movie) {
    operator fun invoke() {
        onMovieClick(movie)
    }
}
