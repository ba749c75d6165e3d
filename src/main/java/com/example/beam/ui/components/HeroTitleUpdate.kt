/*
 * Commits a new title and logo pair to the shared state once the logo has either loaded or failed,
 * then optionally fades the title layer in.
 */
package com.example.beam.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.withContext

internal suspend fun HeroTitleUpdate(
    title: String,
    logoUrl: String?,
    animateChanges: Boolean,
    underlay: Pair<String, String?>?,
    ready: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    loadedTitle: MutableState<Pair<String, String?>?>,
    fade: Animatable<Float, AnimationVector1D>
) {
    // While the logo is still pending, nothing is written, so the previous title stays on screen.
    if (ready.value || failed.value) {
        // A failed logo is dropped, so the committed pair holds only the text, e.g. ("Dune",
        // null).
        val finalLogo = logoUrl?.takeIf { !failed.value }
        loadedTitle.value = title to finalLogo
        // The fade runs only when a previous title existed to cross from.
        if (animateChanges && underlay != null) {
            withContext(HeroMotion.INSTANCE) {
                // Each change fades in from clear.
                fade.snapTo(0f)
                fade.animateTo(1f, tween(300, easing = LinearEasing))
            }
        }
    }
}
