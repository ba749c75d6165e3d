/*
 * Filters key events around a pause overlay held in PauseSaver. It drops every key while an exit
 * is pending and swallows the leftovers of the key that dismissed the overlay. Volume keys pass
 * through; other keys either restart the idle timer or dismiss the active overlay.
 */
package com.example.beam.ui.components

import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.widget.FrameLayout
import java.util.concurrent.atomic.AtomicReference

internal class PauseKeyFrameLayout(
    wrapper: ContextThemeWrapper,
    private val exitPopCancel: AtomicReference<*>,
    private val pauseSaver: PauseSaver,
) : FrameLayout(wrapper) {
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Drop every key while an exit is pending.
        if (exitPopCancel.get() != null) return true
        // Any key resets the count.
        UpNextCardState.autoAdvanceCount = 0
        val r = pauseSaver
        val e = event
        val keyCode = e.keyCode
        // If the key that closed the overlay is still in flight, eat its repeats and
        // its ACTION_UP before the player sees them.
        val swallow = r.swallowKey
        if (swallow != null && keyCode == swallow) when {
            // For example, D-pad center dismisses the overlay and sets swallowKey. Its repeats
            // fall to the else branch, and its ACTION_UP clears the slot, both consumed. A fresh
            // down with repeat count 0 means the release was missed, so the slot clears and the
            // key is handled normally.
            e.action == 0 && e.repeatCount == 0 -> r.swallowKey = null
            e.action == 1 -> { r.swallowKey = null; return true }
            else -> return true
        }
        // Volume keys pass straight through without touching the overlay.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
            keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
            keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
        ) {
            return super.dispatchKeyEvent(e)
        }
        if (!r.active) {
            // Overlay not active: every key passes through; a key down (re)schedules
            // the idle timer.
            if (e.action == 0) r.scheduleIdle(/* armFlash = */ true)
            return super.dispatchKeyEvent(e)
        }
        // Overlay active: a key down dismisses it. Play keys pass through to the player;
        // any other key is consumed and its ACTION_UP swallowed (see above).
        if (e.action != 0) return true
        val resumesPlayback = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
            keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
        // Play keys dismiss the overlay without flash feedback and fall through, so the player
        // receives them.
        r.dismiss(/* flashFeedback = */ !resumesPlayback)
        if (!resumesPlayback) {
            r.swallowKey = keyCode
            return true
        }
        return super.dispatchKeyEvent(e)
    }
}
