/*
 * Gates a card's click on a key-down seen in its region. A key press arms the guard, and a long
 * click disarms it before acting, so a click that follows the long press does nothing until
 * another key press re-arms it.
 */
package com.example.beam.ui.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

/**
 * Keeps a long-press from also firing the card's click: [longClick] disarms the
 * guard, and [click] runs its action only while the guard is armed. One instance
 * per long-pressable card region.
 */
internal class LongClickGuard {

    /**
     * Starts false, so a click before any key-down in this region is ignored.
     */
    var armed = false

    /** Run [action] only while the guard is armed. */
    fun click(action: () -> Unit): () -> Unit = {
        if (armed) action()
    }

    /** Disarm the guard, then run [action]. */
    fun longClick(action: () -> Unit): () -> Unit = {
        armed = false
        action()
    }

    /** Arms the guard when a key press starts inside this region; never consumes the event. */
    fun keyModifier(): Modifier = Modifier.onPreviewKeyEvent { event ->
        if (event.type == KeyEventType.KeyDown) armed = true
        // Returning false passes the key event on to the click and long-click handlers.
        false
    }
}
