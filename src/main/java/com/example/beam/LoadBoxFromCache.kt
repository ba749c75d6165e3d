/*
 * Reads the "box" catalog as a movie/show pair and publishes each half into its Compose state,
 * replacing the previous lists.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.beam.data.loadCatalog
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fills the box movie and TV lists straight from the locally cached "box" catalog.
 */
suspend fun loadBoxFromCache(
    context: Context,
    allBoxMovies: MutableState<List<Movie>>,
    allBoxTvShows: MutableState<List<TvShow>>,
) {
    val (movies, shows) = withContext(Dispatchers.IO) { loadCatalog(context, "box") }
    // Both states are set only after the whole load returns.
    allBoxMovies.value = movies
    allBoxTvShows.value = shows
}

/** As above, launched in [coroutineScope] for callers that do not suspend. */
fun loadBoxFromCache(
    context: Context,
    allBoxMovies: MutableState<List<Movie>>,
    allBoxTvShows: MutableState<List<TvShow>>,
    coroutineScope: CoroutineScope,
) {
    coroutineScope.launch { loadBoxFromCache(context, allBoxMovies, allBoxTvShows) }
}
