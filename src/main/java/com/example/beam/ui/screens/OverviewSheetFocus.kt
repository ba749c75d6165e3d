/*
 * runCatching stops any exception from requestFocus from propagating into the calling coroutine.
 */
package com.example.beam.ui.screens

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/** Requests focus on the sheet's close button; a failed request is ignored. */
private suspend fun CoroutineScope.requestCloseFocus(closeFocus: FocusRequester) {
    runCatching { closeFocus.requestFocus() }
}
