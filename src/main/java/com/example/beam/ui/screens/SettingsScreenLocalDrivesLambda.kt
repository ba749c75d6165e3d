/*
 * Builds the Local Drives part of the settings list as a Compose lambda whose classId picks its
 * role. With classId 0 it draws the section label and a card, and creates a second instance with
 * classId 1 that draws the card's body. The body shows a Player Mode toggle and then, depending on
 * linkPlayerMode, either the main-device address row or the local drive summary, so only one of
 * the two is visible at a time. All shared state arrives as MutableState objects, so writes made
 * by the remembered callbacks cause this lambda to recompose.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.example.beam.AppNavigationCallbacks
import com.example.beam.data.LocalDrive

import kotlin.jvm.internal.Lambda

/**
 * Branch 0 passes every constructor argument on to the classId 1 instance. A field added here must
 * also be passed there.
 */
internal class SettingsScreenLocalDrivesLambda(
    private val classId: Int,
    private val context: android.content.Context,
    private val drives: List<LocalDrive>,
    private val onAddDrive: () -> Unit,
    private val onManageDrives: () -> Unit,
    private val linkPlayerMode: MutableState<Boolean>,
    private val linkShareEnabled: MutableState<Boolean>,
    private val dlnaEnabled: MutableState<Boolean>,
    private val webDashEnabled: MutableState<Boolean>,
    private val linkHost: MutableState<String>,
    private val editingLinkHost: MutableState<Boolean>
) : Lambda<Unit>(3), Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (classId.toInt()) {
            0 -> {
                val itemScope = p1 as TvLazyListItemScope
                val composer = p2 as Composer
                val changedFlags = (p3 as Number).toInt()
                // Skip check: flags of 16 give (16 and 17) equal to 16, so a skipping composer
                // leaves the label and card as they were. Flags of 17 have the low bit set, so the
                // body always runs.
                if (changedFlags and 17 == 16 && composer.skipping) {
                    composer.skipToGroupEnd(); return
                }
                SectionLabel("Local Drives", composer, 6)
                // The fixed key given to composableLambda lets Compose find the same lambda slot
                // across recompositions. The classId 1 instance it wraps draws the card's
                // contents.
                SettingsCard(composableLambda(composer, -332141913, true,
                    SettingsScreenLocalDrivesLambda(1, context, drives, onAddDrive, onManageDrives, linkPlayerMode, linkShareEnabled, dlnaEnabled, webDashEnabled, linkHost, editingLinkHost)), composer, 6)
            }
            else -> {
                val cardScope = p1 as ColumnScope
                val composer = p2 as Composer
                val changedFlags = (p3 as Number).toInt()
                if (changedFlags and 17 == 16 && composer.skipping) {
                    composer.skipToGroupEnd(); return
                }
                val linkActive = linkPlayerModeEnabled(linkPlayerMode)
                composer.startReplaceableGroup(-1916566764)
                val contextChanged = composer.changedInstance(context)
                // rememberedValue returns Composer.Empty on first composition. The toggle callback
                // is built then and rebuilt only when a different context instance arrives;
                // otherwise the stored callback is reused.
                var onTogglePlayerMode = composer.rememberedValue()
                if (contextChanged or (onTogglePlayerMode === Composer.Empty)) {
                    val value = AppNavigationCallbacks(context, linkPlayerMode, linkShareEnabled, dlnaEnabled, webDashEnabled, 8)
                    composer.updateRememberedValue(value); onTogglePlayerMode = value
                }
                composer.endReplaceableGroup()
                ToggleRow("Player Mode (Beam Link)", "Stream another Beam device's local drives over your network instead of using drives plugged in here. Watched status and resume positions sync to the main device. Drive setup is hidden while this is on \u2014 nothing is deleted.",
                    linkActive, onTogglePlayerMode as Function0<Unit>, composer, 54)
                // This group is opened and closed whether or not player mode is on. That keeps the
                // slots remembered inside it lined up when the condition changes between
                // compositions.
                composer.startReplaceableGroup(-1916565845)
                if (linkPlayerMode.value) {
                    val host = linkHost.value
                    // A blank host, including one made only of spaces, gives the "Not set" text
                    // and a "Set address" button. Any other host is named in the text and gets an
                    // "Edit" button.
                    val label = if (host.isBlank()) "Not set. Enter the main device's address — shown in its Settings under Share Local Library."
                    else "Streaming local content from $host. The main device must be on with Share Local Library enabled."
                    val actionLabel = if (host.isBlank()) "Set address" else "Edit"
                    composer.startReplaceableGroup(-1916565198)
                    var onEditHost = composer.rememberedValue()
                    // The edit callback is built only on first composition. Every later
                    // composition reuses the same instance.
                    if (onEditHost === Composer.Empty) {
                        val value = LinkHostToggleCallback(editingLinkHost as MutableState<Any?>, 5)
                        composer.updateRememberedValue(value); onEditHost = value
                    }
                    composer.endReplaceableGroup()
                    SourceActionRow("Main Beam device", label, actionLabel, onEditHost as Function0<Unit>, composer, 3078)
                }
                composer.endReplaceableGroup()
                // Drive setup is drawn only while player mode is off.
                if (!linkPlayerMode.value) {
                    // Drives that have folders assigned
                    var existing = 0
                    // Counts drives whose isConfigured is true. An empty list skips the loop and
                    // leaves existing at 0.
                    if (drives.isNotEmpty()) {
                        for (drive in drives) {
                            if (drive.isConfigured) existing = existing + 1
                        }
                    }
                    val count = drives.size
                    // Example: three drives with two configured give "3 added · 2 set up..."; with
                    // all three configured the text says they are all set up. An empty list asks
                    // the user to add storage.
                    val summary = if (drives.isEmpty()) "No drives added. Add USB/SD storage plugged into this device, then choose which of its folders hold Movies and TV Shows."
                    else if (existing < drives.size) "$count added · $existing set up. The rest have no folders assigned and are skipped by Scan."
                    else "$count added and set up. Manage drives, add another or run a scan."
                    // The button label and its action follow the same emptiness test: an empty
                    // list shows "Add drive" and runs onAddDrive, any other list shows "Manage"
                    // and runs onManageDrives.
                    SourceActionRow("Local Drives", summary,
                        if (drives.isEmpty()) "Add drive" else "Manage",
                        if (drives.isEmpty()) onAddDrive else onManageDrives, composer, 6)
                }
            }
        }
    }
}
