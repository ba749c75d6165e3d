/*
 * Maps hero focus and the column's scroll position to a dim stage of 0, 1 or 2, reading both each
 * time the function is invoked.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListState

/**
 * Dim level for the detail screen: 0 while the hero is focused; otherwise 2 once the
 * column is past its first item or scrolled beyond the row-2 threshold, 1 beyond the
 * row-1 threshold, else 0.
 */
internal class DimStageThreshold(
    private val columnState: TvLazyListState,
    private val row2ThresholdPx: Int,
    private val row1ThresholdPx: Int,
    private val heroFocused: MutableState<Boolean>
) : () -> Int {
    override fun invoke(): Int =
        when {
            heroFocused.value -> 0
            // For example, with thresholds 300 (row 2) and 100 (row 1), an offset of 150 gives 1
            // and 350 gives 2.
            columnState.firstVisibleItemIndex > 0 ||
                columnState.firstVisibleItemScrollOffset > row2ThresholdPx -> 2
            columnState.firstVisibleItemScrollOffset > row1ThresholdPx -> 1
            else -> 0
        }
}
