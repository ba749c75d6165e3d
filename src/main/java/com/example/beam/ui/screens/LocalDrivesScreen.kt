/*
 * The Local Drives screen ("local_drives" route): the instructions, the action row (+ Add Drive,
 * Scan Library; LocalDrivesItemContent.kt) and one row per saved drive (DriveItem in
 * com/example/beam/KidsNavigationLambda.kt), named and probed by LocalDrivesLoader.kt. A click
 * chooses the drive's folders, a long click removes it.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.DriveItem
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore

/**
 * Composes the screen from three pieces of remembered state. The drive list is read from
 * LocalDrivesStore once, on first composition. The name and connection maps start empty, so rows
 * draw before loadLocalDrives has filled them.
 */
@Composable
fun LocalDrivesScreen(onBack: () -> Unit, onAddDrive: () -> Unit, onOpenDrive: (LocalDrive) -> Unit, onScan: () -> Unit) {
    val context = LocalContext.current
    // Because of remember, the store is not read again on recomposition. A change shows only once
    // a new list is assigned to drives, which both the action row and each DriveItem receive.
    val drives = remember { mutableStateOf(LocalDrivesStore.getDrives(context)) }
    val driveNames = remember { mutableStateOf(emptyMap<String, String>()) }
    val driveConnected = remember { mutableStateOf(emptyMap<String, Boolean>()) }
    // Keyed on drives.value, so assigning a list that differs by equals cancels any load still
    // running and starts a new one. Assigning an equal list does not restart it.
    LaunchedEffect(drives.value) { loadLocalDrives(context, drives, driveNames, driveConnected) }
    TvLazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 48.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)) {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                // The back control is a circular surface with the shared focus ring; its icon
                // content comes from a shared lambda.
                Surface(onClick = onBack, shape = ClickableSurfaceDefaults.shape(CircleShape), border = focusRing(CircleShape),
                    content = ComposableSingletonsLoginScreenKtLambda3.lambda6)
                Text("Local Drives", style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.onSurface)
            }
        }
        item(content = ComposableSingletonsLoginScreenKtLambda3.lambda7)
        // The action row gets the drives state itself, not a copy, so it can replace the list.
        item { LocalDrivesActionRow(drives, onAddDrive, onScan) }
        // An empty list adds one placeholder item instead of drive rows. Otherwise each row gets
        // its index plus the whole list and state, so it can read its drive and update the shared
        // state.
        if (drives.value.isEmpty()) item(content = ComposableSingletonsLoginScreenKtLambda3.lambda8)
        else items(drives.value.size) { DriveItem(it, drives.value, driveConnected, driveNames, onOpenDrive, context, drives) }
    }
}
