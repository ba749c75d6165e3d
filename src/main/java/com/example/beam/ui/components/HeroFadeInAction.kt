/*
 * A suspend action that animates fade linearly to 1 over 300 ms and suspends until that animation
 * ends.
 */
package com.example.beam.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

private class HeroFadeInAction(
    val fade: Animatable<Float, *>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        fade.animateTo(1f, tween(durationMillis = 300, easing = LinearEasing))
    }
}
