/*
 * Builds the "Storage" item of the settings list, with one chip per image disk cache size from
 * SettingsStore.IMAGE_CACHE_OPTIONS_MB. Clicking a chip saves that size through SettingsStore and
 * updates the shared imageCacheMb state. The row then recomposes so the matching chip shows as
 * selected. No cache is resized here; the description tells the user the new size takes effect
 * after a restart.
 */
package com.example.beam.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.data.SettingsStore

// "Storage" list item: picks the image disk cache size.
@OptIn(ExperimentalLayoutApi::class)
internal fun settingsScreenStorageLambda(
    context: Context,
    imageCacheMb: MutableState<Int>,
): @Composable TvLazyListItemScope.() -> Unit = {
    SectionLabel("Storage")
    SettingsCard {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = "Image Cache Size",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = "Disk space for posters & artwork. Larger holds your whole library without re-downloading. Takes effect after an app restart.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                for (mb in SettingsStore.IMAGE_CACHE_OPTIONS_MB) {
                    // Integer division turns 2048 into "2 GB", while 512 stays "512 MB".
                    val label = if (mb >= 1024) "${mb / 1024} GB" else "$mb MB"
                    // Exact match, so if the stored size isn't one of the options, no chip is
                    // selected.
                    val selected = imageCacheMb.value == mb
                    // Keyed on mb so each chip keeps its own stable handler across recompositions.
                    val onClick = remember(mb, context) {
                        {
                            SettingsStore.setImageCacheMb(context, mb)
                            imageCacheMb.value = mb
                        }
                    }
                    // Every size is always enabled, unlike refresh rates, which depend on the
                    // display.
                    RateChip(label, selected, true, onClick)
                }
            }
        }
    }
}
