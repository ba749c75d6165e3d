/*
 * Animates the veil alpha to its target with the given tween, suspending until it finishes or is
 * cancelled.
 */
package com.example.beam.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

internal suspend fun veilAlphaAnimation(veilAlpha: Animatable<Float, AnimationVector1D>, targetVeil: Float, spec: TweenSpec<Float>) {
    veilAlpha.animateTo(targetVeil, spec)
}
