/*
 * Performs a one-shot focus restore onto the surprise tile, driven by a boolean flag that it
 * resets itself.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/**
 * Restore focus to the surprise tile once when the surprise-navigation flag is set,
 * clearing the flag first.
 */
suspend fun CoroutineScope.restoreSurpriseFocus(
    surpriseNav: MutableState<Boolean>,
    surpriseFocus: FocusRequester,
) {
    if (!surpriseNav.value) return
    // The flag is cleared before suspending, so a second call returns early and the restore runs
    // once per set.
    surpriseNav.value = false
    withFrameNanos { }
    try {
        surpriseFocus.requestFocus()
    } catch (_: Throwable) {
    }
}
