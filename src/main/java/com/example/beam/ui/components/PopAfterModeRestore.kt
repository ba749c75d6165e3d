/*
 * Leaves the player after a frame-rate switch: the app's own refresh rate is asked back, and
 * onPlaybackEnded runs once the display has been quiet for 400 ms after its last change (or after
 * 2 s when no change comes). The cancel hook in exitPopCancel unregisters and drops the pending
 * leave; while it is set, the player drops keys.
 */
package com.example.beam.ui.components

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import com.example.beam.data.SettingsStore
import java.util.concurrent.atomic.AtomicReference

fun popAfterModeRestore(activity: Activity, exitPopCancel: AtomicReference<(() -> Unit)?>, onPlaybackEnded: () -> Unit) {
    val displayManager = activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    // Its own handler, so the listener's clearing of pending work touches nothing else.
    val handler = Handler(Looper.getMainLooper())
    var listener: DisplayManager.DisplayListener? = null
    val cancel: () -> Unit = {
        listener?.let { displayManager.unregisterDisplayListener(it) }
        handler.removeCallbacksAndMessages(null)
    }
    val finish = Runnable {
        if (exitPopCancel.compareAndSet(cancel, null)) {
            cancel()
            onPlaybackEnded()
        }
    }
    listener = PopAfterModeRestoreListener(displayOf(activity)?.displayId ?: 0, handler, finish, true)
    exitPopCancel.getAndSet(cancel)?.invoke()
    displayManager.registerDisplayListener(listener, handler)
    SettingsStore.applyAppRefreshRate(activity, SettingsStore.getAppRefreshRate(activity))
    handler.postDelayed(finish, 2000L)
}
