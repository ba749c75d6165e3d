/*
 * Forwards all five arguments to HeaderPill by name, unchanged, and none of them has a default
 * here.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Pass-through to HeaderPill.
@Composable
internal fun GridHeaderPillContent(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier, reserveText: String) {
    HeaderPill(text = text, selected = selected, onClick = onClick, modifier = modifier, reserveText = reserveText)
}
