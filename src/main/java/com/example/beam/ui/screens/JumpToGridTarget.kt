/*
 * Moves the grid to a requested index: a positive jumpGen marks a pending request and jumpTarget
 * names the item, which is scrolled to after dirPivot.alignTop and focused a frame later inside
 * gridEntry.bypass.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.grid.TvLazyGridState
import com.example.beam.ui.components.DirectionalGridPivot
import com.example.beam.ui.components.FocusEntry
import kotlinx.coroutines.CoroutineScope

/** Scroll to a specific grid item and focus it after the next frame. */
suspend fun CoroutineScope.jumpToGridTarget(
    dirPivot: DirectionalGridPivot,
    gridState: TvLazyGridState,
    gridEntry: FocusEntry,
    jumpGen: State<Int>,
    jumpTarget: State<Int>,
    jumpFocus: FocusRequester,
) {
    if (jumpGen.value <= 0) return
    val tgt = jumpTarget.value
    // A negative target means none is set, so jumpGen 2 with target -1 does nothing.
    if (tgt < 0) return
    dirPivot.alignTop()
    gridState.scrollToItem(tgt)
    withFrameNanos { }
    gridEntry.bypass {
        try {
            jumpFocus.requestFocus()
        } catch (_: Throwable) {
        }
    }
}
