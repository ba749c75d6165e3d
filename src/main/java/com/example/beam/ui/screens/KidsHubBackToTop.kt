/*
 * Each new positive request id jumps the list straight to its first item, without animation, then
 * moves focus to the top element.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListState

/** On a back-to-top request, scrolls the list to the first item and focuses the top element. */
@Composable
private fun KidsHubBackToTop(
    listState: TvLazyListState,
    backToTopRequestId: MutableState<Int>,
    topFocusRequester: FocusRequester,
) {
    LaunchedEffect(backToTopRequestId.value) {
        // The id starts at zero, so the first composition does nothing; only an increment counts
        // as a request.
        if (backToTopRequestId.value <= 0) return@LaunchedEffect
        listState.scrollToItem(0)
        // Waits one frame so item 0 is laid out before focus is requested on it.
        withFrameNanos { }
        runCatching { topFocusRequester.requestFocus() }
    }
}
