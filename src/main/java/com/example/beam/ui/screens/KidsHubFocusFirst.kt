/*
 * Requests focus once for each distinct requester instance, after the first composition.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.FocusRequester

/** Focuses the first content rail. */
@Composable
private fun FocusFirst(focusRequester: FocusRequester) {
    LaunchedEffect(focusRequester) {
        // Any exception from requestFocus is ignored, for example when the requester is not yet
        // attached.
        runCatching { focusRequester.requestFocus() }
    }
}
