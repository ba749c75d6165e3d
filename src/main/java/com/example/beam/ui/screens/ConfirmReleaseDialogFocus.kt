/*
 * Moves focus to the confirm-release dialog from a coroutine, and any throwable from requestFocus
 * stays inside this function.
 */
package com.example.beam.ui.screens

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/** Request focus for the confirm-release dialog; failures are ignored. */
internal suspend fun CoroutineScope.focusConfirmRelease(focus: FocusRequester) {
    try { focus.requestFocus() } catch (_: Throwable) {}
}
