package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.BeamLink
import com.example.beam.data.Movie
import com.example.beam.data.TvShow

/**
 * Loads the link host's catalog into the local lists, with this device's pending watched changes
 * laid over it, and records whether the host answered. On failure the lists keep what they hold.
 */
@Suppress("UNCHECKED_CAST")
suspend fun fetchLinkCatalog(context: Context, allLocalMovies: MutableState<*>, allLocalTvShows: MutableState<*>, linkOnline: MutableState<*>) {
    val catalog = BeamLink.fetchCatalog(context)
    (linkOnline as MutableState<Boolean>).value = catalog != null
    if (catalog == null) return
    val (movies, shows) = BeamLink.overlay(catalog.first, catalog.second)
    (allLocalMovies as MutableState<List<Movie>>).value = movies
    (allLocalTvShows as MutableState<List<TvShow>>).value = shows
}
