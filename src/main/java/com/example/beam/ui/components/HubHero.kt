/*
 * The hub hero: its background (backdrop, poster wall, surprise colours or plain) cross-fading
 * between visuals, and the content column (kicker, title or lockup, meta, blurb, Play and
 * Details) built from the hero pieces beside it.
 */
package com.example.beam.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.example.beam.data.ContinueItem

/** The Play button's label: Resume with the minutes left when there is progress, else Play. */
fun heroPlayLabel(resumeMs: Long, durationMs: Long, hasProgress: Boolean): String {
    if (!hasProgress) return "▶  Play"
    val left = ((durationMs - resumeMs) / 60_000).coerceAtLeast(0)
    return if (left > 0) "▶  Resume · ${left}m left" else "▶  Resume"
}

@Composable
fun rememberFocusEntry(): FocusEntry = remember { FocusEntry() }

/**
 * Hero Play or Details button. Hidden buttons ([enabled] false) take no focus; a button that is
 * not [clickable] stays focusable but does nothing and is dimmed.
 */
@Composable
fun HeroButton(
    label: String,
    primary: Boolean,
    onClick: () -> Unit,
    itemModifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    enabled: Boolean = true,
    clickable: Boolean = true,
) {
    Surface(
        onClick = { if (clickable) onClick() },
        modifier = itemModifier
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .focusProperties { canFocus = enabled }
            .alpha(if (clickable) 1f else 0.5f),
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(50)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (primary) MaterialTheme.colorScheme.onSurface else Color.White.copy(alpha = 0.12f),
            contentColor = if (primary) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.onSurface,
            focusedContainerColor = MaterialTheme.colorScheme.onSurface,
            focusedContentColor = MaterialTheme.colorScheme.surface,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f),
    ) {
        Text(label, modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp), style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold)
    }
}

/** True when the visual needs no fade: it is already the one underneath. */
fun heroBackgroundSolid(underlay: HeroVisual, done: Map<HeroVisual, Boolean>, visual: HeroVisual): Boolean =
    underlay == visual || (visual is HeroVisualPlain && done[visual] == true)

/**
 * The hero background: the new visual fades in over the one shown before once it is ready (an
 * image once loaded; colours and plain at once).
 */
@Composable
fun HeroBackground(visual: HeroVisual, heroHeight: Dp, contentDescription: String?, alignment: Alignment = Alignment.TopEnd, modifier: Modifier = Modifier) {
    val done = remember { mutableStateMapOf<HeroVisual, Boolean>() }
    val shown = remember { mutableStateOf<HeroVisual?>(null) }
    val underlay = shown.value ?: HeroVisualPlain.INSTANCE
    val fade = remember(visual) { Animatable(0f) }
    val ready = (visual !is HeroVisualBackdrop && visual !is HeroVisualWall) || done[visual] == true
    LaunchedEffect(visual, ready) {
        HeroBackgroundAction(ready, visual, shown, underlay, done, fade)()
        done[visual] = true
    }
    val solid = heroBackgroundSolid(underlay, done, visual)
    Box(modifier) {
        if (underlay != visual) {
            HeroVisualContent(underlay, heroHeight, alignment, contentDescription, Modifier.fillMaxSize()) { _, _ -> }
        }
        HeroVisualContent(
            visual, heroHeight, alignment, contentDescription,
            Modifier.fillMaxSize().graphicsLayer { alpha = if (solid) 1f else if (shown.value == visual) fade.value else 0f },
        ) { _, state -> if (state is coil.compose.AsyncImagePainter.State.Success) done[visual] = true }
    }
}

