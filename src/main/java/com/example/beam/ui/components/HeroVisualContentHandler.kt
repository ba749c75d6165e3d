/*
 * A single-argument callback that adapts an incoming value for a two-argument function, choosing
 * by classId. With 0 the value must be an image painter state and is passed after a 0; otherwise
 * it must be a pointer change and is passed with its position delta.
 */
package com.example.beam.ui.components

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import coil.compose.AsyncImagePainter

internal class HeroVisualContentHandler(
    private val classId: Int,
    private val function: (Any, Any) -> Unit,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (classId) {
            0 -> {
                function(0, value as AsyncImagePainter.State)
            }
            else -> {
                val change = value as PointerInputChange
                val delta = change.positionChange()
                function(change, delta)
                // The change is consumed after the function runs, so later pointer handlers see it
                // as consumed.
                change.consume()
            }
        }
    }
}
