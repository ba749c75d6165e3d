/*
 * Requests focus on the Play target once per focusedOnce state, running as a suspending body with
 * a CoroutineScope receiver.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class FocusPlayOnce (private val focusedOnce: MutableState<Boolean>,private val playFocus: FocusRequester) {
    suspend operator fun CoroutineScope.invoke() {
        // The flag is set before the request, so a failed request is never retried.
        if (!focusedOnce.value) {
            focusedOnce.value = true
            // Move focus to "Play" only the first time; failures are ignored
            runCatching { playFocus.requestFocus() }
        }
    }
}
