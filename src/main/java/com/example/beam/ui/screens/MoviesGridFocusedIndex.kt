/*
 * Exposes the focus entry's last focused index as a function, read fresh on each call.
 */
package com.example.beam.ui.screens

import com.example.beam.ui.components.FocusEntry

internal class MoviesGridFocusedIndex(
    val gridEntry: FocusEntry) {
    operator fun invoke(): Int {
        return gridEntry.lastFocused
    }
}
