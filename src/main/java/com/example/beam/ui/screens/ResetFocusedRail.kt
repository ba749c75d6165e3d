/*
 * Nothing runs until rowReset is above zero. A null focusedRail key skips the reset, and otherwise
 * the entry is looked up in railEntries by that key.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import com.example.beam.ui.components.RailEntry

/**
 * Once [rowReset] has been bumped, resets the rail whose key is held in [focusedRail].
 */
internal suspend fun resetFocusedRail(
    rowReset: MutableState<Int>,
    focusedRail: MutableState<String?>,
    railEntries: List<RailEntry>,
) {
    if (rowReset.value > 0) {
        focusedRail.value?.let { key ->
            val entry = entryFor(key, railEntries)
            entry.reset()
        }
    }
}
