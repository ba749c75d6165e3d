/*
 * Forwards all five arguments to HeaderPill by name, unchanged, and none of them has a default
 * here.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import com.example.beam.ui.theme.LocalAccentSoft
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Pass-through to HeaderPill.
@Composable
internal fun GridHeaderPillContent(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier, reserveText: String) {
    HeaderPill(text = text, selected = selected, onClick = onClick, modifier = modifier, reserveText = reserveText)
}

/**
 * Rounded header pill; [reserveText] is laid out invisibly under the label so the pill keeps the
 * width of the wider of the two.
 */
@Composable
internal fun HeaderPill(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, reserveText: String = text) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(50)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (selected) LocalAccentSoft.current else MaterialTheme.colorScheme.surfaceVariant,
            focusedContainerColor = MaterialTheme.colorScheme.onSurface,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f),
    ) {
        GridHeaderPillLabel(reserveText, text, selected)
    }
}
