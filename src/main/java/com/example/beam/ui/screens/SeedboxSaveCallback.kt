/*
 * Saves seedbox credentials from an edit dialog, then stops the SeedboxManager entry at idx,
 * refreshes that entry's configured flag and shown host, and closes the editor by resetting the
 * editing index to 0.
 */
package com.example.beam.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.beam.data.SeedboxManager
import com.example.beam.data.SettingsStore

internal class SeedboxSaveCallback(
    private val context: Context,
    private val slot: Int,
    private val idx: Int,
    private val seedboxConfigured: MutableState<List<Boolean>>,
    private val seedboxHostShown: MutableState<List<String>>,
    private val editingSeedbox: MutableIntState,
) : (String, String, String) -> Unit {
    override fun invoke(host: String, user: String, pass: String) {
        val h = host.trim()
        val u = user.trim()
        // Slot 2 uses the seedbox2_ keys, and every other slot writes the base keys; the password
        // is stored untrimmed.
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
            .putString(if (slot == 2) "seedbox2_host" else "seedbox_host", h)
            .putString(if (slot == 2) "seedbox2_user" else "seedbox_user", u)
            .putString(if (slot == 2) "seedbox2_pass" else "seedbox_pass", pass)
            .apply()
        SeedboxManager.all[idx].stopAsync()
        // apply updates the in-memory preferences at once, so this check already sees the new
        // values; a fresh list is assigned so Compose notices the change.
        seedboxConfigured.value = seedboxConfigured.value.toMutableList().also {
            it[idx] = SettingsStore.isSeedboxConfigured(context, slot)
        }
        seedboxHostShown.value = seedboxHostShown.value.toMutableList().also { it[idx] = host.trim() }
        editingSeedbox.intValue = 0
    }
}
