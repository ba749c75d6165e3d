/*
 * Asks the requester for focus and ignores any Throwable raised by that request.
 */
package com.example.beam.ui.components

import androidx.compose.ui.focus.FocusRequester

private suspend fun FocusRequestEffect2(requester: FocusRequester) {
    try {
        requester.requestFocus()
    } catch (_: Throwable) {
    }
}
