/*
 * Renders the cloud settings entry in the same two passes as the other sections. classId 0 draws
 * the label and card, and the card content builds a classId 1 instance that draws one Mega row
 * followed by one row per seedbox slot. Each row action is a remembered callback object.
 * MegaToggleLambda switches on the captured connection flag, and SeedboxToggleLambda reads and
 * writes the shared seedbox state lists and editingSeedbox.
 */
package com.example.beam.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.example.beam.data.SeedboxManager

// Cloud section of the settings list: classId 0 draws the list item, any other id the card contents.
internal class CloudSectionLambda(
    private val megaConnected: Boolean,
    private val onSignOutMega: () -> Unit,
    private val onSignInMega: () -> Unit,
    private val context: android.content.Context,
    private val seedboxConfigured: MutableState<List<Boolean>>,
    private val seedboxHostShown: MutableState<List<String>>,
    private val editingSeedbox: MutableIntState,
    private val classId: Int
) {
    @Composable
    fun invoke(p1: Any) {
        when (classId) {
            0 -> invoke(p1 as TvLazyListItemScope)
            else -> invoke(p1 as ColumnScope)
        }
    }

    @Composable
    private fun invoke(scope: TvLazyListItemScope) {
        SectionLabel("Cloud")
        SettingsCard { CloudSectionLambda(megaConnected, onSignOutMega, onSignInMega, context, seedboxConfigured, seedboxHostShown, editingSeedbox, 1).invoke(this) }
    }

    @Composable
    private fun invoke(scope: ColumnScope) {
        // Both the subtitle and the button label follow megaConnected, so a connected account
        // shows Sign out.
        SourceActionRow(
            "Mega",
            if (megaConnected) "Connected. Your cloud library is available." else "Not connected. Sign in to stream your Mega library.",
            if (megaConnected) "Sign out" else "Sign in",
            remember(megaConnected, onSignOutMega, onSignInMega) { MegaToggleLambda(megaConnected, onSignOutMega, onSignInMega, 0) }
        )
        // Up to two seedboxes, each with its own SeedboxEngine. Files from every
        // connected seedbox merge into the single "Seedbox" library on scan.
        val boxes = listOf(
            "Seedbox (HTTPS)",
            "Second seedbox (HTTPS)"
        )
        boxes.forEachIndexed { idx, name ->
            val slot = idx + 1
            // SeedboxManager.all, seedboxConfigured and seedboxHostShown must each hold at least
            // two entries, because idx runs up to 1.
            val box = SeedboxManager.all[idx]
            SourceActionRow(
                name,
                if (seedboxConfigured.value[idx]) "Connected — ${seedboxHostShown.value[idx]}. Merged into the Seedbox library. Rescan to pick up its files."
                else if (idx == 0) "Not connected. Add an HTTPS seedbox URL; it appears as its own library alongside Mega and Local."
                else "Not connected. Optional second box — its files merge into the same Seedbox library, each streaming from its own server.",
                if (seedboxConfigured.value[idx]) "Sign out" else "Sign in",
                remember(idx, context, slot, box) { SeedboxToggleLambda(idx, context, slot, box, seedboxConfigured, seedboxHostShown, editingSeedbox) }
            )
        }
    }
}
