/*
 * Runs a pending letter jump: aligns the pivot to the top, scrolls the grid to the target index,
 * waits one frame for the scroll to settle, then focuses the jump requester with the focus entry
 * bypassed.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.withFrameNanos

import kotlinx.coroutines.launch

internal class MoviesGridJumpEffect(
    val dirPivot: com.example.beam.ui.components.DirectionalGridPivot,
    val gridState: androidx.tv.foundation.lazy.grid.TvLazyGridState,
    val gridEntry: com.example.beam.ui.components.FocusEntry,
    val jumpGen: androidx.compose.runtime.MutableState<Int>,
    val jumpTarget: androidx.compose.runtime.MutableState<Int>,
    val jumpFocus: androidx.compose.ui.focus.FocusRequester) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // A generation of zero means no jump has happened yet; a negative target means no index
        // was chosen.
        if (jumpGen.value <= 0 || jumpTarget.value < 0) return
        dirPivot.alignTop()
        gridState.scrollToItem(jumpTarget.value)
        withFrameNanos { }
        gridEntry.bypass {
            scope.launch {
                try { jumpFocus.requestFocus() } catch (e: Throwable) {}
            }
        }
    }
}
