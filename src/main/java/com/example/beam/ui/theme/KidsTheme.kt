/*
 * Supplies a dark navy color theme for the Kids screens and a wrapper composable that applies it.
 * KidsTheme swaps MaterialTheme's color scheme and provides the yellow accent pair through
 * LocalAccent and LocalAccentSoft. It then fills the screen with KidsBg and emits KidsBubbles
 * before the caller's content inside one Box, so the translucent blobs sit between the background
 * and the content.
 */
package com.example.beam.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme

// ====================================================================
// KIDS THEME (mørk navy) — navy-bund med pastel-accenter og en varm
// gul accentfarve til fokus/CTA.
// ====================================================================

/** Kids-baggrund — dyb, blød navy (ikke ren sort). */
val KidsBg = Color(0xFF0A0F2A)

/** Varm gul accent/CTA — høj kontrast mod navy-bunden. */
val KidsAccent = Color(0xFFFFB84D)

/** Samme gule accent, svagere alpha. */
val KidsAccentSoft = Color(0x2EFFB84D)

/** Mørk farve til indhold oven på accent-gul. */
val KidsOnAccent = Color(0xFF231503)

// Pastelfarver til Kids-skærmene.
val KidsPink = Color(0xFFFF7A9E)
val KidsGreen = Color(0xFF6EE7A0)
/**
 * The bubble gradients reuse these blue, green and pink RGB values at low alpha rather than
 * referencing these constants.
 */
val KidsBlue = Color(0xFF7EA6FF)

/**
 * Primary is white with navy on top, so primary-styled elements invert against the navy
 * background.
 */
val KidsColorScheme = darkColorScheme(
    primary = CrispWhite,
    onPrimary = KidsBg,
    background = KidsBg,
    // lys tekst oven på den blå bund.
    onBackground = CrispWhite,
    // pille/knapper/chip-indre: en my lysere end ren bg — ellers forsvinder
    // de ned i den mørke navy.
    surface = Color(0xFF171F45),
    onSurface = CrispWhite,
    surfaceVariant = Color(0xFF1F2A5C),
    onSurfaceVariant = Color(0xFFC9D4FF),
)

/** 3 statiske, lagdelte pastel-radial-blobs (blå/grøn/pink). Ligger i KidsTheme's Box
 *  før indholdet, så indholdet altid tegnes ovenpå. */
@Composable
fun KidsBubbles() {
    // All three blobs are positioned from the Box's top-left corner, and offset moves only where
    // they draw, not their layout size; negative offsets push this one partly off-screen.
    Box(
        Modifier.size(420.dp).offset(x = (-120).dp, y = (-140).dp)
            .background(Brush.radialGradient(listOf(Color(0x297EA6FF), Color.Transparent))),
    )
    Box(
        Modifier.size(300.dp).offset(x = 480.dp, y = (-160).dp)
            .background(Brush.radialGradient(listOf(Color(0x1A6EE7A0), Color.Transparent))),
    )
    // Being 660dp right and 320dp down, this blob is only fully visible on wide screens.
    Box(
        Modifier.size(380.dp).offset(x = 660.dp, y = 320.dp)
            .background(Brush.radialGradient(listOf(Color(0x21FF7A9E), Color.Transparent))),
    )
}

/** Tænder Kids-temaet for hele den indpakkede subtræ (MaterialTheme-swap +
 *  CompositionLocal-accent/soft) og lægger de statiske pastelbobler
 *  (se [KidsBubbles]) på den opaque baggrund under indholdet. */
@Composable
fun KidsTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = KidsColorScheme) {
        CompositionLocalProvider(
            LocalAccent provides KidsAccent,
            LocalAccentSoft provides KidsAccentSoft,
        ) {
            // The opaque navy fill is needed because the bubbles are translucent and would
            // otherwise blend with whatever lies beneath.
            Box(Modifier.fillMaxSize().background(KidsBg)) {
                // Box stacks children in call order, so calling KidsBubbles before content keeps
                // the blobs underneath.
                KidsBubbles()
                content()
            }
        }
    }
}
