/*
 * Re-invokes the rate chip through _Calls with the label, selection, enabled state and click
 * handler captured at construction.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import coil.util._Calls

/** Recomposition callback that re-invokes the rate chip with updated changed flags. */
private class RateChipContent(
    private val label: String,
    private val selected: Boolean,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val changed: Int,
) {
    @Composable
    operator fun invoke(composer: Composer, changed: Int) {
        // Flags come from the captured changed value with bit 0 set, so a stored 2 enters
        // Updater.updateChangedFlags as 3.
        _Calls.`_access$RateChip`(label, selected, enabled, onClick, composer, Updater.updateChangedFlags(this.changed or 1))
    }
}
