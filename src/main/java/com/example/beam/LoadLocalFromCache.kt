/*
 * Fills the local movie and TV show states either from the linked source or from the catalog
 * stored under "local", depending on linkMode.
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

internal suspend fun loadLocalFromCache(
    context: Context,
    linkMode: MutableState<Boolean>,
    allLocalMovies: MutableState<List<Movie>>,
    allLocalTvShows: MutableState<List<TvShow>>,
    linkOnline: MutableState<Boolean>
) {
    // linkMode is read once here; the stored-catalog branch leaves linkOnline unchanged.
    if (linkMode.value) {
        // Link mode fetches its catalog from the linked source.
        fetchLinkCatalog(context, allLocalMovies, allLocalTvShows, linkOnline)
    } else {
        // Stored catalog from prior local scans.
        val catalog = withContext(Dispatchers.IO) { loadCatalog(context, "local") }
        allLocalMovies.value = catalog.first
        allLocalTvShows.value = catalog.second
    }
}

/** As above, launched in [coroutineScope] for callers that do not suspend. */
internal fun loadLocalFromCache(
    context: Context,
    linkMode: MutableState<Boolean>,
    allLocalMovies: MutableState<List<Movie>>,
    allLocalTvShows: MutableState<List<TvShow>>,
    linkOnline: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
) {
    coroutineScope.launch { loadLocalFromCache(context, linkMode, allLocalMovies, allLocalTvShows, linkOnline) }
}
