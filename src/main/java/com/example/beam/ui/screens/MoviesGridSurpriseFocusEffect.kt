/*
 * Consumes the one-shot flag set by a random pick: clears it first so it runs once, waits one
 * frame, then requests focus on the surprise target, ignoring any failure.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.withFrameNanos

internal class MoviesGridSurpriseFocusEffect(
    val surpriseNav: androidx.compose.runtime.MutableState<Boolean>,
    val surpriseFocus: androidx.compose.ui.focus.FocusRequester) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        if (!surpriseNav.value) return
        surpriseNav.value = false
        withFrameNanos { }
        try { surpriseFocus.requestFocus() } catch (e: Throwable) {}
    }
}
