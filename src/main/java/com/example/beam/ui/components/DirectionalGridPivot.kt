/*
 * Provides focus and scroll helpers for a lazy TV grid, built around a grid state, a coroutine
 * scope and a focus owner. The pivot offsets live in Compose state, so assigning them can trigger
 * recomposition of readers. Both focus movers cast the focus owner to FocusOwnerImpl before
 * moving. The upward path may scroll the grid state first and wait a frame. replay runs a supplied
 * move in the scope after two frames, with replaying held true until that move ends.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.tv.foundation.ExperimentalTvFoundationApi
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.lazy.grid.TvLazyGridLayoutInfo
import androidx.tv.foundation.lazy.grid.TvLazyGridState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Steers focus and scrolling of a six-column TV grid for directional keys.
 */
@OptIn(ExperimentalTvFoundationApi::class)
class DirectionalGridPivot(
    val state: TvLazyGridState,
    val scope: CoroutineScope,
    val focusManager: FocusManager,
    val focusedIndex: () -> Int,
) {
    val columns = 6
    /**
     * Plain field, not Compose state, so changing it does not trigger recomposition.
     */
    var replaying = false   // true while a replayed move runs
    /**
     * Structural equality means assigning a value equal to the current one is not recorded as a
     * state change.
     */
    var offsets by mutableStateOf(PivotOffsets(0f), structuralEqualityPolicy())

    /**
     * Resets the pivot so the focused item is aligned to the top of the grid.
     */
    fun alignTop() {
        offsets = PivotOffsets(0f)
    }

    /**
     * Moves focus one step down.
     */
    private suspend fun moveFocusSix() {
        focusManager.moveFocus(FocusDirection.Down)
    }

    /**
     * Moves focus one step up. Unless [problemFree], the grid is first scrolled up by
     * the item spacing plus a few pixels and one frame is awaited before the move.
     */
    private suspend fun scrollThenMoveFocus(problemFree: Boolean, info: TvLazyGridLayoutInfo) {
        if (problemFree) {
            focusManager.moveFocus(FocusDirection.Up)
            return
        }
        // The value is negative, so the grid scrolls toward its start; with 16 px spacing the
        // distance is -20 px.
        val distance = -(info.mainAxisItemSpacing + 4f)
        state.scrollBy(distance)
        // Waiting a frame lets the layout reflect the scroll before the focus search runs.
        withFrameNanos { }
        focusManager.moveFocus(FocusDirection.Up)
    }

    /**
     * Replays a key's [move] in [scope] after two frames, so it runs against the
     * settled layout; [replaying] is set for the duration.
     */
    fun replay(move: suspend () -> Unit) {
        scope.launch {
            replaying = true
            try {
                withFrameNanos { }
                withFrameNanos { }
                // The finally block clears the flag even if the move throws or the coroutine is
                // cancelled.
                move()
            } finally { replaying = false }
        }
    }
}
