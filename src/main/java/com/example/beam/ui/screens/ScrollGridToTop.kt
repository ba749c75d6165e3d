/*
 * Returns the grid to its first item on demand: when backToTop holds a positive count, it calls
 * dirPivot.alignTop, scrolls to index 0, waits one frame, then asks the first poster for focus
 * inside gridEntry.bypass.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.grid.TvLazyGridState
import com.example.beam.ui.components.DirectionalGridPivot
import com.example.beam.ui.components.FocusEntry
import kotlinx.coroutines.CoroutineScope

/** Jump the grid back to its top, then focus the first poster after the next frame. */
suspend fun CoroutineScope.scrollGridToTop(
    dirPivot: DirectionalGridPivot,
    gridState: TvLazyGridState,
    gridEntry: FocusEntry,
    backToTop: State<Int>,
    firstPosterFocus: FocusRequester,
) {
    if (backToTop.value <= 0) return
    dirPivot.alignTop()
    gridState.scrollToItem(0)
    // Waiting a frame lets item 0 be composed before focus is requested on it.
    withFrameNanos { }
    gridEntry.bypass {
        try {
            firstPosterFocus.requestFocus()
        } catch (_: Throwable) {
        }
    }
}
