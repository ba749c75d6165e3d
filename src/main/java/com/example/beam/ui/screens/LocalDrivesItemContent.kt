/*
 * Composables for the Local Drives screen: an action row whose buttons depend on the drive list,
 * and a focusable details card for one file. The card shows the name and size passed in by its
 * caller. Below them it shows either the caller's spec rows or a single Specs row built from
 * MediaParser's reading of the file name, which falls back to the name's quality tag. Also the
 * drive row (DriveRow, drawn by DriveItem in com/example/beam/KidsNavigationLambda.kt), its removal and
 * the action pill.
 */
package com.example.beam.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore
import com.example.beam.data.MediaParser
import com.example.beam.ui.components.formatBytes
import com.example.beam.ui.theme.Accent

/**
 * Action row of the Local Drives list: adding a drive is always offered, scanning only once
 * at least one drive is configured.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LocalDrivesActionRow(
    drives: MutableState<List<LocalDrive>>,
    onAddDrive: () -> Unit,
    onNavigateToScan: () -> Unit,
) {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        ActionPill("+ Add Drive", false, onAddDrive)
        // Scan Library appears only when some drive reports isConfigured; because drives is
        // Compose state, the pill appears or disappears as soon as the list changes.
        if (drives.value.any { it.isConfigured }) {
            ActionPill("Scan Library", true, onNavigateToScan)
        }
    }
}

/**
 * Focusable card with a file's name, optional size and spec rows. When no spec rows are given,
 * they are derived from the file name.
 */
@Composable
internal fun FileDetailsContent(
    name: String,
    size: Long?,
    specs: List<Pair<String, String>>?,
) {
    Column(modifier = Modifier.padding(horizontal = 48.dp, vertical = 16.dp)) {
        Text(
            "File Details",
            modifier = Modifier.padding(bottom = 12.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge,
        )
        val shape = RoundedCornerShape(12.dp)
        // The focus flag is remembered across recompositions; onFocusChanged writes it and the
        // border reads it, so the accent outline tracks focus.
        var focused by remember { mutableStateOf(false) }
        // onFocusChanged comes before focusable so it sees that node's focus; the border follows
        // clip and background, and the padding comes last so the content sits inside the outline.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White.copy(alpha = 0.05f))
                .onFocusChanged { focused = it.isFocused }
                .focusable()
                .border(BorderStroke(2.dp, if (focused) Accent else Color.Transparent), shape)
                .padding(16.dp),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    "Name: $name",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium,
                )
                if (size != null) {
                    Text(
                        "Size: ".plus(formatBytes(size)),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // Caller-supplied specs are used only when non-empty; null and an empty list both
                // fall through to parsing the name.
                val rows = specs?.takeIf { it.isNotEmpty() } ?: run {
                    val fileSpecs = MediaParser.fileSpecs(name)
                    // The profile is added in parentheses when known, e.g. dvProfile "8" gives
                    // "Dolby Vision (8)", otherwise just "Dolby Vision".
                    val dolbyVision = if (fileSpecs.hasDolbyVision) {
                        fileSpecs.dvProfile?.let { "Dolby Vision ($it)" } ?: "Dolby Vision"
                    } else {
                        null
                    }
                    // Null entries are dropped and the rest keep the order Dolby Vision, HDR,
                    // video, audio; e.g. "Dolby Vision (8)" and "HDR10" with no video or audio
                    // give "Dolby Vision (8) • HDR10". Only if all four are null is the quality
                    // tag used, if there is one.
                    val parts = listOfNotNull(dolbyVision, fileSpecs.hdr, fileSpecs.video, fileSpecs.audio)
                        .ifEmpty { MediaParser.qualityTag(name)?.let { listOf(it) } ?: emptyList() }
                    // All parts collapse into one Specs row; with no parts the result is an empty
                    // list.
                    if (parts.isEmpty()) emptyList() else listOf("Specs" to parts.joinToString(" \u2022 "))
                }
                // The spacer is added only when there are rows, so a card without specs has no
                // trailing gap.
                if (rows.isNotEmpty()) {
                    Spacer(Modifier.height(4.dp))
                    rows.forEach { (label, value) -> SpecDetailRow(label, value) }
                }
            }
        }
    }
}

/** Forgets a drive; its titles leave the library with the next scan. */
internal fun removeDrive(context: Context, drive: LocalDrive, driveList: MutableState<List<LocalDrive>>) {
    val left = LocalDrivesStore.getDrives(context).filter { it.uri != drive.uri }
    LocalDrivesStore.save(context, left)
    driveList.value = left
}

/** A drive: its name on a pill (filled once its folders are set, dimmed while unplugged) and its state below. */
@Composable
internal fun DriveRow(text: String, subtitle: String, primary: Boolean, enabled: Boolean, onClick: () -> Unit, onLongClick: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Surface(onClick = onClick, onLongClick = onLongClick, shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(50)),
            colors = ClickableSurfaceDefaults.colors(containerColor = if (primary) Color.White else Color.White.copy(alpha = 0.12f),
                focusedContainerColor = if (primary) Color.White else Color.White.copy(alpha = 0.3f)),
            border = focusRing(RoundedCornerShape(50))) { with(DriveRowContent(primary, enabled, text)) { invoke() } }
        Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** A pill of the drives' action row. */
@Composable
internal fun ActionPill(text: String, primary: Boolean, onClick: () -> Unit) = ActionBtn(text, primary, onClick)
