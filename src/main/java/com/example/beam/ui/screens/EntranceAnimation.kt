/*
 * Moves five alpha or visibility values of the detail hero toward their targets. They either jump
 * there at once or run through five coroutines that share one tween, so they fade in step.
 */
package com.example.beam.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween

import com.example.beam.ui.components.HeroMotion

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Mène le veil, le hero, les chips et les bandeaux du haut vers leurs cibles : figés aussitôt au retour ([snappingReturn]), sinon cinq animations lancées en [HeroMotion] ; le timing suit le sens du veil ([targetVeil] > valeur courante → 650 ms, sinon 550 ms). */
internal suspend fun entranceAnimation(
    scope: CoroutineScope,
    snappingReturn: BooleanArray,
    veilAlpha: Animatable<Float, AnimationVector1D>,
    targetVeil: Float,
    heroVisibility: Animatable<Float, AnimationVector1D>,
    targetHero: Float,
    chipsAlpha: Animatable<Float, AnimationVector1D>,
    targetChips: Float,
    topEdgeAlpha: Animatable<Float, AnimationVector1D>,
    targetTopEdge: Float,
    topBandAlpha: Animatable<Float, AnimationVector1D>,
    targetTopBand: Float,
) {
    // The flag is only read here at index 0, and this function never clears it.
    if (snappingReturn[0]) {
        // Retour : la fiche réapparaît en place, sans fondu.
        veilAlpha.snapTo(targetVeil); heroVisibility.snapTo(targetHero); chipsAlpha.snapTo(targetChips)
        topEdgeAlpha.snapTo(targetTopEdge); topBandAlpha.snapTo(targetTopBand)
    } else {
        // Veil qui monte : fondu de 650 ms ; veil qui descend : 550 ms.
        val veilChange = targetVeil > veilAlpha.value
        // For example, a veil at 0.3 with target 1.0 picks 650 ms. A target equal to or below the
        // current value, such as 0.3 to 0.3, picks 550 ms.
        val animSpec: TweenSpec<Float> =
            if (veilChange) tween(650, easing = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)) else tween(550, easing = FastOutSlowInEasing)
        // Each launch returns at once, so this function finishes before the fades do. A later
        // animateTo or snapTo on the same Animatable cancels an animation still running there.
        scope.launch(HeroMotion.INSTANCE) { veilAlphaAnimation(veilAlpha, targetVeil, animSpec) }
        scope.launch(HeroMotion.INSTANCE) { heroVisibilityAnimation(heroVisibility, targetHero, animSpec) }
        scope.launch(HeroMotion.INSTANCE) { chipsAlphaAnimation(chipsAlpha, targetChips, animSpec) }
        scope.launch(HeroMotion.INSTANCE) { topEdgeAlphaAnimation(topEdgeAlpha, targetTopEdge, animSpec) }
        scope.launch(HeroMotion.INSTANCE) { topBandAlphaAnimation(topBandAlpha, targetTopBand, animSpec) }
    }
}
