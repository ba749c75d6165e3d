/*
 * Brings a rail item back into view and focus after a return to the screen. Each of up to four
 * attempts scrolls the column so returnIndex sits a PagePivot.parentFraction share of the viewport
 * below the top, waits a frame, requests focus, then waits another frame. For example, a fraction
 * of 0.3 on a 1000 px viewport gives an offset of -300. The loop stops early once pendingReturn is
 * cleared. snappingReturn[0] is true for the whole run and is reset in finally, even on
 * cancellation or early return.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListState
import com.example.beam.ui.components.PagePivot

internal suspend fun restoreRailFocus(
    returnIndex: Int,
    snappingReturn: BooleanArray,
    columnState: TvLazyListState,
    railReturnFocus: FocusRequester,
    pendingReturn: MutableState<Any?>
) {
    // A negative index means there is nothing to restore, so the flag is never raised.
    if (returnIndex < 0) return
    snappingReturn[0] = true
    try {
        repeat(4) { attempt ->
            val viewport = columnState.layoutInfo.viewportEndOffset - columnState.layoutInfo.viewportStartOffset
            val parentOffset = -(viewport * PagePivot.parentFraction).toInt()
            columnState.scrollToItem(
                index = returnIndex,
                scrollOffset = parentOffset,
            )
            // Lets the scrolled item be laid out before focus is requested.
            withFrameNanos { }
            try {
                railReturnFocus.requestFocus()
            } catch (e: Throwable) {
                // Failed focus requests are ignored; the next attempt retries.
            }
            withFrameNanos { }
            // Stop retrying once the pending return has been cleared.
            if (pendingReturn.value == null) {
                return
            }
        }
    } finally {
        snappingReturn[0] = false
    }
}
