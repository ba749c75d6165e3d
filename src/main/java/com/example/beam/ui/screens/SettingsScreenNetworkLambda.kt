/*
 * Draws the Network Sharing block of settings in two passes: classId 0 emits the header and card
 * and nests an instance with classId 1 that emits the rows. Each of the three toggles gets a
 * remembered SettingsScreenToggleLambda that flips its flag, saves it and starts or stops
 * DlnaService. When linkPlayerMode is true, the UPnP and library sharing rows are hidden, leaving
 * only the web dashboard. Under the library sharing and dashboard toggles, a status line appears
 * only while that flag is on.
 */
package com.example.beam.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

/**
 * Network sharing section of the settings list. [classId] 0 draws the section label and its card;
 * any other value draws the rows inside the card. The media server and library sharing rows are
 * hidden in player mode.
 */
internal class SettingsScreenNetworkLambda(
    private val context: Context,
    private val linkPlayerMode: MutableState<Boolean>,
    private val dlnaEnabled: MutableState<Boolean>,
    private val webDashEnabled: MutableState<Boolean>,
    private val linkShareEnabled: MutableState<Boolean>,
    private val linkShareAddr: MutableState<String?>,
    private val webDashUrl: MutableState<String?>,
    private val classId: Int,
) {
    @Composable
    fun invoke() {
        // Only 0 takes the outer branch; the nested instance built with 1 draws the rows and stops
        // there.
        when (classId) {
            0 -> {
            SectionLabel("Network Sharing")
            SettingsCard {
                SettingsScreenNetworkLambda(
                    context = context,
                    linkPlayerMode = linkPlayerMode,
                    dlnaEnabled = dlnaEnabled,
                    webDashEnabled = webDashEnabled,
                    linkShareEnabled = linkShareEnabled,
                    linkShareAddr = linkShareAddr,
                    webDashUrl = webDashUrl,
                    classId = 1
                ).invoke()
            }
        }
            else -> {
            // The flag to flip goes first to SettingsScreenToggleLambda, then the other two flags,
            // and classId 0 selects the dlna_sharing key; remember keyed on context keeps this
            // callback across recompositions.
            if (!linkPlayerMode.value) ToggleRow(
                "Media Server for Kodi (UPnP)",
                "Publishes the library — Movies and TV with covers and titles — as a UPnP/DLNA server. In Kodi: Add videos → Browse → UPnP devices → Beam. Direct play from Mega and local drives; stays on across reboots until switched off.",
                dlnaEnabled.value,
                remember(
                    context
                ) { SettingsScreenSharingToggleLambda(context, dlnaEnabled, webDashEnabled, linkShareEnabled, 0) }
            )
            if (!linkPlayerMode.value) {
                // Here linkShareEnabled goes first with classId 1, so this row flips and saves
                // link_sharing while the other two flags only decide whether the service keeps
                // running.
                ToggleRow(
                    "Share Local Library (Beam Link)",
                    "Lets another Beam on your network stream this device's local drives in Player Mode — full artwork and details, watched status and resume synced back here. Stays on across reboots until switched off.",
                    linkShareEnabled.value,
                    remember(
                        context
                    ) { SettingsScreenSharingToggleLambda(context, linkShareEnabled, dlnaEnabled, webDashEnabled, 1) }
                )
                // While linkShareAddr is null the line reads the waiting message; once it holds a
                // value it reads "Player devices connect to" followed by that value.
                if (linkShareEnabled.value) androidx.tv.material3.Text(
                    text = linkShareAddr.value?.let { "Player devices connect to $it" }
                        ?: "Waiting for a network address…",
                    modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 12.dp),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            // Shown in both modes; webDashEnabled first and classId 2 route this row to the
            // web_dashboard key.
            ToggleRow(
                "Web Dashboard",
                "Web pages for any browser on your network (/Beam): live playback and engine diagnostics plus a searchable library view. The browser can control playback, send titles to the TV and mark titles watched — never settings, accounts or files. Stays on across reboots until switched off.",
                webDashEnabled.value,
                remember(
                    context
                ) { SettingsScreenSharingToggleLambda(context, webDashEnabled, dlnaEnabled, linkShareEnabled, 2) }
            )
            // A null webDashUrl shows the waiting message, otherwise "Open" followed by the URL.
            if (webDashEnabled.value) androidx.tv.material3.Text(
                text = webDashUrl.value?.let { "Open $it" } ?: "Waiting for a network address…",
                modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 12.dp),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary,
            )
        }
        }
    }
}
