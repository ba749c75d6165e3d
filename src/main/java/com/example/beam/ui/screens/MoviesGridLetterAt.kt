/*
 * Returns the alphabet letter of the title at the last focused index, clamped into the list's
 * range, reading the item as a Movie when classId is 0 and as a TvShow otherwise.
 */
package com.example.beam.ui.screens

import com.example.beam.ui.components.FocusEntry

internal class MoviesGridLetterAt(
    val classId: Int,
    val visible: List<Any>,
    val gridEntry: FocusEntry) {
    operator fun invoke(): Char? {
        if (visible.isEmpty()) return null
        val i = gridEntry.lastFocused.coerceIn(0, visible.lastIndex)
        return when (classId) {
            0 -> com.example.beam.ui.components.alphabetLetterOf((visible[i] as com.example.beam.data.Movie).title)
            else -> com.example.beam.ui.components.alphabetLetterOf((visible[i] as com.example.beam.data.TvShow).title)
        }
    }
}
