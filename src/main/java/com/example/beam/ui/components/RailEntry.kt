/*
 * Remembers which item of a TV lazy row last held focus so that focus entering the row returns
 * there; item modifiers record focus and attach the shared enterTarget, which rowModifier routes
 * entry to.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.example.beam.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.tv.foundation.lazy.list.TvLazyListState

class RailEntry(
    val state: TvLazyListState,
    lastFocusedState: MutableState<Int>,
) {
    val enterTarget = FocusRequester()
    /**
     * Backed by the caller's MutableState, so it only outlives this object if the caller keeps
     * that state.
     */
    var lastFocused: Int by lastFocusedState
        private set

    fun itemModifier(index: Int, maxIndex: Int): Modifier {
        // Item that receives focus when the row is entered: the last focused one,
        // clamped to the row, or the first visible one if nothing was focused yet.
        val focusIndex = when {
            lastFocused < 0 -> state.firstVisibleItemIndex
            // For example, lastFocused 9 with maxIndex 5 sends entry to item 5 after the row
            // shrinks.
            lastFocused > maxIndex -> maxIndex
            else -> lastFocused
        }
        var modifier: Modifier = Modifier.onFocusChanged {
            if (it.isFocused) lastFocused = index
        }
        if (index == focusIndex) modifier = modifier.focusRequester(enterTarget)
        // Cancelling left on item 0 and right on the last item keeps horizontal moves from leaving
        // the row.
        if (index == 0 || index == maxIndex)
            modifier = modifier.focusProperties {
                if (index == 0) left = FocusRequester.Cancel
                if (index == maxIndex) right = FocusRequester.Cancel
            }
        return modifier
    }

    fun rowModifier(): Modifier = Modifier.focusProperties { enter = { enterTarget } }

    suspend fun reset() {
        lastFocused = 0
        state.scrollToItem(0)
        // Wait one frame so the first item is laid out before requesting focus.
        withFrameNanos { }
        // requestFocus throws when no item holds enterTarget, as in an empty row, so the failure
        // is swallowed.
        runCatching { enterTarget.requestFocus() }
    }
}
