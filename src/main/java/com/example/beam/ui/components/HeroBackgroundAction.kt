/*
 * A suspend action that, only when ready, publishes visual as the shown hero background and then
 * fades it in. The 300 ms linear fade to 1 runs on the HeroMotion context and is skipped when
 * heroBackgroundSolid returns true for underlay, done and visual.
 */
package com.example.beam.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.withContext

internal class HeroBackgroundAction(
    private val ready: Boolean,
    private val visual: HeroVisual,
    private val shown: MutableState<HeroVisual?>,
    private val underlay: HeroVisual,
    private val done: SnapshotStateMap<HeroVisual, Boolean>,
    private val fade: Animatable<Float, *>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // When not ready, neither shown nor fade changes.
        if (!ready) return
        shown.value = visual
        if (!heroBackgroundSolid(underlay, done, visual)) {
            withContext(HeroMotion.INSTANCE) {
                fade.animateTo(1f, tween(durationMillis = 300, easing = LinearEasing))
            }
        }
    }
}
