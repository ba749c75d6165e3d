/*
 * Keeps refreshing the licence while the unlock screen waits, and publishes reachability through
 * offline after every attempt.
 */
package com.example.beam.ui.screens

import android.os.SystemClock
import com.example.beam.data.License
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Poll the licence state with a forced refresh every 5 seconds for
 * up to 15 minutes, updating [offline] each time, until the licence
 * is no longer blocked.
 */
internal suspend fun pollLicence(
    context: android.content.Context,
    polling: androidx.compose.runtime.MutableState<Boolean>,
    offline: androidx.compose.runtime.MutableState<Boolean>,
) {
    polling.value = true
    // elapsedRealtime is monotonic, so wall-clock changes cannot stretch or cut the 15-minute
    // window. At 5 seconds per round the loop runs at most about 180 rounds, plus refresh time.
    val deadline = SystemClock.elapsedRealtime() + 15 * 60_000L
    while (SystemClock.elapsedRealtime() < deadline) {
        val state = withContext(Dispatchers.IO) {
            License.refresh(context, force = true)
        }
        // Set on every round, so offline reflects only the latest attempt.
        offline.value = License.lastReachable == false
        if (!state.blocked) return // no longer blocked
        delay(5_000)
    }
    // Reached only when the deadline passes with the licence still blocked.
    polling.value = false
}
