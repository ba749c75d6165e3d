/*
 * Animates the hero visibility to its target with the given tween, suspending until it finishes or
 * is cancelled.
 */
package com.example.beam.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

internal suspend fun heroVisibilityAnimation(heroVisibility: Animatable<Float, AnimationVector1D>, targetHero: Float, spec: TweenSpec<Float>) {
    heroVisibility.animateTo(targetHero, spec)
}
