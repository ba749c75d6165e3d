/*
 * Builds a graphics-layer block whose alpha is the complement of the fade, e.g. 0.25 gives 0.75
 * opacity.
 */
package com.example.beam.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

internal fun HeroTitleFadeInverse(fade: Animatable<Float, AnimationVector1D>): GraphicsLayerScope.() -> Unit = { alpha = 1f - fade.value }
