/*
 * Builds the inner content of header pills and settings rows from the current theme. The label
 * composable stacks an invisible reserve string under the visible text in a centred box, so the
 * pill takes the width of the wider of the two. The row composable places a title and description
 * column beside an ON or OFF status that takes the primary color when checked.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.ui.theme.LocalAccent

// Pill label; an invisible copy of the reserve text keeps the pill's width stable.
@Composable
internal fun BoxScope.GridHeaderPillLabel(label: String, text: String, selected: Boolean) {
    Box(modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp), contentAlignment = Alignment.Center) {
        val t = MaterialTheme.typography.labelLarge
        // When the reserve equals the visible text, one Text already gives that size, so the
        // hidden copy is skipped.
        if (!(label == text)) {
            // The fully transparent color keeps this text measured and laid out while drawing
            // nothing.
            Text(text = label, color = Color(0x00000000), style = t, fontWeight = FontWeight.SemiBold)
        }

        // Selected pills use the accent from LocalAccent. The text is kept to one line and cut
        // with an ellipsis if the available width runs out.
        Text(text = text, color = if (selected) LocalAccent.current else MaterialTheme.colorScheme.onSurfaceVariant, style = t, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
}

@Composable
internal fun BoxScope.GridHeaderPillRow(label: String, text: String, checked: Boolean) {
    Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 16.dp).fillMaxWidth(1.0f), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // The weight gives this column all the width left after the status text, so long
        // descriptions wrap instead of pushing the status aside.
        Column(modifier = Modifier.weight(1.0f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(text = label, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
            Text(text = text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }

        Text(text = if (checked) "ON" else "OFF", color = if (checked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.titleSmall)
    }
}
