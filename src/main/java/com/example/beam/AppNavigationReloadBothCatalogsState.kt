/*
 * Reloads every catalog after watch state changed: the local lists (from the link host in link
 * mode, else the stored "local" catalog), the stored "mega" catalog and the stored "box" catalog.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.data.awaitPendingWrites
import com.example.beam.data.loadCatalog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadBothCatalogs(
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
    // Progress saves still queued on the write thread (player back, external result) land first.
    withContext(Dispatchers.IO) { awaitPendingWrites() }
    loadLocalFromCache(context, linkMode, allLocalMovies, allLocalTvShows, linkOnline)
    val (movies, shows) = withContext(Dispatchers.IO) { loadCatalog(context, "mega") }
    allMovies.value = movies
    allTvShows.value = shows
    loadBoxFromCache(context, allBoxMovies, allBoxTvShows)
}
