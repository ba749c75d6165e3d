/*
 * Shows menu actions as a vertical list of clickable TV surfaces and puts initial focus on one
 * chosen row. ActionMenuSheet owns a single FocusRequester and asks for focus once; each
 * ActionMenuItem attaches that requester only when its index equals defaultFocusIndex, so just
 * that row becomes the target.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.ui.theme.Accent

@Composable
fun ActionMenuSheet(items: List<MenuAction>, defaultFocusIndex: Int) {
    // remember keeps the same requester across recompositions, so it stays bound to the row that
    // attached it.
    val firstFocus = remember { FocusRequester() }
    // Keyed on Unit, this runs once when the sheet enters composition, not on every recomposition.
    LaunchedEffect(Unit) { firstFocus.requestFocus() }
    LazyColumn {
        itemsIndexed(items) { index, _ -> ActionMenuItem(items, index, defaultFocusIndex, firstFocus) }
    }
}

/** One menu row; the row at [defaultFocusIndex] carries [firstFocus] so it receives initial focus. */
@Composable
fun LazyItemScope.ActionMenuItem(items: List<MenuAction>, index: Int, defaultFocusIndex: Int, firstFocus: FocusRequester) {
    val action = items[index]
    val rowModifier = Modifier.fillMaxWidth()
        .then(if (index == defaultFocusIndex) Modifier.focusRequester(firstFocus) else Modifier)
    // Focused colors equal the unfocused ones and focused scale is 1, so focus shows only as the 2
    // dp Accent border.
    Surface(onClick = action.onClick, modifier = rowModifier,
        colors = ClickableSurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.surfaceVariant,
            contentColor = MaterialTheme.colorScheme.onSurface,
            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
            focusedContentColor = MaterialTheme.colorScheme.onSurface),
        shape = ClickableSurfaceDefaults.shape(shape = MaterialTheme.shapes.medium),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(border = BorderStroke(2.dp, Accent), shape = MaterialTheme.shapes.medium))) {
        Text(action.label, modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), style = MaterialTheme.typography.bodyLarge)
    }
}
