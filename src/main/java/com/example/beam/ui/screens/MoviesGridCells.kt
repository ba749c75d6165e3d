/*
 * The grids' title rules and cells: which titles a grid shows and in what order (genre and watch
 * filters, sort, search hit order), one poster cell, and the pivot's key rule.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.ui.components.DirectionalGridPivot
import com.example.beam.ui.components.FocusEntry
import com.example.beam.ui.components.GridFocusRestore
import com.example.beam.ui.components.GridSort
import com.example.beam.ui.components.PosterCard
import com.example.beam.ui.components.WatchFilter
import com.example.beam.ui.components.rememberLongClickGuard
import com.example.beam.ui.components.titleSortKey

/** Title, year, rating, genres and watch state of a grid title (classId 0 movies, else shows). */
internal fun gridTitle(item: Any) = if (item is Movie) item.title else (item as TvShow).title
internal fun gridYear(item: Any) = (if (item is Movie) item.year else (item as TvShow).year)?.take(4)?.toIntOrNull()
internal fun gridRating(item: Any) = if (item is Movie) item.imdbRating ?: item.rating else (item as TvShow).let { it.imdbRating ?: it.rating }
internal fun gridGenres(item: Any): List<*>? = if (item is Movie) item.genreIds else (item as TvShow).genreIds
internal fun gridWatched(item: Any) = if (item is Movie) item.watched
    else (item as TvShow).seasons.flatMap { it.episodes }.let { eps -> eps.isNotEmpty() && eps.all { it.watched } }

/**
 * The titles the grid shows: with search hits, those in hit order; otherwise all of them sorted by
 * [sort]. Both are narrowed to [genre] (-1 for any) and the watch filter. Unknown years and
 * ratings go last in either direction.
 */
internal fun gridVisible(items: List<Any>, genre: Int, filter: WatchFilter, sort: GridSort, hits: List<Any?>?): List<Any> {
    val base = hits?.mapNotNull { hit -> items.firstOrNull { it === hit } } ?: when (sort) {
        GridSort.TITLE_ASC -> items.sortedBy { titleSortKey(gridTitle(it)) }
        GridSort.TITLE_DESC -> items.sortedByDescending { titleSortKey(gridTitle(it)) }
        GridSort.YEAR_DESC -> items.sortedWith(compareBy<Any> { gridYear(it) == null }.thenByDescending { gridYear(it) })
        GridSort.YEAR_ASC -> items.sortedWith(compareBy<Any> { gridYear(it) == null }.thenBy { gridYear(it) })
        GridSort.RATING_DESC -> items.sortedWith(compareBy<Any> { gridRating(it) == null }.thenByDescending { gridRating(it) })
        GridSort.RATING_ASC -> items.sortedWith(compareBy<Any> { gridRating(it) == null }.thenBy { gridRating(it) })
    }
    return base.filter { item ->
        (genre < 0 || gridGenres(item)?.contains(genre) == true) && when (filter) {
            WatchFilter.ALL -> true
            WatchFilter.UNWATCHED -> !gridWatched(item)
            WatchFilter.WATCHED -> gridWatched(item)
        }
    }
}

/**
 * One poster cell: click and long click pass through the cell's LongClickGuard; the cell records
 * focus for the group's re-entry and the return, and takes the first-poster and jump requesters.
 */
@Composable
internal fun MoviesGridPosterItem(
    index: Int, items: List<Any>, onClick: (Any) -> Unit, onLongClick: (Any) -> Unit, focusEntry: FocusEntry,
    focusItems: List<Any>, focusRestore: GridFocusRestore, firstRequester: FocusRequester, restoreRequester: FocusRequester,
    restoreIndex: State<Int>, classId: Int,
) {
    val item = items[index]
    val guard = rememberLongClickGuard()
    val click = remember(onClick, item) { guard.click { onClick(item) } }
    val longClick = remember(onLongClick, item) { guard.longClick { onLongClick(item) } }
    var modifier = guard.keyModifier().then(focusEntry.itemModifier(index, focusItems.lastIndex))
        .then(focusRestore.itemModifier(index, focusItems.lastIndex))
    if (index == 0) modifier = modifier.focusRequester(firstRequester)
    if (index == restoreIndex.value) modifier = modifier.focusRequester(restoreRequester)
    val movie = item as? Movie
    val show = item as? TvShow
    PosterCard(
        title = gridTitle(item), posterUrl = movie?.posterUrl ?: show?.posterUrl, modifier = modifier.aspectRatio(2f / 3f),
        watched = gridWatched(item),
        resumeFraction = movie?.takeIf { classId == 0 && it.resumeMs > 0 && it.durationMs > 0 }?.let { it.resumeMs.toFloat() / it.durationMs },
        onClick = click, onLongClick = longClick,
    )
}

/** Swallows Up and Down while a replayed move runs, so a held key cannot overtake it. */
internal fun DirectionalGridPivot.onKeyEvent(event: KeyEvent): Boolean =
    replaying && event.type == KeyEventType.KeyDown && (event.key == Key.DirectionUp || event.key == Key.DirectionDown)
