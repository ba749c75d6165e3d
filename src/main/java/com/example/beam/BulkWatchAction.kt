/*
 * Turns a watch-state menu choice into either a dialog request or a direct library update. For a
 * series it only publishes the show in bulkWatchTarget and leaves the work to that state's
 * observers. For a single item it writes through LibraryRepository and then launches
 * reloadBothCatalogs with all the catalog and link states so they can be refilled.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.LibraryRepository
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.example.beam.data.Movie

/**
 * Marks an item as watched (kind 0) or clears its watch state (any other kind).
 * For a series the choice is handed to the bulk-watch dialog instead.
 */
class BulkWatchAction(
    private val kind: Int,
    private val tvShow: TvShow?,
    private val context: Context,
    private val item: ContinueItem,
    private val scope: CoroutineScope,
    private val bulkWatchTarget: MutableState<Pair<TvShow, Boolean>?>,
    private val linkMode: MutableState<Boolean>,
    private val allLocalMovies: MutableState<List<Movie>>,
    private val allLocalTvShows: MutableState<List<TvShow>>,
    private val allMovies: MutableState<List<Movie>>,
    private val allTvShows: MutableState<List<TvShow>>,
    private val linkOnline: MutableState<Boolean>,
    private val allBoxMovies: MutableState<List<Movie>>,
    private val allBoxTvShows: MutableState<List<TvShow>>
) : () -> Unit {
  override fun invoke() {
    // Only 0 means mark as watched; every other value, including negatives, takes the clear
    // branch.
    if (kind == 0) {
      if (tvShow != null) {
        // The Boolean in the pair mirrors the branch: true here, false in the clear branch.
        bulkWatchTarget.value = tvShow to true
      } else {
        LibraryRepository.markWatched(context, item.mediaId, item.durationMs)
        // The repository write completes before the reload is launched, so the reload sees the new
        // watch state; invoke returns without waiting for the reload.
        scope.launch { reloadBothCatalogs(context, linkMode, allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows) }
      }
    } else {
      if (tvShow != null) {
        bulkWatchTarget.value = tvShow to false
      } else {
        LibraryRepository.clearWatch(context, item.mediaId)
        scope.launch { reloadBothCatalogs(context, linkMode, allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows) }
      }
    }
  }
}
