/*
 * Updates the seedbox editing index held in a MutableIntState, with classId picking the action: 0
 * and any unlisted id reset it to 0, while 1 and 2 add one to it.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableIntState
import com.example.beam.ui.components.CardShape

internal class SeedboxEditCallback(
    private val editingSeedbox: MutableIntState,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> { editingSeedbox.intValue = 0 }
            1 -> {
                @Suppress("UNUSED_VARIABLE")
                val shape: RoundedCornerShape = CardShape
                // For example, 2 becomes 3.
                editingSeedbox.intValue = editingSeedbox.intValue + 1
            }
            2 -> { editingSeedbox.intValue = editingSeedbox.intValue + 1 }
            else -> { editingSeedbox.intValue = 0 }
        }
    }
}
