/*
 * Draws a compact text badge that recolours its text and background from the local accent values
 * when focused, and falls back to onSurface tones otherwise.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.ui.theme.LocalAccent
import com.example.beam.ui.theme.LocalAccentSoft

/** Small pill-shaped text badge, drawn in the accent colours while [focused]. */
@Composable
internal fun SpecBadge(text: String, focused: Boolean) {
    // The unfocused text uses full onSurface, while the unfocused background is the same colour at
    // 8% alpha, a faint tint.
    val color = if (focused) LocalAccent.current else MaterialTheme.colorScheme.onSurface
    // The background is applied before the padding, so the fill covers the padded area. The 999.dp
    // corner radius is clamped to half the badge height, which keeps both ends fully round at any
    // size.
    Text(
        text = text,
        color = color,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.4.sp,
        modifier = Modifier
            .background(
                if (focused) LocalAccentSoft.current
                else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f),
                RoundedCornerShape(999.dp),
            )
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}
