/*
 * Builds the detail screen's row of action buttons: play, "Play with…", a watched toggle and an
 * optional fix-match button. Each button takes an item modifier from the shared FocusEntry,
 * indexed 0 to 3, and the row takes that entry's group modifier.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.example.beam.ui.components.FocusEntry
import com.example.beam.ui.components.heroPlayLabel

@Composable
internal fun DetailActionButtons(
    entry: FocusEntry,
    hasProgress: Boolean,
    resumeMs: Long,
    durationMs: Long,
    returnRailKey: MutableState<Any?>,
    onPlay: () -> Unit,
    playFocus: FocusRequester,
    playEnabled: Boolean,
    onPlayWith: () -> Unit,
    isWatched: Boolean,
    onMarkUnwatched: () -> Unit,
    onMarkWatched: () -> Unit,
    onFixMatch: (() -> Unit)?,
) {
    Row(
        modifier = entry.groupModifier(true),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ActionBtn(
            heroPlayLabel(resumeMs, durationMs, hasProgress),
            true,
            {
                // The return key is set to "play" before onPlay runs, so it is already recorded
                // when the callback acts.
                returnRailKey.value = "play"; onPlay()
            },
            entry.itemModifier(0, Int.MAX_VALUE),
            playFocus,
            playEnabled,
        )
        // Shares playEnabled with the main play button, but receives no playFocus, so only the
        // first button is bound to that requester.
        ActionBtn("Play with…", false,
            {
                returnRailKey.value = "play"; onPlayWith()
            },
            entry.itemModifier(1, Int.MAX_VALUE),
            enabled = playEnabled,
        )
        // Both the label and the callback switch on isWatched: a watched item offers
        // onMarkUnwatched.
        ActionBtn(
            if (isWatched) "↺ Unwatched" else "✓ Watched",
            false,
            if (isWatched) onMarkUnwatched else onMarkWatched,
            entry.itemModifier(2, Int.MAX_VALUE),
        )
        // Omitted when onFixMatch is null, so index 3 only exists when a callback is supplied.
        if (onFixMatch != null) ActionBtn("⌕ Fix Match", false, onFixMatch, entry.itemModifier(3, Int.MAX_VALUE))
    }
}
