/*
 * Supplies fresh state holders through a zero-argument factory, with the starting value picked by
 * an integer selector. Every call builds a new MutableState, so two invocations never share a
 * holder. The values come in only a few kinds: false, null, empty string, -1, GridSort.TITLE_ASC
 * and WatchFilter.ALL.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import com.example.beam.ui.components.GridSort
import com.example.beam.ui.components.WatchFilter

/** Initial value for one of the detail screen's remembered state slots, chosen by [classId]. */
private class FocusedOnceState(private val classId: Int) : () -> MutableState<Any?> {
    override fun invoke(): MutableState<Any?> {
        // With structural equality, assigning a value equal to the current one, such as "" again,
        // counts as no change and notifies no readers.
        val policy = structuralEqualityPolicy<Any?>()
        return when (classId) {
            0 -> mutableStateOf(false, policy)
            1 -> mutableStateOf(null, policy)
            2 -> mutableStateOf(false, policy)
            3 -> mutableStateOf(false, policy)
            4 -> mutableStateOf(false, policy)
            5 -> mutableStateOf(-1, policy)
            6 -> mutableStateOf(false, policy)
            7 -> mutableStateOf(null, policy)
            8 -> mutableStateOf(null, policy)
            9 -> mutableStateOf(null, policy)
            10 -> mutableStateOf(false, policy)
            11 -> mutableStateOf("", policy)
            12 -> mutableStateOf("", policy)
            13 -> mutableStateOf(GridSort.TITLE_ASC, policy)
            14 -> mutableStateOf(false, policy)
            15 -> mutableStateOf(WatchFilter.ALL, policy)
            16 -> mutableStateOf("", policy)
            17 -> mutableStateOf("", policy)
            18 -> mutableStateOf(GridSort.TITLE_ASC, policy)
            // Any selector above 19, or a negative one, reaches the else branch and starts at
            // WatchFilter.ALL, just as 15 does.
            19 -> mutableStateOf(false, policy)
            else -> mutableStateOf(WatchFilter.ALL, policy)
        }
    }
}
