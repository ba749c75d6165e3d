/*
 * Builds either the composable content of a NavPill or a composed modifier, depending on kind.
 * Kind 0 reads the theme color scheme and hands the label and a color to NavPillLabel. Kind 1
 * reads the text-selection colors, remembers a draw lambda keyed on its inputs, and attaches that
 * lambda with drawWithCache. Both paths open and close composer groups in strict pairs, so every
 * group started must be ended before returning.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.text.selection.`AndroidSelectionHandles_androidKt$drawSelectionHandle$1$1$1`
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColorsKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.text.AnnotatedString
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.ColorSchemeKt

/**
 * Kind 0: the surface content of [NavPill], drawing its label in the selected or unselected color.
 * Kind 1: the composed modifier that draws a selection handle in the current handle color.
 */
class NavPillContent(
    val text: Any,
    val selected: Boolean,
    val kind: Int,
) : (Any, Composer, Int) -> Any {
    override fun invoke(receiver: Any, composer: Composer, flags: Int): Any {
        when (kind) {
            0 -> {
                val impl = composer as ComposerImpl
                // Skips only when the composer allows it and the masked flags equal 16, that is,
                // bit 0 clear and bit 4 set. Flags 17 masks to 17, so the body always runs.
                if ((flags and 0x11) == 16 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val label = text as AnnotatedString
                    val color: Long
                    if (selected) {
                        // Each branch uses its own group key, so the composer keeps the two color
                        // reads apart when selected flips. The single end after the if closes
                        // whichever group was opened.
                        impl.startReplaceableGroup(-940919246)
                        color = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme)
                            .getOnSurface_0d7_KjU()
                    } else {
                        impl.startReplaceableGroup(-940919205)
                        color = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme)
                            .getOnSurfaceVariant_0d7_KjU()
                    }
                    impl.end(false)
                    HubComponentsKt.NavPillLabel_RPmYEkk(label, color, composer, 0)
                }
                return Unit
            }
            else -> {
                val modifier = receiver as Modifier
                val impl = composer as ComposerImpl
                impl.startReplaceableGroup(-196777734)
                val handleColor = (impl.consume(TextSelectionColorsKt.LocalTextSelectionColors) as TextSelectionColors)
                    .handleColor
                impl.startReplaceableGroup(442417347)
                val action = text as Function0<*>
                // Non-short-circuit so every input is recorded with the composer.
                val invalid = impl.changed(handleColor) or impl.changedInstance(action) or impl.changed(selected)
                var cached = impl.rememberedValue()
                // Composer.Empty means nothing is stored in this slot yet, as on first
                // composition, so the lambda is built even when no input changed.
                if (invalid || cached == Composer.Empty) {
                    cached = `AndroidSelectionHandles_androidKt$drawSelectionHandle$1$1$1`(handleColor, action, selected)
                    impl.updateRememberedValue(cached)
                }
                impl.end(false)
                val result = ClipKt.drawWithCache(modifier, cached as Function1<*, *>)
                // Closes the outer group; the earlier end closed the inner group that was opened
                // for the remembered value.
                impl.end(false)
                return result
            }
        }
    }
}