/** One hero visual, full size, with the left and bottom scrims that keep the text readable. */
@Composable
fun HeroVisualContent(
    visual: HeroVisual,
    heroHeight: Dp,
    alignment: Alignment,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    onImage: (Any, Any) -> Unit,
) {
    Box(modifier.fillMaxWidth().height(heroHeight)) {
        when (visual) {
            is HeroVisualBackdrop -> {
                val handler = remember(onImage) { HeroVisualContentHandler(0, onImage) }
                AsyncImage(
                    model = visual.url,
                    contentDescription = contentDescription,
                    contentScale = ContentScale.Crop,
                    alignment = alignment,
                    onState = { handler(it) },
                    modifier = Modifier.fillMaxSize(),
                )
            }
            is HeroVisualWall -> Row(Modifier.fillMaxSize().alpha(0.55f), horizontalArrangement = Arrangement.End) {
                visual.posters.forEach { url ->
                    ShimmerAsyncImage(url, null, Modifier.fillMaxHeight().width(heroHeight * 2f / 3f))
                }
                LaunchedEffect(visual) { onImage(0, coil.compose.AsyncImagePainter.State.Empty) }
            }
            is HeroVisualSurprise -> SurpriseBackdrop(Modifier.fillMaxSize(), Color(visual.wash.toULong()), Color(visual.mark.toULong()), heroHeight)
            else -> Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface))
        }
        val scrim = MaterialTheme.colorScheme.surface
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(0f to scrim, 0.55f to scrim.copy(alpha = 0.4f), 1f to Color.Transparent)))
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0.6f to Color.Transparent, 1f to scrim)))
    }
}

/** "Surprise me" background: a diagonal wash and a large question mark in the mark colour. */
@Composable
fun SurpriseBackdrop(modifier: Modifier, wash: Color, mark: Color, heroHeight: Dp) {
    Box(modifier.background(Brush.linearGradient(listOf(wash, wash.copy(alpha = 0.2f)))), contentAlignment = Alignment.CenterEnd) {
        Text("?", color = mark, fontSize = (heroHeight.value * 0.8f).sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(end = 96.dp))
    }
}

/** The hero background of an item: the art's wall or colours when given, else its backdrop. */
@Composable
fun HubHeroBackdrop(item: ContinueItem, heroHeight: Dp, art: HeroArt?, modifier: Modifier = Modifier) {
    val visual: HeroVisual = remember(item.backdropUrl, art) {
        when {
            art != null && art.wash != null && art.mark != null -> HeroVisualSurprise(art.wash.value.toLong(), art.mark.value.toLong())
            art != null && art.posters.isNotEmpty() -> HeroVisualWall(art.posters)
            item.backdropUrl != null -> HeroVisualBackdrop(item.backdropUrl)
            else -> HeroVisualPlain.INSTANCE
        }
    }
    HeroBackground(visual, heroHeight, item.title, Alignment.TopEnd, modifier)
}

/**
 * The hub hero for [item]: background, kicker, title (logo or lockup), meta row, blurb and the
 * Play and Details buttons.
 */
@Composable
fun HubHero(
    item: ContinueItem,
    heroHeight: Dp,
    playFocusRequester: FocusRequester?,
    onPlay: () -> Unit,
    onDetails: () -> Unit,
    modifier: Modifier = Modifier,
    showActions: Boolean = true,
    playEnabled: Boolean = true,
    logoUrl: String? = null,
    kicker: String? = null,
    art: HeroArt? = null,
    details: HeroDetails? = null,
) {
    Box(modifier.fillMaxWidth().height(heroHeight)) {
        HubHeroBackdrop(item, heroHeight, art, Modifier.fillMaxSize())
        val composer = currentComposer
        HeroContent(
            modifier = Modifier.padding(start = HeroLayout.Side.dp, top = HeroLayout.Top.dp, bottom = HeroLayout.Bottom.dp).width(HeroLayout.TextWidth.dp),
            kicker = { HubHeroLambda(kicker, item, playEnabled, 0).invoke(currentComposer, 0) },
            title = { Box(Modifier.padding(vertical = 8.dp)) { HubHeroLambda1(item, art, logoUrl)() } },
            metadata = { HubHeroLambda3(item, art, details)() },
            overview = { Box(Modifier.padding(vertical = 10.dp)) { HubHeroLambda(art, item, playEnabled, 4).invoke(currentComposer, 0) } },
            actions = { HubHeroLambda1_5(showActions, item, onPlay, playFocusRequester, playEnabled, onDetails)() },
            progress = {},
        )
    }
}
