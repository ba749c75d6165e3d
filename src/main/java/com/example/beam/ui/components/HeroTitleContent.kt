/*
 * Shows a title that switches only after its logo resolves: keyed state tracks readiness and
 * failure per title and logo, and an effect commits the change and drives the fade.
 */
package com.example.beam.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.ScaleFactor
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme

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
    val underlay = remember(title, logoUrl) { loadedTitle.value }
    LaunchedEffect(title, logoUrl, ready.value, failed.value) {
        HeroTitleUpdate(title, logoUrl, animateChanges, underlay, ready, failed, loadedTitle, fade)
    }
    Box {
        // The title shown before the change fades out under the new one.
        if (underlay != null && animateChanges) {
            HeroTitleFace(underlay, Modifier.graphicsLayer(HeroTitleFadeInverse(fade)).drawWithContent(HeroTitleFadeDraw(fade)), HeroTitleImageNoop2)
        }
        // Before any commit, the incoming title is shown directly.
        HeroTitleFace(
            loadedTitle.value ?: (title to null),
            Modifier.graphicsLayer(HeroTitleFadeModulated(fade)),
            HeroTitleLogoFailedNull(onLogoFailed, loadedTitle),
        )
        // The incoming logo loads unseen; its result sets ready or failed, which commits it.
        if (logoUrl != null && !ready.value && !failed.value) {
            TitleLogo(
                url = logoUrl,
                contentDescription = null,
                onFailed = HeroTitleLogoFailed(onLogoFailed, failed),
                modifier = Modifier.size(HeroLayout.TextWidth.dp, HeroLayout.LogoHeight.dp).graphicsLayer { alpha = 0f },
                contentScale = HeroLogoContentScale,
                onLoaded = { ready.value = true },
            )
        }
    }
}

/** A committed title: its logo when it has one, else the text. */
@Composable
private fun HeroTitleFace(face: Pair<String, String?>, modifier: Modifier, onLogoFailed: () -> Unit) {
    val logo = face.second
    if (logo != null) {
        TitleLogo(
            url = logo,
            contentDescription = face.first,
            onFailed = onLogoFailed,
            modifier = modifier.size(HeroLayout.TextWidth.dp, HeroLayout.LogoHeight.dp),
            contentScale = HeroLogoContentScale,
            onLoaded = HeroTitleImageNoop1,
        )
    } else {
        BasicText(
            text = face.first,
            modifier = modifier,
            style = MaterialTheme.typography.displaySmall.copy(color = MaterialTheme.colorScheme.onSurface),
            maxLines = 2,
        )
    }
}

/** The hero logo's ContentScale: HeroLogoScale's uniform factor. */
internal val HeroLogoContentScale = object : ContentScale {
    override fun computeScaleFactor(srcSize: Size, dstSize: Size): ScaleFactor =
        HeroLogoScale.INSTANCE.computeScaleFactor(srcSize.width, srcSize.height, dstSize.width, dstSize.height).let { ScaleFactor(it, it) }
}
