/*
 * Animates the top band alpha to its target with the given tween, suspending until it finishes or
 * is cancelled.
 */
package com.example.beam.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

internal suspend fun topBandAlphaAnimation(topBandAlpha: Animatable<Float, AnimationVector1D>, targetTopBand: Float, spec: TweenSpec<Float>) {
    topBandAlpha.animateTo(targetTopBand, spec)
}
