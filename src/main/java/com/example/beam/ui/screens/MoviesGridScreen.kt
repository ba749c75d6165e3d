/*
 * The movies and TV shows grids of a source (mega, local, box, kids): the header (search, sort,
 * watch filter, surprise and the genre filter's pill) over the five-column poster grid of
 * MoviesGridContent. Search runs over the LibrarySearch index built off the main thread; without
 * a query the titles are filtered by genre and watch state and sorted. Back scrolls a moved grid
 * to the top first; a return from a title's page focuses the poster it was opened from.
 */
package com.example.beam.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import com.example.beam.data.LibrarySearch
import com.example.beam.data.Movie
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.ui.components.DirectionalGridPivot
import com.example.beam.ui.components.FocusEntry
import com.example.beam.ui.components.GridFocusRestore
import com.example.beam.ui.components.GridHeader
import com.example.beam.ui.components.GridSort
import com.example.beam.ui.components.PosterCard
import com.example.beam.ui.components.WatchFilter
import com.example.beam.ui.components.rememberLongClickGuard
import com.example.beam.ui.components.titleSortKey

@Suppress("UNCHECKED_CAST")
@Composable
fun MoviesGridScreen(movies: List<Movie>, onMovieClick: (Movie) -> Unit, onMovieLongClick: (Movie) -> Unit, initialGenre: Int) =
    LibraryGridScreen(0, movies, onMovieClick as (Any) -> Unit, onMovieLongClick as (Any) -> Unit, initialGenre)

@Suppress("UNCHECKED_CAST")
@Composable
fun TvShowsGridScreen(shows: List<TvShow>, onShowClick: (TvShow) -> Unit, onShowLongClick: (TvShow) -> Unit) =
    LibraryGridScreen(1, shows, onShowClick as (Any) -> Unit, onShowLongClick as (Any) -> Unit, -1)

/** Title, year, rating, genres and watch state of a grid title (classId 0 movies, else shows). */
private fun gridTitle(item: Any) = if (item is Movie) item.title else (item as TvShow).title
private fun gridYear(item: Any) = (if (item is Movie) item.year else (item as TvShow).year)?.take(4)?.toIntOrNull()
private fun gridRating(item: Any) = if (item is Movie) item.imdbRating ?: item.rating else (item as TvShow).let { it.imdbRating ?: it.rating }
private fun gridGenres(item: Any): List<*>? = if (item is Movie) item.genreIds else (item as TvShow).genreIds
private fun gridWatched(item: Any) = if (item is Movie) item.watched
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

@Suppress("UNCHECKED_CAST")
@Composable
private fun LibraryGridScreen(classId: Int, items: List<Any>, onClick: (Any) -> Unit, onLongClick: (Any) -> Unit, initialGenre: Int) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val query = rememberSaveable { mutableStateOf("") }
    val sort = rememberSaveable { mutableStateOf(GridSort.TITLE_ASC) }
    val watchFilter = rememberSaveable { mutableStateOf(WatchFilter.ALL) }
    val genre = rememberSaveable { mutableStateOf(initialGenre) }
    val index = produceState<LibrarySearch.Index?>(null, items) {
        if (classId == 0) MoviesGridSearchIndexProducer(items as List<Movie>)(this) else produceSearchIndex(items as List<TvShow>)
    }
    val hits = remember(index.value, query.value) { index.value?.let { LibrarySearch.search(it, query.value) }?.sortedBy { it.tier }?.map { it.item } }
    val visible = remember(items, genre.value, watchFilter.value, sort.value, hits) {
        gridVisible(items, genre.value, watchFilter.value, sort.value, hits)
    }
    val gridState = rememberTvLazyGridState()
    val gridEntry = remember { FocusEntry() }
    val dirPivot = remember(gridState) { DirectionalGridPivot(gridState, scope, focusManager, MoviesGridFocusedIndex(gridEntry)::invoke) }
    // The poster last focused, saved with the back stack entry so a return lands on it.
    val restoreIndex = rememberSaveable { mutableStateOf(-1) }
    val focusRestore = remember { GridFocusRestore(restoreIndex.value) { i: Int -> restoreIndex.value = i } }
    val firstPosterFocus = remember { FocusRequester() }
    val jumpFocus = remember { FocusRequester() }
    val jumpTarget = remember { mutableStateOf(-1) }
    val jumpGen = remember { mutableStateOf(0) }
    val backToTop = remember { mutableStateOf(0) }
    val surpriseFocus = remember { FocusRequester() }
    val surpriseNav = rememberSaveable { mutableStateOf(false) }
    val lastPick = rememberSaveable { mutableStateOf<String?>(null) }
    val onSurprise = remember(visible) { MoviesGridPickRandom(classId, visible, context, onClick, watchFilter, lastPick, surpriseNav)::invoke }

    LaunchedEffect(Unit) {
        if (surpriseNav.value) { restoreSurpriseFocus(surpriseNav, surpriseFocus); return@LaunchedEffect }
        withFrameNanos { }
        runCatching { if (focusRestore.restoreIndex >= 0) focusRestore.requester.requestFocus() else firstPosterFocus.requestFocus() }
    }
    LaunchedEffect(jumpGen.value) { jumpToGridTarget(dirPivot, gridState, gridEntry, jumpGen, jumpTarget, jumpFocus) }
    LaunchedEffect(backToTop.value) { scrollGridToTop(dirPivot, gridState, gridEntry, backToTop, firstPosterFocus) }
    BackHandler(enabled = remember(gridState) { derivedStateOf(MoviesGridScrolledCheck(gridState)::invoke) }.value) { backToTop.value += 1 }

    Column(Modifier.fillMaxSize()) {
        val genres = if (classId == 0) TmdbRepository.MOVIE_GENRES else TmdbRepository.TV_GENRES
        GridHeader(
            query.value, { query.value = it }, sort.value, { sort.value = it }, watchFilter.value, { watchFilter.value = it },
            onSurprise, surpriseFocus, Modifier.fillMaxWidth().padding(start = 32.dp, top = 20.dp, end = 32.dp),
            genres[genre.value] ?: "", { genre.value = -1 },
        )
        BoxWithConstraints(Modifier.fillMaxWidth().weight(1f)) {
            MoviesGridContent(classId, dirPivot, gridEntry, visible, gridState, onClick, onLongClick, focusRestore, items,
                firstPosterFocus, jumpFocus, jumpTarget, sort, query, jumpGen)(this)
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
