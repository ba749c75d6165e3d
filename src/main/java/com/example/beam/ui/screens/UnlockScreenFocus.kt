/*
 * Gives the unlock screen focus from a coroutine and catches any throwable that requestFocus
 * raises.
 */
package com.example.beam.ui.screens

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/** Request focus when the unlock screen appears; failures are ignored. */
internal suspend fun CoroutineScope.unlockScreenFocus(focus: FocusRequester) {
    try { focus.requestFocus() } catch (_: Throwable) {}
}
