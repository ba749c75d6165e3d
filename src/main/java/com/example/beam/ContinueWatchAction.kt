/*
 * Binds one Continue Watching item and the shared catalog and link states into a watch-menu entry.
 * Each branch runs a synchronous LibraryRepository call first, clears kidsWatchTarget, and then
 * launches reloadBothCatalogs in coroutineScope with every catalog and link state. The reload
 * therefore starts only after the repository call has returned, while the menu closes without
 * waiting for the reload to finish.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Watch-menu action for a Continue Watching [item]: classId 0 marks it watched, any other value clears its
 *  watch history; both close the menu and reload the catalogs. */
internal class ContinueWatchAction(private val context: Context, private val item: ContinueItem, private val coroutineScope: CoroutineScope, private val kidsWatchTarget: MutableState<ContinueItem?>, private val linkMode: MutableState<Boolean>, private val allLocalMovies: MutableState<List<Movie>>, private val allLocalTvShows: MutableState<List<TvShow>>, private val allMovies: MutableState<List<Movie>>, private val allTvShows: MutableState<List<TvShow>>, private val linkOnline: MutableState<Boolean>, private val allBoxMovies: MutableState<List<Movie>>, private val allBoxTvShows: MutableState<List<TvShow>>, private val classId: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // The item's duration is passed along with its media id.
                LibraryRepository.markWatched(context, item.mediaId, item.durationMs)
                // Cleared before the launch, so the menu is gone while the catalogs are still
                // reloading.
                kidsWatchTarget.value = null
                coroutineScope.launch { reloadBothCatalogs(context, linkMode, allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows) }
            }
            else -> {
                // Unlike markWatched, this call takes only the media id.
                LibraryRepository.clearWatch(context, item.mediaId)
                kidsWatchTarget.value = null
                coroutineScope.launch { reloadBothCatalogs(context, linkMode, allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows) }
            }
        }
    }
}
