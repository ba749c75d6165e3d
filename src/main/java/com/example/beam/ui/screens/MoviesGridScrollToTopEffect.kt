/*
 * Runs a back-to-top request: aligns the pivot to the top, jumps the grid to item 0, waits a
 * frame, then focuses the first poster inside the focus entry's bypass.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.withFrameNanos

import kotlinx.coroutines.launch

internal class MoviesGridScrollToTopEffect(
    val dirPivot: com.example.beam.ui.components.DirectionalGridPivot,
    val gridState: androidx.tv.foundation.lazy.grid.TvLazyGridState,
    val gridEntry: com.example.beam.ui.components.FocusEntry,
    val backToTop: androidx.compose.runtime.MutableState<Int>,
    val firstPosterFocus: androidx.compose.ui.focus.FocusRequester) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // A counter at zero or below means no request is pending, so nothing moves.
        if (backToTop.value <= 0) return
        dirPivot.alignTop()
        gridState.scrollToItem(0)
        // let the scroll settle for one frame before moving focus
        withFrameNanos { }
        gridEntry.bypass {
            scope.launch {
                // A failed focus request is ignored and focus stays where it was.
                try { firstPosterFocus.requestFocus() } catch (e: Throwable) {}
            }
        }
    }
}
