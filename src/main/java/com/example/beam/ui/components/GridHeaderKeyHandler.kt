/*
 * Bundles two search-field handlers into one callable selected by kind. Kind 0 ends editing and
 * returns Unit. Any other kind reads a key event and returns whether it consumed that event.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController

// kind 0: keyboard action that hides the keyboard and ends editing.
// Otherwise: key handler that, when BACK is released, hides the keyboard, ends
// editing and consumes the event.
internal class GridHeaderKeyHandler(
    private val keyboard: SoftwareKeyboardController?,
    private val editing: MutableState<Boolean>,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> {
            hideKeyboard()
            // Clearing editing here is what lets the focus effect move focus back to the pill.
            editing.value = false
            Unit
        }

        else -> {
            // Non-zero kinds must be given a KeyEvent, and any other argument, null included,
            // makes this cast throw.
            val ke = p as KeyEvent
            if (ke.key != Key.Back) {
                false
            } else if (ke.type != KeyEventType.KeyUp) {
                false
            } else {
                hideKeyboard()
                editing.value = false
                true
            }
        }
    }

    // Hide the on-screen keyboard.
    private fun hideKeyboard() {
        keyboard?.hide()
    }
}
