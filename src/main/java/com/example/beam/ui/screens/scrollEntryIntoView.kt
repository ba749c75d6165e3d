/*
 * Performs the one-time entry scroll. It jumps the list to the entry episode, derives the pivot
 * fraction from the laid-out viewport, then focuses the entry row, waiting a frame between steps
 * so composition catches up.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListState
import com.example.beam.data.Episode

/**
 * Scrolls the list to the entry episode, records the pivot fraction, then moves focus to it.
 * No-op unless entry focus is still pending and there are episodes.
 */
internal suspend fun scrollEntryIntoView(
    episodes: List<Episode>,
    listState: TvLazyListState,
    entryIndex: Int,
    entryFocusPending: MutableState<Boolean>,
    visited: MutableState<Boolean>,
    pivotFraction: MutableState<Float>,
    entryFocus: FocusRequester,
) {
    if (!entryFocusPending.value || episodes.isEmpty()) return
    // Clearing the flag before suspending means a repeated call returns early instead of repeating
    // the scroll.
    entryFocusPending.value = false
    visited.value = true
    listState.scrollToItem(entryIndex) // snap so the target is composed immediately
    withFrameNanos {} // a frame so the target has laid out
    // Pivot at the list's content start, as a fraction of the viewport height.
    val info = listState.layoutInfo
    val vh = info.viewportSize.height.toFloat()
    // A 1000px viewport with start offset -48 gives 48 / 1000 = 0.048. A zero height keeps the old
    // fraction.
    if (vh > 0f) pivotFraction.value = (-info.viewportStartOffset.toFloat()) / vh
    // Wait another frame so the target's focus requester is attached before we request focus.
    withFrameNanos {}
    runCatching { entryFocus.requestFocus() }
}
