/*
 * Lays out one poster card as a Box that fills its surface. It first draws the poster image, or a
 * centered title when there is no url. It then adds an optional bottom gradient scrim with the
 * title and subtitle. Last comes either a top-end watched badge, or a bottom resume bar plus a
 * top-end tag. Everything is drawn in a single invoke call that receives the BoxScope, composer
 * and changed flags. Each replaceable group or node it starts is paired with a later end, so
 * branches that draw nothing still open and close their group. Children stack in call order, so
 * later ones paint over earlier ones.
 */
package com.example.beam.ui.components

import _COROUTINE.`_BOUNDARY$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.BrushKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.ColorSchemeKt
import androidx.tv.material3.TextKt
import androidx.tv.material3.Typography
import androidx.tv.material3.TypographyKt

import coil.memory.EmptyWeakMemoryCache
import coil.util._Calls
import coil.util._Logs

import kotlin.jvm.internal.Lambda

/* Content of the poster card surface: the poster (or its title as a fallback),
 * an optional label scrim and either the watched badge or the resume bar and tag. */
class PosterCardBody(
    val posterUrl: String?,
    val title: String,
    val showLabel: Boolean,
    val watched: Boolean,
    val resumeFraction: Float?,
    val tag: String?,
    val subtitle: String?,
) : Lambda<Unit>(3), Function3<BoxScope, Composer, Int, Unit> {
    override fun invoke(
        scope: BoxScope,
        composer: Composer,
        changed: Int,
    ) {
        // The card is drawn unless the changed flags mark the call as unchanged and the composer
        // is skipping; in that case the else branch jumps to the group end and keeps what was
        // drawn before.
        if ((changed and 0x11) != 16 || !(composer as ComposerImpl).skipping) {
            // The same fill-max-size modifier sizes both the outer box and the poster image, so
            // the poster covers the whole card.
            val element = SizeKt.FillWholeMaxSize
            val impl = composer as ComposerImpl
            impl.startReplaceableGroup(733328855)
            // Children sit at the top start unless they pick their own place through box.align.
            val measurePolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.Companion.TopStart, false, impl)
            impl.startReplaceableGroup(-1323940314)
            val compositeKeyHash = impl.compoundKeyHash
            val localMap = impl.currentCompositionLocalScope()
            val factory = ComposeUiNode.Companion.Constructor
            val materializer = LayoutKt.modifierMaterializerOf(element)
            // This check is computed once and reused for the nested label column; when it fails,
            // the call logs through _Logs and throws, so no node is created.
            val hasApplier = impl.applier is Applier<*>
            if (!hasApplier) {
                _Logs.invalidApplier()
                throw NullPointerException()
            }
            impl.startReusableNode()
            // A new node is created only while inserting into a fresh composition; on
            // recomposition the existing node is reused and its measure policy, locals and key
            // hash are updated in place.
            if (impl.inserting) {
                impl.createNode(factory)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            Updater.set_impl(impl, measurePolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            Updater.set_impl(impl, localMap, setLocals)
            val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            // The key hash is written on first insert, or when the remembered value differs, so an
            // unchanged hash causes no write.
            if (impl.inserting || impl.rememberedValue() != compositeKeyHash) {
                `_BOUNDARY$$ExternalSyntheticOutline0`.m(compositeKeyHash, impl, compositeKeyHash, setKeyHash)
            }
            `_BOUNDARY$$ExternalSyntheticOutline0`.m(0, materializer, SkippableUpdater(impl), impl, 2058660585)
            val box = BoxScopeInstance
            // Each branch opens its own group, so switching between the poster and the title
            // fallback replaces the group rather than reusing its slots.
            if (posterUrl != null) {
                impl.startReplaceableGroup(1679855810)
                ShimmerAsyncImage(
                    posterUrl, title, element,
                    null, false, null, null, impl, 384, 120)
                impl.end(false)
            } else {
                impl.startReplaceableGroup(1679855947)
                // Without a poster, the title is centered in the card with 8 dp padding on every
                // side, in the bodySmall style and the onSurface color of the current theme.
                val modifier_2 = OffsetKt.padding_3ABfNKs(box.align(Alignment.Companion.Center), 8f)
                val style = (impl.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                TextKt.Text__4IGK_g(
                    title, modifier_2,
                    (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).getOnSurface_0d7_KjU(),
                    0L, null, null, null, 0L, null, null, 0L,
                    2, false, 3, 0, null, style, impl, 0, 3120, 55288)
                impl.end(false)
            }
            // This group opens even when showLabel is false and closes after the block, so the
            // label slot always exists.
            impl.startReplaceableGroup(1679856326)
            val bottomStart = Alignment.Companion.BottomStart
            if (showLabel) {
                val modifier_3 = box.matchParentSize()
                // Gradient stops: fully transparent down to half the card height, then fading to
                // black at 82 percent opacity at the bottom edge. On a 300 dp tall card, the top
                // 150 dp stays clear.
                val colorStops = arrayOf(
                    Pair(0.5f, Color(Color.Transparent)),
                    Pair(1.0f, Color(Color.`copy_wmQWz5c$default`(Color.Black, 0.82f))))
                // The scrim matches the parent size and is drawn before the label column, so the
                // text paints over the darkened area.
                BoxKt.Box(
                    ImageKt.`background$default`(modifier_3,
                        EmptyWeakMemoryCache.`verticalGradient_8A_3gB4$default_2`(colorStops)),
                    impl, 0)
                // The label column sits at the bottom start, padded 8 dp horizontally and 9 dp
                // vertically.
                val modifier_5 = OffsetKt.padding_VpY3zN4(box.align(bottomStart), 8f, 9f)
                impl.startReplaceableGroup(-483455358)
                // Items stack from the top with start alignment, so the subtitle sits directly
                // under the title.
                val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Companion.Start, impl)
                impl.startReplaceableGroup(-1323940314)
                val compositeKeyHash2 = impl.compoundKeyHash
                val localMap2 = impl.currentCompositionLocalScope()
                val materializer2 = LayoutKt.modifierMaterializerOf(modifier_5)
                // Reuses the applier check from the outer box; the column node is built the same
                // way, with its own measure policy, key hash and materializer.
                if (!hasApplier) {
                    _Logs.invalidApplier()
                    throw NullPointerException()
                }
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
                Updater.set_impl(impl, localMap2, setLocals)
                if (impl.inserting || impl.rememberedValue() != compositeKeyHash2) {
                    `_BOUNDARY$$ExternalSyntheticOutline0`.m(compositeKeyHash2, impl, compositeKeyHash2, setKeyHash)
                }
                `_BOUNDARY$$ExternalSyntheticOutline0`.m(0, materializer2, SkippableUpdater(impl), impl, 2058660585)
                val typography = TypographyKt.LocalTypography
                val style_2 = (impl.consume(typography) as Typography).labelMedium
                val bold = FontWeight.Bold
                val colorScheme = ColorSchemeKt.LocalColorScheme
                // Title in labelMedium, bold, using the onSurface color.
                TextKt.Text__4IGK_g(
                    title, null, (impl.consume(colorScheme) as ColorScheme).getOnSurface_0d7_KjU(),
                    0L, null, bold, null, 0L, null, null, 0L,
                    2, false, 1, 0, null, style_2, impl, 196608, 3120, 55258)
                impl.startReplaceableGroup(1679857078)
                // A null subtitle draws nothing and leaves only the title in the column; otherwise
                // the subtitle uses labelSmall in the softer onSurfaceVariant color.
                if (subtitle != null) {
                    val style_3 = (impl.consume(typography) as Typography).labelSmall
                    TextKt.Text__4IGK_g(
                        subtitle, null,
                        (impl.consume(colorScheme) as ColorScheme).getOnSurfaceVariant_0d7_KjU(), 0L, null, null,
                        null, 0L, null, null, 0L, 2, false, 1, 0, null, style_3, impl, 0, 3120,
                        55290)
                }
                `_BOUNDARY$$ExternalSyntheticOutline0`.m(impl, false, false, true, false)
                impl.end(false)
            }
            // Closes the label group that opened before the showLabel check.
            impl.end(false)
            val topEnd = Alignment.Companion.TopEnd
            // Watched and in-progress states exclude each other here: a watched card shows only
            // the badge, even when resumeFraction or tag is set.
            if (watched) {
                impl.startReplaceableGroup(1679857556)
                // The badge sits at the top end, inset 6 dp.
                val modifier_9 = OffsetKt.padding_3ABfNKs(box.align(topEnd), 6f)
                _Calls.WatchedBadge(modifier_9, impl, 0, 0)
                impl.end(false)
            } else {
                // Two groups open with the same key; the inner one wraps only the resume bar and
                // closes before the tag is considered.
                impl.startReplaceableGroup(1679857665)
                impl.startReplaceableGroup(1679857665)
                // A null fraction draws no bar; otherwise the value goes to ResumeBar unchanged,
                // aligned to the card's bottom start.
                if (resumeFraction != null) {
                    _Calls.ResumeBar(resumeFraction, box.align(bottomStart), impl, 0, 0)
                }
                impl.end(false)
                if (tag != null) {
                    val style_4 = (impl.consume(TypographyKt.LocalTypography) as Typography).labelSmall
                    val bold_2 = FontWeight.Bold
                    val onSurface = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme)
                        .getOnSurface_0d7_KjU()
                    val modifier_10 = box.align(topEnd)
                    val tagPadding = 8f
                    // Modifier order decides the layout. The 8 dp outer padding applies first,
                    // then the clip to a 6 dp rounded shape with the 75 percent black fill, then
                    // inner padding of 8 dp horizontal and 2 dp vertical. So the dark pill is
                    // inset 8 dp from the corner, and the text has 8 dp on each side and 2 dp
                    // above and below inside it.
                    val modifier_11 =
                        OffsetKt.padding_VpY3zN4(
                            ImageKt.background_bw27NRU(
                                ClipKt.clip(
                                    OffsetKt.padding_3ABfNKs(modifier_10, tagPadding),
                                    RoundedCornerShapeKt.RoundedCornerShape_0680j_4(6f)),
                                Color.`copy_wmQWz5c$default`(Color.Black, 0.75f),
                                BrushKt.RectangleShape),
                            tagPadding, 2f)
                    TextKt.Text__4IGK_g(
                        tag, modifier_11, onSurface,
                        0L, null, bold_2, null, 0L, null, null, 0L,
                        2, false, 1, 0, null, style_4, impl, 196608, 3120, 55256)
                }
                // Closes the outer group of the not-watched branch.
                impl.end(false)
            }
            `_BOUNDARY$$ExternalSyntheticOutline0`.m(impl, false, true, false, false)
        } else {
            (composer as ComposerImpl).skipToGroupEnd()
        }
    }
}
