/*
 * Reads the "box" catalog as a movie/show pair and publishes each half into its Compose state,
 * replacing the previous lists.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow

/**
 * Fills the box movie and TV lists straight from the locally cached "box" catalog.
 */
suspend fun loadBoxFromCache(
    context: Context,
    allBoxMovies: MutableState<List<Movie>>,
    allBoxTvShows: MutableState<List<TvShow>>,
) {
    val (movies, shows) = LibraryRepository.loadCatalog(context, "box")
    // Both states are set only after the whole load returns.
    allBoxMovies.value = movies
    allBoxTvShows.value = shows
}
