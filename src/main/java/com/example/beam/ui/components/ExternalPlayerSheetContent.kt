/*
 * Draws a fixed-width TV panel with a title, optional action rows and a list of external player
 * apps, or a hint when none are found. Each action row appears only when its callback is non-null.
 * One remembered FocusRequester is attached to either the Details row or the first player row and
 * is requested once when the panel enters composition. A preview key filter drops key-ups until
 * the panel has seen its own key-down. Action rows go through WatchActionRow to PlayerChipButton;
 * player rows are clickable Surfaces wrapping PlayerToggleRow.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.data.PlayerApp
import com.example.beam.ui.theme.Accent

/**
 * The nullable callbacks decide which rows exist at all. inKids only chooses the toggle's label.
 * onSelect receives the chosen PlayerApp, but only while playersEnabled is true.
 */
@Composable
internal fun ExternalPlayerSheetContent(
    title: String,
    onDetails: (() -> Unit)?,
    onMarkWatched: (() -> Unit)?,
    onMarkUnwatched: (() -> Unit)?,
    onFixMatch: (() -> Unit)?,
    onToggleKids: (() -> Unit)?,
    players: List<com.example.beam.data.PlayerApp>,
    playersEnabled: Boolean,
    onSelect: (com.example.beam.data.PlayerApp) -> Unit,
    inKids: Boolean,
) {
    // Set once a key press starts inside the sheet.
    var ready by remember { mutableStateOf(false) }
    // remember keeps one requester across recompositions, so the modifier attached below and the
    // request in the effect act on the same object.
    val defaultFocus = remember { FocusRequester() }
    // Keyed on Unit, this runs once when the panel enters composition and does not re-run when
    // players or callbacks change.
    // Without Details and players no row holds defaultFocus, and nothing is requested.
    LaunchedEffect(Unit) { if (onDetails != null || players.isNotEmpty()) defaultFocus.requestFocus() }
    Column(
        modifier = Modifier
            .width(440.dp)
            .wrapContentHeight()
            .background(MaterialTheme.colorScheme.surface, MaterialTheme.shapes.large)
            .padding(24.dp)
            .onPreviewKeyEvent {
                // Key-ups arriving before the first key-down belong to the press that
                // opened the sheet; they are swallowed so they don't trigger a row.
                if (it.type == KeyEventType.KeyDown) {
                    // Returning false lets the key-down continue to the focused row. Pressing
                    // select inside the panel sets ready, so the matching key-up is then allowed
                    // through.
                    ready = true
                    false
                } else {
                    // Returning true consumes the event. Before any key-down, every other event is
                    // dropped; once ready is set, none are.
                    !ready
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The bottom padding separates the title from the first action row or the player section.
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        // Default focus goes to Details when present, otherwise to the first player row.
        onDetails?.let { WatchActionRow("ⓘ  Details", it, if (onDetails != null) defaultFocus else null) }
        // Rows given a null requester never take the initial focus.
        onMarkWatched?.let { WatchActionRow("✓  Mark as watched", it, null) }
        onMarkUnwatched?.let { WatchActionRow("↺  Mark as unwatched", it, null) }
        onFixMatch?.let { WatchActionRow("⌕  Fix match…", it, null) }
        // Kids-profile membership toggle.
        onToggleKids?.let {
            // The same callback serves both directions. For example, inKids true shows the remove
            // label and false shows the add label.
            WatchActionRow(if (inKids) "−  Remove from Kids" else "＋  Add to Kids", it, null)
        }

        // With an empty list, only this hint is shown: no header, no list and no player row
        // holding defaultFocus.
        if (players.isEmpty()) {
            Text(
                "No external video players found.\nInstall VLC, MX Player or Kodi.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            // The header reflects playersEnabled, but the rows below are still shown and focusable
            // when it is false.
            Text(
                if (playersEnabled) "External player"
                else "External player — unavailable, drive not connected",
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(bottom = 12.dp),
            )
            // Player rows; a click only selects while the players are enabled.
            LazyColumn(
                modifier = Modifier.heightIn(max = 360.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // itemsIndexed supplies the position so only index 0 can be the focus target. With
                // three players and no Details, row 0 gets defaultFocus; with Details present,
                // none of them does.
                itemsIndexed(players) { index, app ->
                    val autofocus = index == 0 && onDetails == null
                    // focusedScale 1f keeps a focused row the same size, so within the 360dp cap
                    // focus is shown only by the Accent border.
                    Surface(
                        onClick = { if (playersEnabled) onSelect(app) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(if (autofocus) Modifier.focusRequester(defaultFocus) else Modifier),
                        shape = ClickableSurfaceDefaults.shape(MaterialTheme.shapes.medium),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = MaterialTheme.colorScheme.surfaceVariant,
                            contentColor = MaterialTheme.colorScheme.onSurface,
                            // Focused colours match the idle ones; the border marks focus.
                            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                            focusedContentColor = MaterialTheme.colorScheme.onSurface,
                        ),
                        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(2.dp, Accent),
                                shape = MaterialTheme.shapes.medium,
                            ),
                        ),
                    ) {
                        // Passing playersEnabled makes the swatch and label tint follow the same
                        // flag that gates the click.
                        PlayerToggleRow(playersEnabled, app)
                    }
                }
            }
        }
    }
}

/**
 * Focusable action row used for the Details and watch-state actions.
 */
@Composable
private fun WatchActionRow(
    label: String,
    onClick: () -> Unit,
    requester: FocusRequester? = null,
) {
    // The requester is attached only when one is passed, so at most one action row holds
    // defaultFocus.
    PlayerChipButton(
        label = label,
        onClick = onClick,
        modifier = if (requester != null) Modifier.focusRequester(requester) else Modifier,
    )
}

/**
 * Player row showing the app's label and package, tinted by [enabled].
 */
@Composable
private fun PlayerToggleRow(enabled: Boolean, app: com.example.beam.data.PlayerApp) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A 44×24 rounded swatch coloured tertiary when enabled and surfaceVariant otherwise; it
        // only shows state and takes no input.
        Box(
            modifier = Modifier
                .width(44.dp)
                .height(24.dp)
                .clip(MaterialTheme.shapes.extraLarge)
                .background(
                    if (enabled) MaterialTheme.colorScheme.tertiary
                    else MaterialTheme.colorScheme.surfaceVariant,
                ),
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column the rest of the row's width, so the single-line texts
        // are confined to the space beside the swatch.
        androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
            Text(
                text = app.label,
                style = MaterialTheme.typography.bodyLarge,
                maxLines = 1,
                color = if (enabled) MaterialTheme.colorScheme.tertiary
                else MaterialTheme.colorScheme.onSurface,
            )
            // packageName may be null; the second line is drawn only when it is present.
            app.packageName?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Focusable action row of the sheet: the label on a surface-variant row that shows focus by an
 * Accent border, like the player rows.
 */
@Composable
internal fun PlayerChipButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().padding(bottom = 8.dp),
        shape = ClickableSurfaceDefaults.shape(MaterialTheme.shapes.medium),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            contentColor = MaterialTheme.colorScheme.onSurface,
            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
            focusedContentColor = MaterialTheme.colorScheme.onSurface,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(border = BorderStroke(2.dp, Accent), shape = MaterialTheme.shapes.medium),
        ),
    ) {
        Text(label, modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), style = MaterialTheme.typography.bodyLarge)
    }
}
