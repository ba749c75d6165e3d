/*
 * Builds a draw block that skips drawing the content once the fade reaches 1, e.g. 0.6 still
 * draws.
 */
package com.example.beam.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

internal fun HeroTitleFadeDraw(fade: Animatable<Float, AnimationVector1D>): ContentDrawScope.() -> Unit = {
            if (fade.value < 1f) drawContent()
        }
