/*
 * Starts playback once the display has settled after a frame-rate switch: every change of the
 * display restarts a 2 s quiet wait (PopAfterModeRestoreListener), and a start is also posted
 * 2 s ahead in case no change is reported. Audio held off for the switch is turned back on. The
 * teardown, stored in settleCancel, unregisters and drops the pending start; it runs once.
 */
package com.example.beam.ui.components

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

fun startAfterDisplaySettle(activity: Activity, player: ExoPlayer, settleCancel: AtomicReference<(() -> Unit)?>) {
    val displayManager = activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    val handler = Handler(Looper.getMainLooper())
    val listener = Ref.ObjectRef<Any?>()
    val start = Ref.ObjectRef<Any?>()
    val tornDown = AtomicBoolean()
    val teardown: () -> Unit = {
        if (tornDown.compareAndSet(false, true)) {
            startAfterDisplaySettleTeardown(listener, start, handler, settleCancel, displayManager, activity)
        }
    }
    val startNow = Runnable {
        teardown()
        val params = player.trackSelectionParameters
        if (C.TRACK_TYPE_AUDIO in params.disabledTrackTypes) {
            player.trackSelectionParameters = params.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false).build()
        }
        player.playWhenReady = true
    }
    start.element = startNow
    val displayListener = PopAfterModeRestoreListener(displayOf(activity)?.displayId ?: 0, handler, startNow, false)
    listener.element = displayListener
    settleCancel.set(teardown)
    displayManager.registerDisplayListener(displayListener, handler)
    handler.postDelayed(startNow, 2000L)
}

/** Unregisters the display listener, drops the pending start and empties the cancel slot. */
fun startAfterDisplaySettleTeardown(
    listener: Ref.ObjectRef<*>,
    start: Ref.ObjectRef<*>,
    handler: Handler,
    settleCancel: AtomicReference<in Nothing?>,
    displayManager: DisplayManager,
    activity: Activity,
) {
    (listener.element as? DisplayManager.DisplayListener)?.let { displayManager.unregisterDisplayListener(it) }
    (start.element as? Runnable)?.let { handler.removeCallbacks(it) }
    settleCancel.set(null)
}
