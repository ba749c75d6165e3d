/*
 * A layout callback that turns a row's position inside the list into the shared pivot fraction. It
 * keeps the row at least the safe padding from either edge.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Density

/**
 * Records where the focused row's top sits within the list, as a fraction of the list's height.
 * The top is clamped to the safe band so anchoring stays stable as focus moves.
 *
 * Does nothing until both layouts are attached and the list has a height.
 */
private class PivotFractionUpdater(
    private val density: Density,
    private val listCoords: MutableState<LayoutCoordinates?>,
    private val safePadDp: Dp,
    private val pivotFraction: MutableState<Float>,
) : (LayoutCoordinates?) -> Unit {
    override fun invoke(c: LayoutCoordinates?) {
        val list = listCoords.value ?: return
        if (c == null || !c.isAttached || !list.isAttached) return
        val vh = list.size.height.toFloat()
        if (vh <= 0f) return
        val rect = list.localBoundingBoxOf(c, false)
        val margin = with(density) { safePadDp.toPx() }
        // When the row plus two margins exceeds the height, bandEnd floors at margin so coerceIn
        // still gets a valid range.
        val bandEnd = (vh - margin - rect.height).coerceAtLeast(margin)
        // Height 1000, margin 48 and a 200-tall row at top 900 give bandEnd 752 and a fraction of
        // 0.752.
        pivotFraction.value = rect.top.coerceIn(margin, bandEnd) / vh
    }
}
