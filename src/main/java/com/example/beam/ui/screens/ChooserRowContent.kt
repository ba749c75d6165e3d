/*
 * Stores a row's title, description and click handler so the row can be invoked later as a
 * composable that takes no arguments; the kind chooses which row draws them.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable

// Restart block for ChooserRow (kind 0) and AssignmentRow (any other kind)
class ChooserRowContent(
    private val title: String,
    private val desc: String,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> ChooserRow(title, desc, onClick)
            else -> AssignmentRow(title, desc, onClick)
        }
    }
}
