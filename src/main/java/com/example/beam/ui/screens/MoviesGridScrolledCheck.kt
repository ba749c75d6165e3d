/*
 * True once the grid has moved from the very top, either by item index or by pixel offset within
 * the first item.
 */
package com.example.beam.ui.screens

internal class MoviesGridScrolledCheck(
    val gridState: androidx.tv.foundation.lazy.grid.TvLazyGridState) {
    operator fun invoke(): Boolean {
        return gridState.firstVisibleItemIndex > 0 || gridState.firstVisibleItemScrollOffset > 0
    }
}
