/*
 * Requests focus through the given requester, discarding any exception the request throws.
 */
package com.example.beam.ui.components

import androidx.compose.ui.focus.FocusRequester

private suspend fun FocusRequestEffect1(requester: FocusRequester) {
    try {
        requester.requestFocus()
    } catch (_: Throwable) {
    }
}
