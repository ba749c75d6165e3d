/*
 * Runs when the licence screen opens. It requests focus first, then refreshes the licence on the
 * IO dispatcher.
 */
package com.example.beam.ui.screens

import android.content.Context
import androidx.compose.ui.focus.FocusRequester
import com.example.beam.data.License
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Request focus when the licence screen opens, then refresh the
 * cached licence state.
 */
internal suspend fun CoroutineScope.licenceScreenFocus(
    context: Context,
    focus: FocusRequester,
) {
    // A focus failure is caught here so the refresh below still runs.
    try { focus.requestFocus() } catch (_: Throwable) {}
    // Refresh the cached state without forcing.
    withContext(Dispatchers.IO) { License.refresh(context, force = false) }
}
