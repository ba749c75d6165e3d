/*
 * Lays out the folder assignment screen: an explanation, a card summarising the Movies and TV
 * Shows picks, a card for browsing folders at the current location, and a row holding Save and
 * Cancel. The two pick states, the path stack, the loading flag and the folder list are passed to
 * the helpers as state objects rather than as values, so changes to them recompose the screen.
 * Save is only wired to saveAction once at least one pick is set. Cancel always calls
 * onNavigateBack.
 */
package com.example.beam.ui.screens

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

@OptIn(ExperimentalTvMaterial3Api::class)
class DriveFoldersScaffoldContent(
    private val moviesPick: MutableState<Pair<String, String>?>,
    private val tvPick: MutableState<Pair<String, String>?>,
    private val currentLabel: String,
    private val pathStack: SnapshotStateList<FolderEntry>,
    private val currentDocId: String,
    private val loading: MutableState<Boolean>,
    private val folders: MutableState<List<FolderEntry>>,
    private val context: Context,
    private val driveUri: String,
    private val onDone: () -> Unit,
    private val onNavigateBack: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Text(
            "Choose which folder holds your Movies and which holds your TV Shows. " +
                "Only assigned folders are scanned, and everything inside one is treated " +
                "as that type. Assign at least one.",
            color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall
        )
        SetupCard {
        // The summary receives the same pick state objects that the assign actions are given, so
        // the two cards show the same assignments.
        assignmentSummary(moviesPick, tvPick)
    }
        SetupCard {
        // The list card receives the path stack and current ID together with the loading flag and
        // the folder list state.
        folderListContent(currentLabel, pathStack, currentDocId, moviesPick, tvPick, loading, folders)
    }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {

            // Save stays inert until at least one folder is assigned
            if (moviesPick.value == null && tvPick.value == null) {
                // The inactive Save is a plain box with faded text rather than a pill, so it has
                // no click handler at all.
                Box(
                    Modifier.clip(
                        RoundedCornerShape(9.dp)
                    ).background(MaterialTheme.colorScheme.surface)
                        .padding(horizontal = 18.dp, vertical = 10.dp)
                ) {
                    Text(
                        "Save", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(0.35f),
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            } else {
                // The pick states are passed as state objects rather than values, so they are not
                // keys, and the handler is rebuilt only when the context, driveUri or onDone
                // changes.
                val onClick = remember(context, driveUri, onDone) { saveAction(context, driveUri, onDone, moviesPick, tvPick) }
                SetupPill("Save", true, onClick)
            }

            // Wrapping onNavigateBack in a remembered lambda keeps the same instance until the
            // callback itself changes.
            val onCancel =
                remember(onNavigateBack) { { onNavigateBack() } }
            SetupPill("Cancel", false, onCancel)
        }
    }
}
