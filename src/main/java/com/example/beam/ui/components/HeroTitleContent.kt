/*
 * Shows a title that switches only after its logo resolves: keyed state tracks readiness and
 * failure per title and logo, and an effect commits the change and drives the fade.
 */
package com.example.beam.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

@Composable
fun HeroTitle(
    title: String,
    logoUrl: String?,
    animateChanges: Boolean = true,
    onLogoFailed: () -> Unit = HeroTitleEmptyAction
) {
    // A new title or logo resets this; with no logo there is nothing to wait for, so it starts
    // true.
    val ready = remember(title, logoUrl) { mutableStateOf(logoUrl == null) }
    val failed = remember(title, logoUrl) { mutableStateOf(false) }
    // Not keyed, so the last committed title survives changes and serves as the underlay.
    val loadedTitle = remember { mutableStateOf<Pair<String, String?>?>(null) }
    val fade = remember { Animatable(1f) }
    // Title shown before the current change, faded out while the new one fades in
    val underlay = loadedTitle.value
    LaunchedEffect(title, logoUrl, ready.value, failed.value) {
        HeroTitleUpdate(title, logoUrl, animateChanges, underlay, ready, failed, loadedTitle, fade)
    }
    // Before any commit, the incoming title is shown directly.
    BasicText(
        text = loadedTitle.value?.first ?: title,
        modifier = Modifier.graphicsLayer(HeroTitleFade(fade))
    )
}
