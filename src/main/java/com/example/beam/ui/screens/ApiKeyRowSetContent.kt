/*
 * Draws one settings row for an API key: a title and description on the left, a masked form of the
 * key, and a bordered "Set" or "Edit" label on the right. An instance keeps the three strings and
 * is called like a function from inside a Box content lambda; the passed scope is not read by the
 * body. Only the last characters of a key longer than four are ever shown.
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

internal class ApiKeyRowSetContent(
    private val title: String, private val desc: String, private val value: String
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 16.dp), Arrangement.spacedBy(16.dp), Alignment.CenterVertically) {
            // weight(1f) gives this column all width left over, so the mask and label keep their
            // natural size.
            Column(Modifier.weight(1f), Arrangement.spacedBy(4.dp), Alignment.Start) {
                Text(title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
                Text(desc, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            // Masks the key, showing at most its last four characters
            val text = if (value.isBlank()) "Not set"
            else if (value.length <= 4) "••••"
            else "•".repeat(6) + value.substring(value.length - Math.min(4, value.length))
            // For example, "sk-12345678" becomes six dots plus "5678", and "abc" becomes four
            // dots, so short keys reveal neither characters nor length.
            Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            // The clip and the border use the same rounded shape, so the outline follows the
            // clipped corners.
            Box(Modifier.clip(RoundedCornerShape(8.dp)).border(BorderStroke(1.dp, MaterialTheme.colorScheme.onSurfaceVariant), RoundedCornerShape(8.dp)).padding(horizontal = 22.dp, vertical = 12.dp), Alignment.TopStart) {
                // Uses the same blank test as the mask, so "Not set" always pairs with "Set".
                Text(if (value.isBlank()) "Set" else "Edit", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}
