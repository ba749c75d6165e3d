/*
 * The Up Next card's background: a dark translucent rounded panel; focused, it gets a light
 * border and a lighter fill.
 */
package com.example.beam.ui.components

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

internal fun upNextCardBackground(density: Float, focused: Boolean): Drawable = GradientDrawable().apply {
    cornerRadius = 12 * density
    setColor(if (focused) 0xE62A2F3A.toInt() else 0xCC14161C.toInt())
    setStroke((2 * density).toInt().coerceAtLeast(1), if (focused) 0xFFFFFFFF.toInt() else 0x33FFFFFF)
}
