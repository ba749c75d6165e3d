/*
 * Replays a rail move by shifting the list slightly and then asking the focus manager to step one
 * row.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.tv.foundation.lazy.list.TvLazyListState

/**
 * Nudges the list a few pixels in the direction of travel, waits one frame, then moves focus down
 * or up. [railReplaying] is cleared however this ends.
 */
internal suspend fun replayRailScroll(
    listState: TvLazyListState,
    down: Boolean,
    focusManager: FocusManager,
    railReplaying: BooleanArray,
) {
    // railReplaying is a one-element array used as a shared flag, and clearing it in finally also
    // covers cancellation.
    try {
        listState.scrollBy(if (down) 8f else -8f)
        // Suspending until the next frame lets the 8-pixel shift be laid out before focus looks
        // for the next row.
        withFrameNanos { }
        focusManager.moveFocus(if (down) FocusDirection.Down else FocusDirection.Up)
    } finally { railReplaying[0] = false }
}
