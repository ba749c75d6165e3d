/*
 * Draws a key row with the same frame as the set-state row but places the fields differently:
 * value is the large headline, title sits below it in smaller text, and desc fills the bordered
 * label on the right. The instance holds the three strings and is invoked with a BoxScope that the
 * body does not read.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

internal class ApiKeyRowEditContent(
    private val title: String, private val desc: String, private val value: String
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 16.dp), Arrangement.spacedBy(16.dp), Alignment.CenterVertically) {
            // Spacing here is 3dp, against 4dp in the set-state row.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp), horizontalAlignment = Alignment.Start) {
                Text(value, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
                Text(title, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            // The padding comes after the border, so it sits inside the outline around the label
            // text.
            Box(Modifier.clip(RoundedCornerShape(8.dp)).border(BorderStroke(1.dp, MaterialTheme.colorScheme.onSurfaceVariant), RoundedCornerShape(8.dp)).padding(horizontal = 22.dp, vertical = 12.dp), Alignment.TopStart) {
                Text(desc, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}
