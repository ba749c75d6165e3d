/*
 * Reports whether the last focused index, capped at the last visible item, is currently laid out
 * in the grid; an empty layout counts as not visible.
 */
package com.example.beam.ui.screens

internal class MoviesGridItemVisibleCheck(
    val classId: Int,
    val visible: List<Any>,
    val gridState: androidx.tv.foundation.lazy.grid.TvLazyGridState,
    val gridEntry: com.example.beam.ui.components.FocusEntry) {
    operator fun invoke(): Boolean {
        val target = gridEntry.lastFocused.coerceAtMost(visible.lastIndex)
        val info = gridState.layoutInfo.visibleItemsInfo
        if (info.isEmpty()) return false
        return info.any { it.index == target }
    }
}
