/*
 * Sets layer alpha from the fade using ModulateAlpha compositing, which applies alpha to each draw
 * call rather than rendering to an offscreen buffer first.
 */
package com.example.beam.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope

internal fun HeroTitleFadeModulated(fade: Animatable<Float, AnimationVector1D>): GraphicsLayerScope.() -> Unit = {
            alpha = fade.value
            compositingStrategy = CompositingStrategy.ModulateAlpha
        }
