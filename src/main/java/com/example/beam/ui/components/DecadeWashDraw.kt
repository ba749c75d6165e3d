/*
 * Paints a three-layer background into a DrawScope on each call: the sweep brush over the whole
 * area, then a filled circle of the highlight brush, then the foot brush over the whole area.
 */
package com.example.beam.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill

/** Draws the decade wash behind its content: the sweep, a round highlight, then the foot gradient. */
internal class DecadeWashDraw(private val sweep: Brush, private val highlight: Brush, private val highlightR: Float, private val highlightAt: Offset, private val foot: Brush) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
    scope.drawRect(sweep)
    // Order matters because each draw paints over the last, so the foot gradient lies on top of
    // both the highlight and the sweep.
    scope.drawCircle(brush = highlight, radius = highlightR, center = highlightAt, alpha = 1f, style = Fill)
    scope.drawRect(foot)
    }
}
