/*
 * Asks the requester for focus and ignores anything the request throws.
 */
package com.example.beam.ui.screens

import androidx.compose.ui.focus.FocusRequester

suspend fun focusRequestEffect(requester: FocusRequester) {
    try {
        requester.requestFocus()
    } catch (e: Throwable) {}
}
