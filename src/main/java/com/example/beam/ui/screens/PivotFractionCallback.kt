/*
 * Stores a row's top as a fraction of the list's height, clamped between a 64dp top margin and a
 * point 140dp above the bottom; missing, detached or zero-height layouts leave the old value.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

internal class PivotFractionCallback(
    private val density: Density,
    private val listCoords: State<LayoutCoordinates?>,
    private val pivotFraction: MutableState<Float>,
) : (LayoutCoordinates?) -> Unit {
    override fun invoke(row: LayoutCoordinates?) {
        val list = listCoords.value ?: return
        if (row == null || !row.isAttached || !list.isAttached) return

        val viewportPx = list.size.height.toFloat()
        if (viewportPx <= 0f) return

        // Row bounds relative to the list top, in px.
        val rowBounds = list.localBoundingBoxOf(row, false)
        val topInViewportPx = rowBounds.top
        val rowH = rowBounds.height

        val topMarginPx = with(density) { 64.dp.toPx() }
        // The row may move down no further than this distance above the list bottom.
        val bottomMarginPx = with(density) { 140.dp.toPx() }
        val minY = topMarginPx
        // coerceAtLeast keeps the range non-empty, since coerceIn throws when the maximum is below
        // the minimum.
        val maxY = (viewportPx - bottomMarginPx - rowH).coerceAtLeast(minY)

        val clampedYPx = topInViewportPx.coerceIn(minY, maxY)
        // At density 1 with a 1000px list and a 100px row, maxY is 760, so a row top at 900 gives
        // 0.76.
        pivotFraction.value = clampedYPx / viewportPx
    }
}
