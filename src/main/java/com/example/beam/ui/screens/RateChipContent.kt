/*
 * Re-invokes the rate chip through _Calls with the label, selection, enabled state and click
 * handler captured at construction.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/** Recomposition callback that re-invokes the rate chip with updated changed flags. */
private class RateChipContent(
    private val label: String,
    private val selected: Boolean,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val changed: Int,
) {
    operator fun invoke(composer: Composer, changed: Int) {
        // Flags come from the captured changed value with bit 0 set, so a stored 2 enters as 3.
        val body: @Composable () -> Unit = { RateChip(label, selected, enabled, onClick) }
        @Suppress("UNCHECKED_CAST")
        (body as (Composer, Int) -> Unit)(composer, this.changed or 1)
    }
}
