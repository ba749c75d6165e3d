/*
 * Reloads the local movie and TV lists from cache when the given scan state records a completion
 * time. It reads the state once per call, so it reacts to a newly finished scan only when it is
 * called again.
 */
package com.example.beam

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.beam.data.ScanProgress

import kotlinx.coroutines.CoroutineScope
import com.example.beam.data.Movie
import com.example.beam.data.TvShow

internal fun loadLocalCacheWhenScanned(
    scanState: State<ScanProgress.State>,
    scope: CoroutineScope,
    context: Context,
    linkMode: MutableState<Boolean>,
    allLocalMovies: MutableState<List<Movie>>,
    allLocalTvShows: MutableState<List<TvShow>>,
    linkOnline: MutableState<Boolean>,
) {
    // Re-load local cache once a scan has completed.
    if (scanState.value.completedAt != 0L) {
        // A completedAt of 0 means no finished scan is recorded, and nothing is loaded. Any other
        // value triggers a reload on every call.
        loadLocalFromCache(
            context,
            linkMode,
            allLocalMovies,
            allLocalTvShows,
            linkOnline,
            scope
        )
    }
}
