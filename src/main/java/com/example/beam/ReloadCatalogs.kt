/*
 * A suspending wrapper that forwards every catalog state to reloadBothCatalogs unchanged.
 */
package com.example.beam

import android.content.Context


private suspend fun reloadCatalogs(
    context: Context,
    linkMode: androidx.compose.runtime.MutableState<Boolean>,
    allLocalMovies: androidx.compose.runtime.MutableState<List<com.example.beam.data.Movie>>,
    allLocalTvShows: androidx.compose.runtime.MutableState<List<com.example.beam.data.TvShow>>,
    allMovies: androidx.compose.runtime.MutableState<List<com.example.beam.data.Movie>>,
    allTvShows: androidx.compose.runtime.MutableState<List<com.example.beam.data.TvShow>>,
    linkOnline: androidx.compose.runtime.MutableState<Boolean>,
    allBoxMovies: androidx.compose.runtime.MutableState<List<com.example.beam.data.Movie>>,
    allBoxTvShows: androidx.compose.runtime.MutableState<List<com.example.beam.data.TvShow>>
) {
    // Arguments are passed positionally in a different order from this function's parameters, with
    // linkOnline after allTvShows. The list states all share one type, so swapping two of them
    // would still compile.
    reloadBothCatalogs(
        context, linkMode,
        allLocalMovies, allLocalTvShows,
        allMovies, allTvShows, linkOnline,
        allBoxMovies, allBoxTvShows
    )
}
