/*
 * Loads display data for the saved drives. Every drive is probed once on the IO dispatcher, and
 * the results are split into two uri-keyed maps held in Compose state.
 */
package com.example.beam.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.DriveAvailability
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Resolves each saved drive's display name and availability off the main thread, publishes them to the
 *  screen state and then refreshes [DriveAvailability]. */
internal suspend fun loadLocalDrives(
    context: Context,
    drives: MutableState<List<LocalDrive>>,
    driveNames: MutableState<Map<String, String>>,
    driveConnected: MutableState<Map<String, Boolean>>,
) {
    // Name and availability are read together for each drive, so both maps come from the same
    // snapshot of drives.value; if two drives share a uri, associate keeps the last one.
    val resolved = withContext(Dispatchers.IO) { drives.value.map { Triple(it.uri, LocalDrivesStore.displayName(context, it), LocalDrivesStore.isAvailable(context, it)) } }
    driveNames.value = resolved.associate { (uri, name, _) -> uri to name }
    driveConnected.value = resolved.associate { (uri, _, available) -> uri to available }
    DriveAvailability.refresh(context)
}
