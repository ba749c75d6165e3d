/*
 * Renders one of three TV settings list items, picked by the integer kind fixed at construction.
 * Kinds 0 and 1 each draw a header row with a circular back button and a title, and any other kind
 * draws an About label over a card. Every clickable here receives the same onNavigateBack
 * callback, so whatever the caller passes runs for each of them. Because invoke is composable, it
 * must be called from within a composition, such as a TV lazy list item.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import com.example.beam.ui.theme.Accent

/**
 * Both fields are immutable, so an instance always renders the same branch with the same callback.
 */
internal class SettingsSectionLambda(
    private val kind: Int,
    private val onNavigateBack: () -> Unit
) {
    @Composable
    operator fun invoke(scope: TvLazyListItemScope) {
        // Any value other than 0 or 1, negatives included, falls through to the About branch.
        when (kind) {
            0 -> {
                // The same shape is passed to both the surface and its focus border, so the border
                // follows the circle.
                val shape = CircleShape
                Row(
                    modifier = androidx.compose.ui.Modifier,
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Focused and unfocused container colors are identical, so focus shows only
                    // through the 1.1 scale and the border; for example, a 48dp button grows to
                    // about 52.8dp when focused.
                    androidx.tv.material3.Surface(
                        onClick = onNavigateBack,
                        modifier = androidx.compose.ui.Modifier,
                        enabled = true,
                        shape = ClickableSurfaceDefaults.shape(shape = shape),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = MaterialTheme.colorScheme.surfaceVariant,
                            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant
                        ),
                        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.1f),
                        border = focusRing(shape)
                    ) {
                        // The 12dp padding on every side sets the button size around the icon, and
                        // the content description gives screen readers a label.
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = "Back",
                            modifier = Modifier.padding(12.dp)
                        )
                    }
                    androidx.tv.material3.Text(
                        text = "Settings",
                        style = androidx.tv.material3.MaterialTheme.typography.headlineMedium,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
            // This branch uses the kind 0 layout with a different title, but its focus border is
            // written out directly as a 2dp Accent stroke in the circle shape.
            1 -> {
                val shape = CircleShape
                Row(
                    modifier = androidx.compose.ui.Modifier,
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    androidx.tv.material3.Surface(
                        onClick = onNavigateBack,
                        modifier = androidx.compose.ui.Modifier,
                        enabled = true,
                        shape = ClickableSurfaceDefaults.shape(shape = shape),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = MaterialTheme.colorScheme.surfaceVariant,
                            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant
                        ),
                        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.1f),
                        border = ClickableSurfaceDefaults.border(focusedBorder = Border(border = BorderStroke(2.dp, Accent), shape = shape))
                    ) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = "Back",
                            modifier = Modifier.padding(12.dp)
                        )
                    }
                    androidx.tv.material3.Text(
                        text = "Local Drives",
                        style = androidx.tv.material3.MaterialTheme.typography.headlineMedium,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
            else -> {
                // About section
                SectionLabel("About")
                // The row takes a title, a description, a button label and onNavigateBack as its
                // action.
                SettingsCard {
                    SourceActionRow(
                        "Open-Source Notices",
                        "Licenses for the open-source software included in " +
                            "Beam, including FFmpeg (LGPL 2.1 or later) for audio decoding.",
                        "View",
                        onNavigateBack
                    )
                }
            }
        }
    }
}
