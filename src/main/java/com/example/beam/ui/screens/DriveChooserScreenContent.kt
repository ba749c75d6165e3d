/*
 * Builds the drive chooser as a column-scoped composable that renders in two passes. Kind 0 draws
 * a hint line and then a SetupCard whose content is a new instance of this class with kind 1. Kind
 * 1 lists each storage volume as a row and ends with a Browse row. Volume rows get their handlers
 * from volumeChooserAction, which receives both launchers, the pending-volume state and
 * onDriveAdded. The Browse handler comes from browseAction, which receives only the document
 * picker launcher.
 */
package com.example.beam.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.storage.StorageVolume

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

// Kind 0 is the chooser screen body, any other kind the card that lists the drives
@OptIn(ExperimentalTvMaterial3Api::class)
class DriveChooserScreenContent(
    private val volumes: List<StorageVolume>,
    private val context: Context,
    private val pickLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val onDriveAdded: (Uri) -> Unit,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingVolume: MutableState<StorageVolume?>,
    private val kind: Int,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        when (kind) {
            0 -> {
                // The check is for one exact API level, so only Android 10 (Q) gets the
                // folder-confirmation wording; every other level gets the permission-prompt
                // wording.
                Text(
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                        "Pick the drive to add. Android shows one confirmation screen for " +
                            "access — press “Use this folder” there and you'll come straight back."
                    else
                        "Pick the drive to add. The first time, Android shows one quick " +
                            "storage permission prompt — press Allow and the drive is added instantly.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall
                )
                // Every field is passed through unchanged and only the kind becomes 1, so the card
                // body shares the screen's launchers, callback and pending-volume state.
                SetupCard {
                    DriveChooserScreenContent(
                        volumes, context, pickLauncher, onDriveAdded, permissionLauncher, pendingVolume, 1
                    )(this)
                }
            }
            else -> {
                volumes.forEach { volume ->
                    val name = volume.getDescription(context) ?: "Drive"
                    // The checks run in order, so a primary volume is labelled as internal storage
                    // even if it also reports itself as removable.
                    val subtitle = when {
                        volume.isPrimary -> "Internal storage"
                        volume.isRemovable -> "USB / SD drive"; else -> "Storage"
                    }
                    // The volume is one of the keys, so each row keeps its own handler across
                    // recompositions. A row gets a new handler only when the volume, a launcher,
                    // the context or the callback changes.
                    val onClick = remember(pickLauncher, context, onDriveAdded, permissionLauncher, volume) { volumeChooserAction(context, volume, permissionLauncher, pickLauncher, pendingVolume, onDriveAdded) }
                    ChooserRow(name, subtitle, onClick)
                }
                // This message is added above the Browse row, which is always drawn, so an empty
                // list still leaves a way to pick a location by hand.
                if (volumes.isEmpty()) {
                    Text(
                        "No storage detected. Plug in a USB drive or SD card.",
                        modifier = Modifier.padding(14.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall
                    )
                }
                // The Browse handler depends only on the picker launcher, so it is rebuilt only
                // when that launcher changes.
                val onClick = remember(pickLauncher) { browseAction(pickLauncher) }
                ChooserRow(
                    "Browse…", "Open the system picker and choose any location yourself",
                    onClick
                )
            }
        }
    }
}
