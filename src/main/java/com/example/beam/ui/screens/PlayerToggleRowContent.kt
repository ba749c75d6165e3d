/*
 * Draws the inside of a player toggle row for a PlayerApp, in one of two layouts picked by
 * variant. Both layouts show the player's icon at 32dp when it has one, followed by its label, and
 * let enabled decide how prominent the row looks. Variant 0 adds a state word at the row's end,
 * while any other variant dims the whole row instead.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import com.example.beam.data.PlayerApp

/** Surface content for the player toggle rows: the player icon plus a label. */
internal class PlayerToggleRowContent(
    private val variant: Int,
    private val player: PlayerApp,
    private val enabled: Boolean,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // Only 0 selects the detailed layout; every other value, negatives included, falls through
        // to the compact one.
        when (variant) {
            0 -> {
                val modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp).fillMaxWidth()
                Row(
                    modifier = modifier,
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    player.icon?.let {
                        Image(bitmap = it, contentDescription = null, modifier = Modifier.size(32.dp))
                    }
                    val labelColor =
                        if (enabled) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant
                    // The label takes weight 1f, so it fills the space left after the icon and
                    // pushes the state word to the row's end.
                    androidx.tv.material3.Text(
                        text = player.label,
                        modifier = Modifier.weight(1f),
                        color = labelColor,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // Enabled reads as "SHOWN" in the primary color; disabled reads as "HIDDEN" in
                    // onSurfaceVariant, the same muted color the label uses.
                    val state = if (enabled) "SHOWN" else "HIDDEN"
                    val stateColor =
                        if (enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
                    androidx.tv.material3.Text(
                        text = state,
                        color = stateColor,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
            }
            else -> {
                // Disabled rows are drawn at 40% opacity, which fades icon and label together
                // rather than recoloring the text.
                val modifier = Modifier.alpha(if (enabled) 1f else 0.4f)
                Row(
                    modifier = modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    player.icon?.let {
                        Image(bitmap = it, contentDescription = null, modifier = Modifier.size(32.dp))
                        // The spacer sits inside let, so without an icon the label starts flush at
                        // the padding edge with no 16dp gap.
                        Spacer(Modifier.width(16.dp))
                    }
                    androidx.tv.material3.Text(
                        text = player.label,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
    }
}
