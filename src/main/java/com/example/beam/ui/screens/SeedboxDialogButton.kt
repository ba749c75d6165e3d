/*
 * Supplies the text inside a dialog button's Box, choosing between a save label and a second
 * action label by classId.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

// Button label content; classId 0 is the save button, any other id the follow-up action.
internal class SeedboxDialogButton(
    val classId: Int,
    val canSave: Boolean,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // The save label is dimmed to onSurfaceVariant while canSave is false.
        if (classId == 0) {
            Text(
                "Save",
                modifier = Modifier.padding(horizontal = 26.dp, vertical = 10.dp),
                color = if (canSave) MaterialTheme.colorScheme.onPrimary
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelLarge
            )
            // Returning here keeps the second label from also being drawn.
            return
        }
        // For the other button, canSave swaps the label between two actions while color and
        // padding stay fixed.
        Text(
            if (canSave) "Run in background" else "View Library",
            modifier = Modifier.padding(horizontal = 28.dp, vertical = 12.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
