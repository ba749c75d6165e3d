/*
 * Each positive change of the reset id calls reset on the rail entry that currently has focus.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import com.example.beam.ui.components.RailEntry

/** On a reset request, resets the currently focused rail. */
@Composable
internal fun KidsHubRowReset(
    resetRequestId: MutableState<Int>,
    focusedRailIndex: MutableState<Int>,
    railEntries: List<RailEntry>,
) {
    LaunchedEffect(resetRequestId.value) {
        // A negative index means no rail has focus; otherwise it must be below railEntries.size.
        if (resetRequestId.value > 0 && focusedRailIndex.value >= 0) {
            railEntries[focusedRailIndex.value].reset()
        }
    }
}
