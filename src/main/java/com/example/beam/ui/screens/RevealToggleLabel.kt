/*
 * Draws the reveal toggle's label as TV Material text, padded 16dp sideways and 8dp vertically, in
 * the theme's onSurface color and labelLarge style.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme

/** Surface content of the reveal toggle: reads "Hide" while revealed, "Show" otherwise. */
internal class RevealToggleLabel(private val reveal: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // Reading reveal.value during composition subscribes this content to the shared state, so
        // flipping it to true recomposes the label as "Hide".
        val text = if (reveal.value) "Hide" else "Show"
        val modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        val color = MaterialTheme.colorScheme.onSurface
        val style = MaterialTheme.typography.labelLarge
        androidx.tv.material3.Text(
            text = text,
            modifier = modifier,
            color = color,
            style = style,
        )
    }
}
