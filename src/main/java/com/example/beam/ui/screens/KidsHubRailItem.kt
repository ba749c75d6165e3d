/*
 * Adds the "Keep Watching" rail to a vertical TV list as one item: a header above a horizontal row
 * of in-progress media cards. The rail takes its scroll state, row modifier and per-card modifiers
 * from the first rail entry. It reports focus through railFocusModifier with rail index 0, the
 * index the focused-rail reset logic uses. Click and options actions are passed to the callbacks
 * with the card's own media item.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.itemsIndexed
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.components.RailPivot

/** "Keep Watching" rail: a header above a horizontal row of in-progress items, using the first rail entry. */
internal fun TvLazyListScope.keepWatchingRailItem(
    railEntries: List<RailEntry>,
    keepWatching: List<MediaItem>,
    railFocusModifier: (Int) -> Modifier,
    onPlay: (MediaItem) -> Unit,
    onKeepOptions: (MediaItem) -> Unit,
) {
    item {
        // railEntries must not be empty, because this rail always uses slot 0.
        val entry = railEntries[0]
        Column(modifier = railFocusModifier(0)) {
            KidsRailHeader("Keep Watching")
            TvLazyRow(
                modifier = entry.rowModifier(),
                state = entry.state,
                contentPadding = PaddingValues(horizontal = 48.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                pivotOffsets = RailPivot,
            ) {
                // The item index picks each card's modifier; for example, the third card gets
                // entry.itemModifier(2).
                itemsIndexed(keepWatching) { index, item ->
                    KidsKeepWatchingCard(
                        item = item,
                        modifier = entry.itemModifier(index, keepWatching.lastIndex),
                        onPlay = { onPlay(item) },
                        onOptions = { onKeepOptions(item) },
                    )
                }
            }
        }
    }
}
