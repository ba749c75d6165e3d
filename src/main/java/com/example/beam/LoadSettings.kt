/*
 * Reads five stored flags from SettingsStore and writes each into its matching Compose state, so
 * the UI reflects the persisted settings.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.SettingsStore

suspend fun loadSettings(
    context: Context,
    kidsMode: MutableState<Boolean>,
    linkMode: MutableState<Boolean>,
    homeRowsOn: MutableState<Boolean>,
    hubGenresOn: MutableState<Boolean>,
    hubDecadesOn: MutableState<Boolean>,
) {
    // Each flag is set as soon as it is read, so observers may briefly see a partial update.
    kidsMode.value = SettingsStore.isKidsModeEnabled(context)
    linkMode.value = SettingsStore.isLinkPlayerMode(context)
    homeRowsOn.value = SettingsStore.isHomeRowsEnabled(context)
    hubGenresOn.value = SettingsStore.isHubGenresShown(context)
    hubDecadesOn.value = SettingsStore.isHubDecadesShown(context)
}
