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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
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
import com.example.beam.ui.components.WatchFilter

@Suppress("UNCHECKED_CAST")
@Composable
fun MoviesGridScreen(movies: List<Movie>, onMovieClick: (Movie) -> Unit, onMovieLongClick: (Movie) -> Unit, initialGenre: Int) =
    LibraryGridScreen(0, movies, onMovieClick as (Any) -> Unit, onMovieLongClick as (Any) -> Unit, initialGenre)

@Suppress("UNCHECKED_CAST")
@Composable
fun TvShowsGridScreen(shows: List<TvShow>, onShowClick: (TvShow) -> Unit, onShowLongClick: (TvShow) -> Unit) =
    LibraryGridScreen(1, shows, onShowClick as (Any) -> Unit, onShowLongClick as (Any) -> Unit, -1)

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
        // A new order starts from its top; the keyed posters would keep the old first one in view wherever it went.
        GridHeader(
            query.value, { query.value = it }, sort.value, { sort.value = it; gridState.requestScrollToItem(0) }, watchFilter.value, { watchFilter.value = it },
            onSurprise, surpriseFocus, Modifier.fillMaxWidth().padding(start = 32.dp, top = 20.dp, end = 32.dp),
            genres[genre.value] ?: "", { genre.value = -1 },
        )
        BoxWithConstraints(Modifier.fillMaxWidth().weight(1f)) {
            MoviesGridContent(classId, dirPivot, gridEntry, visible, gridState, onClick, onLongClick, focusRestore, items,
                firstPosterFocus, jumpFocus, jumpTarget, sort, query, jumpGen)(this)
        }
    }
}
