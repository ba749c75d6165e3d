/*
 * Forces a licence refresh off the main thread, then writes a message into note and resets the
 * caller's busy flag.
 */
package com.example.beam.ui.screens

import android.content.Context
import com.example.beam.data.License
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Force a refresh of the cached state from the server and say what
 * happened.
 */
internal suspend fun checkNow(
    context: Context,
    note: androidx.compose.runtime.MutableState<String?>,
    busy: androidx.compose.runtime.MutableState<Boolean>,
) {
    withContext(Dispatchers.IO) { License.refresh(context, force = true) }
    // Compared with == false, so any value of lastReachable other than false reports Up to date.
    note.value = if (License.lastReachable == false)
        "Can't reach the licence server. Check the internet connection."
    else "Up to date."
    busy.value = false
}
