/*
 * Builds a TV kids hub: a header with Movies and TV Shows pills, then rails for keep watching,
 * movies and shows, or an empty-state message when all three lists are empty. Clicking a tile
 * saves its rail index in saveable state. On the next visit, initial focus lands on that rail if
 * it still has items, otherwise on the first non-empty rail. Two back handlers undo scrolling: one
 * scrolls the last focused rail back to its start, the other scrolls the list to the top and
 * refocuses the first rail. Rail indices 0, 1 and 2 are shared by the focus tracking, the rail
 * entries and the saved index.
 */
package com.example.beam.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.ui.components.GridPivot
import com.example.beam.ui.components.rememberRailEntry
import com.example.beam.ui.theme.KidsAccentSoft

/**
 * Holds the three content lists and the click, long-press and grid callbacks that the composable
 * body hands to its rails and header pills; the fields themselves hold no UI state.
 */
internal class `KidsHubScreenKt$KidsHubScreen$1`(private val keepWatching: List<ContinueWatchingItem>,
                                               private val movies: List<Movie>,
                                               private val shows: List<TvShow>,
                                               private val onPlay: (ContinueWatchingItem) -> Unit,
                                               private val onKeepOptions: (ContinueWatchingItem) -> Unit,
                                               private val onMovieClick: (Movie) -> Unit,
                                               private val onMovieOptions: (Movie) -> Unit,
                                               private val onShowClick: (TvShow) -> Unit,
                                               private val onShowOptions: (TvShow) -> Unit,
                                               private val onMoviesGrid: () -> Unit,
                                               private val onShowsGrid: () -> Unit) {
    @Composable
    operator fun invoke() {
        val firstTile = remember { FocusRequester() }
        // Runs once after the first composition, when the requester is already attached either to
        // the return rail or, when nothing is shown, to the Movies pill; runCatching discards the
        // exception requestFocus throws if no node carries the requester.
        LaunchedEffect(Unit) { runCatching { firstTile.requestFocus() } }
        // Set to true together with cachedRowIndex just before leaving through a tile click, and
        // saved so both can outlive this screen leaving composition while its saved state is kept.
        val consumedReturnIndex = rememberSaveable { mutableStateOf(false) }
        val cachedRowIndex = rememberSaveable { mutableStateOf(0) }
        // The saved row is used only once, on the first composition after coming back.
        val returningRow = remember {
            // Example: after clicking a movie, the flag is true and cachedRowIndex is 1, so
            // returningRow is 1; on a visit with no prior click the flag is false and the result
            // is -1.
            val row = if (consumedReturnIndex.value) cachedRowIndex.value else -1
            // Clearing the flag means a later entry into composition without a new click falls
            // back to the first available row.
            consumedReturnIndex.value = false
            row
        }
        val hasKeep = keepWatching.isNotEmpty()
        val hasMovies = movies.isNotEmpty()
        val hasShows = shows.isNotEmpty()
        // Fixed priority: keep watching, then movies, then shows; -1 means all three lists are
        // empty.
        val firstAvailableRow = when {
            hasKeep -> 0
            hasMovies -> 1
            hasShows -> 2
            else -> -1
        }
        // The saved row wins only if its list is still non-empty. Example: returningRow 1 with
        // movies now empty, keep watching empty and shows present gives firstAvailableRow 2, so
        // focus goes to the shows rail.
        val effectiveReturnIndex = when {
            returningRow == 0 && hasKeep -> 0
            returningRow == 1 && hasMovies -> 1
            returningRow == 2 && hasShows -> 2
            else -> firstAvailableRow
        }

        // Always attached to the top rail (firstAvailableRow) and focused after the header back
        // action scrolls the list to the top.
        val targetRequester = remember { FocusRequester() }
        // Index of the rail that most recently held focus, -1 until any does; it selects which
        // rail state the row back handler inspects and scrolls.
        val topDownLastRow = remember { mutableStateOf(-1) }
        val listState = rememberTvLazyListState()
        // derivedStateOf limits recomposition to flips of the boolean rather than every change of
        // scroll position.
        val showFixedHeader by remember { derivedStateOf { listState.firstVisibleItemIndex > 0 } }
        val headerScrollTarget = remember { mutableStateOf(0) }
        // Enabled only while the list is scrolled past its first item; each press bumps the
        // counter so the keyed effect below restarts even on repeated presses.
        BackHandler(enabled = showFixedHeader) {
            headerScrollTarget.value++
        }
        LaunchedEffect(headerScrollTarget.value) {
            // The guard skips the initial run with value 0; the scroll completes before focusing
            // so the top rail is composed and its requester attached.
            if (headerScrollTarget.value > 0) {
                listState.scrollToItem(0)
                runCatching { targetRequester.requestFocus() }
            }
        }

        // One entry per rail, indexed like topDownLastRow and cachedRowIndex; each call is
        // remembered by its position, so the order and count of these calls must stay fixed.
        val railEntries = listOf(rememberRailEntry(), rememberRailEntry(), rememberRailEntry())
        val rowNavigated by remember {
            derivedStateOf {
                (railEntries.getOrNull(topDownLastRow.value)?.state?.firstVisibleItemIndex ?: 0) > 0
            }
        }
        val rowsScrollTarget = remember { mutableStateOf(0) }
        val hasTopDownEntry = topDownLastRow.value >= 0
        // Read during composition, so the handler's enabled flag follows topDownLastRow and the
        // rail's scroll position as they change.
        val shouldInterceptRowBack = hasTopDownEntry && rowNavigated
        BackHandler(enabled = shouldInterceptRowBack) {
            rowsScrollTarget.value++
        }
        // Same counter pattern as the header handler: the initial value 0 does nothing; the rail
        // goes back to its first card, which takes focus.
        KidsHubRowReset(rowsScrollTarget, topDownLastRow, railEntries)

        // Tracks the focused rail and attaches the restore and top-row focus requesters.
        fun railFocusModifier(rowIndex: Int): Modifier {
            // hasFocus stays true while any tile inside the rail is focused, so moving between
            // tiles keeps the same rail index.
            var modifier = Modifier.onFocusChanged { if (it.hasFocus) topDownLastRow.value = rowIndex }
            // Example: with keep watching empty and returningRow -1, effectiveReturnIndex and
            // firstAvailableRow are both 1, so the movies rail gets both requesters.
            if (rowIndex == effectiveReturnIndex) {
                modifier = modifier.then(Modifier.focusRequester(firstTile))
            }
            return if (rowIndex == firstAvailableRow) modifier.then(Modifier.focusRequester(targetRequester)) else modifier
        }

        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.padding(start = 48.dp, top = 22.dp, end = 48.dp, bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .background(
                            KidsAccentSoft,
                            CircleShape
                        ), contentAlignment = Alignment.Center
                ) {
                    Text("🧸", style = MaterialTheme.typography.titleMedium)
                }
                Text(
                    "Kids",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(Modifier.width(10.dp))
                // The Movies pill takes the initial focus requester only when no rail exists to
                // hold it.
                KidsPill(
                    "Movies",
                    onMoviesGrid,
                    if (effectiveReturnIndex == -1) firstTile else null
                )
                KidsPill("TV Shows", onShowsGrid, null)
            }

            // Reached only when all three lists are empty, since effectiveReturnIndex otherwise
            // falls back to a real row.
            if (effectiveReturnIndex == -1) {
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "Nothing here yet — long-press a title in the main library\nand pick \"Add to Kids\".",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            } else {
                // Uses listState so the header back handler can both detect and undo vertical
                // scrolling.
                TvLazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    state = listState,
                    contentPadding = PaddingValues(top = 10.dp, bottom = 48.dp),
                    pivotOffsets = GridPivot
                ) {
                    // Only the keep watching rail is omitted when empty; the movies and shows
                    // calls below are made whatever their lists hold.
                    if (keepWatching.isNotEmpty()) {
                        item {
                            // Each click stores its rail index and raises the flag before invoking
                            // the callback, so the saved values are in place before the screen is
                            // left.
                            ContinueWatchingRow(
                                items = keepWatching,
                                onClick = { item ->
                                    cachedRowIndex.value = 0
                                    consumedReturnIndex.value = true
                                    onPlay(item)
                                },
                                onMoreOptions = onKeepOptions,
                                modifier = railFocusModifier(0),
                                railEntry = railEntries[0]
                            )
                        }
                    }
                    // Rows 1 and 2 record their index the same way as the keep watching rail.
                    cardsRowOrEmpty(
                        label = "Movies",
                        items = movies,
                        railEntry = railEntries[1],
                        modifier = railFocusModifier(1),
                        onPlay = { movie ->
                            cachedRowIndex.value = 1
                            consumedReturnIndex.value = true
                            onMovieClick(movie)
                        },
                        onLongClick = onMovieOptions,
                        cardLabel = { it.title },
                        posterUrl = { it.posterUrl },
                    )
                    cardsRowOrEmpty(
                        label = "TV Shows",
                        items = shows,
                        railEntry = railEntries[2],
                        modifier = railFocusModifier(2),
                        onPlay = { show ->
                            cachedRowIndex.value = 2
                            consumedReturnIndex.value = true
                            onShowClick(show)
                        },
                        onLongClick = onShowOptions,
                        cardLabel = { it.title },
                        posterUrl = { it.posterUrl },
                    )
                }
            }
        }
    }
}
