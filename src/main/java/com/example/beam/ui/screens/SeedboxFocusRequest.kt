/*
 * Requests focus through a FocusRequester, ignoring any exception the request throws.
 */
package com.example.beam.ui.screens

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.requestHostFocus(hostFocus: FocusRequester) {
    try { hostFocus.requestFocus() } catch (_: Throwable) {}
}
