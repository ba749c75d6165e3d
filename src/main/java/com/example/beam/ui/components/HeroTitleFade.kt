/*
 * Builds a layer block taking alpha from the fade; reading it inside the block updates each frame
 * without recomposition.
 */
package com.example.beam.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

internal fun HeroTitleFade(fade: Animatable<Float, AnimationVector1D>): GraphicsLayerScope.() -> Unit = { alpha = fade.value }
