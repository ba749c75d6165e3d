/*
 * Flips one network sharing flag, saves it to the beam_settings preferences, then starts or stops
 * DlnaService depending on whether any flag is still on. The caller picks the flag by passing it
 * as the first state and picks the preference key by classId.
 */
package com.example.beam.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.beam.data.DlnaService

/**
 * Toggles one network sharing flag. The first state passed in is the one flipped; the other two
 * are the remaining sharing flags, which decide whether the shared service keeps running.
 */
internal class SettingsScreenSharingToggleLambda(
    private val context: Context,
    private val dlnaEnabled: MutableState<Boolean>,
    private val webDashEnabled: MutableState<Boolean>,
    private val linkShareEnabled: MutableState<Boolean>,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        // classId 0 writes dlna_sharing, 1 writes link_sharing and any other value writes
        // web_dashboard; the flipped state is always the first constructor argument.
        when (classId) {
            0 -> {
                val save = !dlnaEnabled.value
                dlnaEnabled.value = save
                launch(context, "dlna_sharing", save)
            }
            1 -> {
                val save = !dlnaEnabled.value
                dlnaEnabled.value = save
                launch(context, "link_sharing", save)
            }
            else -> {
                val save = !dlnaEnabled.value
                dlnaEnabled.value = save
                launch(context, "web_dashboard", save)
            }
        }
    }

    /** Persists the flag, then starts the service while any sharing flag is on and stops it otherwise. */
    private fun launch(context: Context, key: String, save: Boolean) {
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit().putBoolean(key, save).apply()
        // save equals the just-flipped first state, so the service stops only when all three flags
        // are off.
        if (save || dlnaEnabled.value || webDashEnabled.value || linkShareEnabled.value) {
            DlnaService.start(context)
        } else {
            DlnaService.stop(context)
        }
    }
}
