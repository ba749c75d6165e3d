/*
 * Defines a dark TV colour palette, applies it to the TV Material theme, and exposes accent
 * colours both as constants and as composition locals, plus a matching colour set for outlined
 * text fields.
 */
package com.example.beam.ui.theme

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme

private val dark = Color(0xFF000000)
private val darkSurface = Color(0xFF121212)
private val darkSurfaceVariant = Color(0xFF1E1E1E)

val CrispWhite = Color(0xFFFFFFFF)
val Silver = Color(0xFFE0E0E0)
val Accent = Color(0xFF7EA6FF)
/**
 * Same hue as Accent with alpha byte 0x29 (41 of 255, about 16% opacity), so it tints lightly
 * behind content.
 */
val AccentSoft = Color(0x297EA6FF)
val ResumeColor = Accent

/**
 * Static locals recompose everything under a provider when its value changes; without a provider,
 * readers get these defaults.
 */
val LocalAccent = staticCompositionLocalOf { Accent }
val LocalAccentSoft = staticCompositionLocalOf { AccentSoft }

val TvDarkColorScheme = darkColorScheme(
    primary = CrispWhite,
    onPrimary = dark,
    background = dark,
    onBackground = CrispWhite,
    surface = darkSurface,
    onSurface = CrispWhite,
    surfaceVariant = darkSurfaceVariant,
    onSurfaceVariant = Silver
)

/**
 * Only the colour scheme is supplied; typography and shapes keep the library defaults.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = TvDarkColorScheme,
        content = content
    )
}

/**
 * Colours are fixed values rather than read from TvDarkColorScheme; transparent containers let the
 * screen background show through.
 */
@Composable
fun beamTextFieldColors(): TextFieldColors {
    return OutlinedTextFieldDefaults.colors(
        focusedTextColor = CrispWhite,
        unfocusedTextColor = CrispWhite,
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        cursorColor = Accent,
        focusedBorderColor = Accent, // Use accent for focused border
        unfocusedBorderColor = Silver.copy(alpha = 0.4f),
        focusedLabelColor = Accent,
        unfocusedLabelColor = Silver,
        focusedPlaceholderColor = Silver.copy(alpha = 0.6f),
        unfocusedPlaceholderColor = Silver.copy(alpha = 0.6f)
    )
}
