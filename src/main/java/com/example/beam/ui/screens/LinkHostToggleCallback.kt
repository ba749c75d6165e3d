/*
 * Writes a state slot of type Any? according to classId: 0 and 6 store false, 3 to 5 store true,
 * and 1 and 2 invert the current value.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState

internal class LinkHostToggleCallback(
    private val editingLinkHost: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> { editingLinkHost.value = false }
            // Needs the current value to be a Boolean, or the cast throws.
            1 -> { editingLinkHost.value = !(editingLinkHost.value as Boolean) }
            2 -> { editingLinkHost.value = !(editingLinkHost.value as Boolean) }
            3 -> { editingLinkHost.value = true }
            4 -> { editingLinkHost.value = true }
            5 -> { editingLinkHost.value = true }
            6 -> { editingLinkHost.value = false }
            else -> { editingLinkHost.value = (editingLinkHost.value as Number).toInt() + 1 }
        }
    }
}
