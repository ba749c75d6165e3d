/*
 * Re-focuses a grid's restore target a single time, waiting one frame after the first run before
 * it asks.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

/**
 * Once per GridFocusRestore: wait a frame, then re-focus the restore target.
 * restoreIndex < 0 means there is nothing to restore.
 */
internal suspend fun gridFocusRestoreFrame(consumed: MutableState<Boolean>, requester: GridFocusRestore) {
    if (consumed.value) return
    // Marked consumed before the index check, so a negative index also uses up the single attempt.
    consumed.value = true

    if (requester.restoreIndex < 0) return

    // Suspends until the next frame before focus is requested.
    withFrameNanos {}
    try {
        requester.requester.requestFocus()
    } catch (_: Throwable) {
        // Focus failures are ignored.
    }
}
