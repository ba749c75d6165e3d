/*
 * A suspending wrapper that forwards every catalog state to reloadBothCatalogs unchanged.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.ContinueItem

private suspend fun reloadCatalogs(
    context: Context,
    linkMode: androidx.compose.runtime.MutableState<String?>,
    allLocalMovies: androidx.compose.runtime.MutableState<List<ContinueItem>>,
    allLocalTvShows: androidx.compose.runtime.MutableState<List<ContinueItem>>,
    allMovies: androidx.compose.runtime.MutableState<List<ContinueItem>>,
    allTvShows: androidx.compose.runtime.MutableState<List<ContinueItem>>,
    linkOnline: androidx.compose.runtime.MutableState<Boolean>,
    allBoxMovies: androidx.compose.runtime.MutableState<List<ContinueItem>>,
    allBoxTvShows: androidx.compose.runtime.MutableState<List<ContinueItem>>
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
