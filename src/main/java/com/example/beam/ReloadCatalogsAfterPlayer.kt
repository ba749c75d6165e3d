/*
 * Reloads the catalogs by passing the link mode, the online flag and the six movie and show lists
 * straight to reloadBothCatalogs, unchanged and in the same order.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.Movie
import com.example.beam.data.TvShow

private suspend fun reloadCatalogsAfterPlayer(
    context: Context,
    linkMode: MutableState<Boolean>,
    allLocalMovies: MutableState<List<Movie>>,
    allLocalTvShows: MutableState<List<TvShow>>,
    allMovies: MutableState<List<Movie>>,
    allTvShows: MutableState<List<TvShow>>,
    linkOnline: MutableState<Boolean>,
    allBoxMovies: MutableState<List<Movie>>,
    allBoxTvShows: MutableState<List<TvShow>>,
) {
    // Keep this argument order. Several parameters share a type, so a swapped pair would still
    // compile but would load into the wrong list.
    reloadBothCatalogs(
        context,
        linkMode,
        allLocalMovies,
        allLocalTvShows,
        allMovies,
        allTvShows,
        linkOnline,
        allBoxMovies,
        allBoxTvShows,
    )
}
