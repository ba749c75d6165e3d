/*
 * Loads the "mega" catalog and uses it to seed the movie and TV lists, but only once.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow

internal suspend fun loadInitialCatalogs(
    context: Context,
    allMovies: MutableState<List<Movie>>,
    allTvShows: MutableState<List<TvShow>>,
    mediaLoading: MutableState<Boolean>,
) {
    val (mm, mt) = LibraryRepository.loadCatalog(context, "mega")

    // Lists that are already filled are never overwritten, and an empty catalog changes nothing,
    // including mediaLoading.
    if ((mm.isNotEmpty() || mt.isNotEmpty()) && allMovies.value.isEmpty() && allTvShows.value.isEmpty()) {
        allMovies.value = mm
        allTvShows.value = mt
        mediaLoading.value = false
    }
}
