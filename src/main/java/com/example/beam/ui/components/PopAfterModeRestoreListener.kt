/*
 * Waits for a display to stop changing before running finish. Each change on targetDisplayId
 * reposts finish after a quiet period: 400 ms when clearAllPending is set, otherwise 2000 ms,
 * replacing only finish.
 */
package com.example.beam.ui.components

import android.hardware.display.DisplayManager
import android.os.Handler

internal class PopAfterModeRestoreListener(
    private val targetDisplayId: Int,
    private val handler: Handler,
    private val finish: Runnable,
    private val clearAllPending: Boolean
) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {}
    override fun onDisplayRemoved(displayId: Int) {}

    // Every change of the target display restarts the delay, so finish runs once the display has settled.
    override fun onDisplayChanged(displayId: Int) {
        if (displayId != targetDisplayId) return
        if (clearAllPending) {
            // Drops everything queued on this handler, not just finish, including work posted by
            // other users of the same handler.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(finish, 400L)
        } else {
            handler.removeCallbacks(finish)
            handler.postDelayed(finish, 2000L)
        }
    }
}
