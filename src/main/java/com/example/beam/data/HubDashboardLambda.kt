/*
 * One callback type whose classId picks which of many unrelated actions invoke performs, with
 * thisRun and filmTaste holding the captured values that action needs, cast to a different type in
 * each branch. The actions include movie scoring, grid line constraints, a visibility test,
 * merging TMDB candidate data into movie or show lists, list filtering, scan progress updates,
 * image load tracking, key handling, saving a picked drive folder, fading a row, and releasing a
 * handler callback or a mutex. The list and key-event overloads carry the longer branches, so
 * cases 6, 7, 11 and 14 only dispatch to them.
 */
package com.example.beam.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.DocumentsContract
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Constraints
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.tv.foundation.lazy.list.TvLazyListState
import coil.compose.AsyncImagePainter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

@Suppress("UNCHECKED_CAST")
class HubDashboardLambda(val thisRun: Any?, val classId: Int, val filmTaste: Any?) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = when (classId) {
        // With an affinity of 0.5 the score is 2.0, and zero affinity still gives 1.0, so no movie
        // scores below 1.0 unless affinity is negative.
        0 -> { val movie = value as Movie; val taste = filmTaste as Map<Int, Int>; (thisRun as HubDashboard).affinity(movie.genreIds, taste) * 2.0 + 1.0 }
        2 -> {
            // The grid's own line configuration (first item index, span of each item) and child
            // constraints are internal to the lazy grid; thisRun and filmTaste hand them in.
            val lineConfiguration = (thisRun as (Int) -> Pair<Int, List<Int>>).invoke((value as Number).toInt())
            val spans = lineConfiguration.second
            val lineProvider = filmTaste as (Int, Int) -> Constraints
            val items = ArrayList<Pair<Int, Constraints>>(spans.size)
            // Item indexes start at the line's first item and advance by one per span, while the
            // column advances by the span width: spans 2 and 1 from item 10 give item 10 at column
            // 0 with width 2, then item 11 at column 2 with width 1.
            var itemIndex = lineConfiguration.first
            var column = 0
            for (i in 0 until spans.size) {
                val span = spans[i]
                items.add(Pair(itemIndex, lineProvider(column, span)))
                itemIndex++
                column += span
            }
            items
        }
        3 -> {
            val item = value as LazyListItemInfo
            // The deque must be non-empty, since first() and last() throw otherwise; filmTaste
            // also counts as visible when it is this exact item.
            val visible = thisRun as ArrayDeque<LazyListItemInfo>
            (item.index >= visible.first().index && item.index <= visible.last().index) || item === filmTaste
        }
        6 -> invoke(value as List<*>)
        7 -> invoke(value as List<*>)
        // A movie passes only if its title differs from thisRun's and from filmTaste's (a null
        // filmTaste excludes nothing) and untouched returns true for it.
        8 -> { val movie = value as Movie; movie.title != (thisRun as Movie).title && (HubDashboard.untouched(movie) && movie.title != (filmTaste as Movie?)?.title) }
        9 -> { val state = value as ScanProgress.State; state.copy(done = (thisRun as Ref.IntRef).element, current = filmTaste as String) }
        10 -> {
            val state = value as AsyncImagePainter.State
            val loaded = filmTaste as MutableState<Boolean>
            // loaded is true only after a success, so it drops back to false while loading or
            // after an error; the optional callback runs only on an error.
            loaded.value = state is AsyncImagePainter.State.Success
            if (state is AsyncImagePainter.State.Error) (thisRun as (() -> Unit)?)?.invoke()
            Unit
        }
        11 -> invoke(value as KeyEvent)
        12 -> {
            val result = value as ActivityResult
            val uri = result.data?.data
            // A cancelled picker or a result without a uri does nothing and skips the callback.
            if (result.resultCode == Activity.RESULT_OK && uri != null) {
                val ctx = thisRun as Context
                // A failure to persist the read permission is swallowed, and the drive is still
                // saved.
                runCatching {
                    ctx.contentResolver.takePersistableUriPermission(
                        uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                val drives = LocalDrivesStore.getDrives(ctx).toMutableList()
                // The same uri is never stored twice, but the callback below still runs when it
                // was already present.
                if (drives.none { it.uri == uri.toString() }) {
                    val docId = runCatching { DocumentsContract.getTreeDocumentId(uri) }.getOrNull().orEmpty()
                    // A document id of primary:Movies/Kids yields Kids; primary: yields primary;
                    // an empty or unreadable id yields Drive.
                    val name = docId.substringAfterLast(':').substringAfterLast('/').trim()
                        .ifBlank { docId.substringBefore(':').trim().ifBlank { "Drive" } }
                    drives.add(com.example.beam.data.LocalDrive(uri.toString(), name))
                    LocalDrivesStore.save(ctx, drives)
                }
                (filmTaste as (String) -> Unit).invoke(uri.toString())
            }
            Unit
        }
        13 -> {
            val scope = value as GraphicsLayerScope
            val info = (thisRun as TvLazyListState)
                .layoutInfo.visibleItemsInfo.firstOrNull { it.key == filmTaste }
            // Fade the row out as it scrolls past the top edge
            var alpha = 1f
            if (info != null && info.offset < 0) {
                // An offset of -33 with size 100 gives -33 / 66 + 1 = 0.5, and from -66 onward the
                // alpha is clamped to 0.
                alpha = (info.offset / (info.size * 0.66f) + 1f).coerceIn(0f, 1f)
            }
            scope.alpha = alpha
            Unit
        }
        14 -> invoke(value as KeyEvent)
        15 -> { (thisRun as android.os.Handler).removeCallbacks(filmTaste as Runnable); Unit }
        else -> { (thisRun as Mutex).unlock(filmTaste); Unit }
    }

    /**
     * Returns a new list in which the matching entries are rebuilt with the candidate's metadata
     * and all other entries stay the same objects.
     */
    fun invoke(list: List<*>): ArrayList<Any?> = when (classId) {
        6 -> {
            val mediaId = thisRun as String
            val candidate = filmTaste as TmdbCandidate
            (list as List<Movie>).mapTo(ArrayList<Any?>(list.size)) { movie ->
                if (LibraryRepository.mediaId(movie.megaNode) == mediaId) {
                    movie.copy(
                        posterUrl = candidate.posterUrl,
                        backdropUrl = candidate.backdropUrl,
                        rating = candidate.rating,
                        overview = candidate.overview,
                        tmdbId = candidate.id,
                        genreIds = candidate.genreIds
                    )
                } else {
                    movie
                }
            }
        }
        else -> {
            val show = thisRun as TvShow
            val candidate = filmTaste as TmdbCandidate
            (list as List<TvShow>).mapTo(ArrayList<Any?>(list.size)) { entry ->
                if (entry.title == show.title) {
                    entry.copy(
                        posterUrl = candidate.posterUrl,
                        seasons = entry.seasons.map { season ->
                            season.copy(episodes = season.episodes.map { episode -> episode.copy() })
                        },
                        tmdbId = candidate.id,
                        backdropUrl = candidate.backdropUrl,
                        rating = candidate.rating,
                        overview = candidate.overview,
                        year = candidate.year,
                        genreIds = candidate.genreIds as List<Int>?
                    )
                } else {
                    entry
                }
            }
        }
    }

    fun invoke(keyEvent: KeyEvent): Boolean {
        when (classId) {
            11 -> {
                val direction = when (keyEvent.key) {
                    Key.DirectionDown -> 1f
                    Key.DirectionUp -> -1f
                    else -> return false
                }
                // With nothing to scroll the event is left unhandled; otherwise both key down and
                // key up are consumed, but only key down starts a 200-pixel animated scroll.
                val scrollState = thisRun as ScrollState
                if (scrollState.maxValue == 0) return false
                if (keyEvent.type == KeyEventType.KeyDown) {
                    (filmTaste as CoroutineScope).launch { scrollState.animateScrollBy(direction * 200f) }
                }
                return true
            }
            else -> {
                // Down stays at lastIndex but still consumes the event, while Up at index 0
                // returns false so the event goes on to other handlers.
                if (keyEvent.type != KeyEventType.KeyDown) return false
                val selected = filmTaste as MutableIntState
                return when (keyEvent.key) {
                    Key.DirectionDown -> {
                        if (selected.intValue < (thisRun as List<*>).lastIndex) selected.intValue += 1
                        true
                    }
                    Key.DirectionUp -> if (selected.intValue > 0) {
                        selected.intValue -= 1
                        true
                    } else {
                        false
                    }
                    else -> false
                }
            }
        }
    }
}
