/*
 * Draws the five-column poster grid and, once the full list has 60 or more items, an A–Z strip
 * over its right edge. Items come from MoviesGridItemsBuilder, the group focus modifier checks
 * on-screen state through MoviesGridItemVisibleCheck, and key events pass through the directional
 * pivot first. A strip jump only writes the target index and bumps jumpGen; MoviesGridJumpEffect
 * is what scrolls and focuses.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid

import com.example.beam.ui.components.DirectionalGridPivot
import com.example.beam.ui.components.FocusEntry
import com.example.beam.ui.components.GridFocusRestore
import com.example.beam.ui.components.GridSort
import com.example.beam.ui.components.posterGridEndPadding

internal class MoviesGridContent(
    val classId: Int,
    val dirPivot: DirectionalGridPivot,
    val gridEntry: FocusEntry,
    val visible: List<Any>,
    val gridState: androidx.tv.foundation.lazy.grid.TvLazyGridState,
    val onMovieClick: (Any) -> Unit,
    val onMovieLongClick: (Any) -> Unit,
    val focusRestore: GridFocusRestore,
    val movies: List<Any>,
    val firstPosterFocus: FocusRequester,
    val jumpFocus: FocusRequester,
    val jumpTarget: MutableState<Int>,
    val sort: State<GridSort>,
    val query: State<String>,
    val jumpGen: MutableState<Int>) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val density = LocalDensity.current
        // Recomputed only when the box size or density changes.
        val endPadDp = remember(scope.constraints.maxWidth, scope.constraints.maxHeight, density) {
            val w = scope.constraints.maxWidth
            val h = scope.constraints.maxHeight
            // The height passed is the box height minus the grid's 16 dp top and 24 dp bottom
            // padding; for example 1080 px at density 1 gives 1040 px.
            posterGridEndPadding(density, w, h - (with(density) { 24.dp.roundToPx() } + with(density) { 16.dp.roundToPx() }), 32.dp, 16.dp)
        }
        TvLazyVerticalGrid(
            columns = TvGridCells.Fixed(5),
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 16.dp, bottom = 24.dp)
                .then(gridEntry.groupModifier(
                    redirect = remember(gridEntry, visible, gridState) {
                        // Remembered so the modifier keeps the same function until the list, grid
                        // state or focus entry change.
                        MoviesGridItemVisibleCheck(classId, visible, gridState, gridEntry)::invoke
                    },
                ))
                .then(Modifier.onPreviewKeyEvent { dirPivot.onKeyEvent(it) }),
            state = gridState,
            contentPadding = PaddingValues(start = 32.dp, end = 32.dp, bottom = endPadDp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            pivotOffsets = dirPivot.offsets,
            content = remember(visible, onMovieClick, onMovieLongClick, gridEntry, focusRestore) {
                // Rebuilt only when the list, callbacks, focus entry or focus restore change.
                MoviesGridItemsBuilder(classId, visible, onMovieClick, onMovieLongClick, gridEntry, focusRestore, firstPosterFocus, jumpFocus, jumpTarget)::invoke
            },
        )
        // A–Z jump strip, only for big libraries (60+ items); it is enabled only
        // while sorted by title and no search query is active.
        if (movies.size >= 60) {
            val stripSort = sort.value
            // Buckets come from the visible titles, read as Movie for classId 0 and TvShow
            // otherwise, while the 60-item test above uses the full list.
            val letters = remember(visible) {
                com.example.beam.ui.components.alphabetBuckets(visible.mapTo(ArrayList()) {
                    when (classId) {
                        0 -> (it as com.example.beam.data.Movie).title
                        else -> (it as com.example.beam.data.TvShow).title
                    }
                })
            }
            val strip = (stripSort == com.example.beam.ui.components.GridSort.TITLE_ASC ||
                stripSort == com.example.beam.ui.components.GridSort.TITLE_DESC) &&
                query.value.isBlank()
            // Passed as a function, so the letter is worked out from the focused index each time
            // the strip asks for it.
            val focusedLetter = remember(visible, gridEntry) {
                MoviesGridLetterAt(classId, visible, gridEntry)::invoke
            }
            // The index is written before jumpGen rises, so the new target is in place when the
            // generation changes; a second tap on the same letter still changes jumpGen, for
            // example from 1 to 2.
            val onJump = remember {
                { index: Int -> jumpTarget.value = index; jumpGen.value += 1 }
            }
            com.example.beam.ui.components.AlphabetStrip(
                sort = stripSort,
                buckets = letters,
                enabled = strip,
                currentLetter = { focusedLetter() ?: '#' },
                onJump = { it?.let(onJump) },
                modifier = with(scope) { Modifier.align(Alignment.CenterEnd) }
                    .padding(end = 0.dp, top = 16.dp, bottom = 24.dp),
            )
        }
    }
}
