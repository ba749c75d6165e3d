/*
 * Handles one seedbox slot's action button. When the slot at idx is configured, it deletes that
 * slot's saved credentials, stops its engine and clears its shown state. Otherwise it records the
 * slot number as the one being edited.
 */
package com.example.beam.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.beam.data.SeedboxEngine

// Seedbox row action: signs a connected slot out, otherwise opens the editor for that slot.
internal class SeedboxToggleLambda(
    private val idx: Int,
    private val context: android.content.Context,
    private val slot: Int,
    private val box: SeedboxEngine,
    private val seedboxConfigured: MutableState<List<Boolean>>,
    private val seedboxHostShown: MutableState<List<String>>,
    private val editingSeedbox: MutableIntState
) : () -> Unit {
    override fun invoke() {
        if (seedboxConfigured.value[idx]) {
            // Sign out — clear this slot's credentials and stop its server.
            fun k(s: String) = if (slot == 2) "seedbox2_$s" else "seedbox_$s"
            context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
                .remove(k("host")).remove(k("user")).remove(k("pass")).apply()
            box.stopAsync()
            // Copying the list and assigning it back gives the state a new value, which lets
            // readers recompose. idx must be a valid index into both lists.
            seedboxConfigured.value = seedboxConfigured.value.toMutableList().also { it[idx] = false }
            seedboxHostShown.value = seedboxHostShown.value.toMutableList().also { it[idx] = "" }
        } else {
            editingSeedbox.intValue = slot
        }
    }
}
