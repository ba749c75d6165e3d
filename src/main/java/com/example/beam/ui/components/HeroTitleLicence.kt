/*
 * Shows a licence title as plain text that is clickable only when onClick is non-null; otherwise
 * taps do nothing.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun LicenceButton(
    title: String,
    animateChanges: Boolean,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null
) {
    BasicText(
        text = title,
        modifier = modifier.clickable(enabled = onClick != null) { onClick?.invoke() }
    )
}
