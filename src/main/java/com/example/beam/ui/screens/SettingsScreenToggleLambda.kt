/*
 * Holds click handlers for the settings on/off switches. Each instance flips one Boolean
 * MutableState and writes the new value to the "beam_settings" shared preferences. The library
 * settings card builds these with classIds 0 to 3 and keeps them in remembered slots, so one
 * instance serves every click until the context changes.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Lambda

// Flips the given state and persists it; classId selects the "beam_settings" key.
internal class SettingsScreenToggleLambda(
    private val classId: Int,
    private val context: android.content.Context,
    private val kidsModeEnabled: MutableState<Boolean>
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * The state is flipped before the write, so the stored value is always the one just shown on
     * screen. apply() updates the in-memory preferences at once and writes to disk in the
     * background. Mode 0 is Context.MODE_PRIVATE.
     */
    override fun invoke() {
        when (classId.toInt()) {
            0 -> {
                kidsModeEnabled.value = !kidsModeEnabled.value
                context.getSharedPreferences("beam_settings", 0).edit().putBoolean("kids_mode", kidsModeEnabled.value).apply()
            }
            1 -> {
                kidsModeEnabled.value = !kidsModeEnabled.value
                context.getSharedPreferences("beam_settings", 0).edit().putBoolean("home_rows", kidsModeEnabled.value).apply()
            }
            2 -> {
                kidsModeEnabled.value = !kidsModeEnabled.value
                context.getSharedPreferences("beam_settings", 0).edit().putBoolean("hub_genres", kidsModeEnabled.value).apply()
            }
            3 -> {
                kidsModeEnabled.value = !kidsModeEnabled.value
                context.getSharedPreferences("beam_settings", 0).edit().putBoolean("hub_decades", kidsModeEnabled.value).apply()
            }
            4 -> {
                kidsModeEnabled.value = !kidsModeEnabled.value
                context.getSharedPreferences("beam_settings", 0).edit().putBoolean("frame_rate_matching", kidsModeEnabled.value).apply()
            }
            5 -> {
                kidsModeEnabled.value = !kidsModeEnabled.value
                context.getSharedPreferences("beam_settings", 0).edit().putBoolean("tunneled_playback", kidsModeEnabled.value).apply()
            }
            6 -> {
                kidsModeEnabled.value = !kidsModeEnabled.value
                context.getSharedPreferences("beam_settings", 0).edit().putBoolean("autoplay_next", kidsModeEnabled.value).apply()
            }
            7 -> {
                kidsModeEnabled.value = !kidsModeEnabled.value
                context.getSharedPreferences("beam_settings", 0).edit().putBoolean("playback_info_overlay", kidsModeEnabled.value).apply()
            }
            else -> {
                kidsModeEnabled.value = !kidsModeEnabled.value
                context.getSharedPreferences("beam_settings", 0).edit().putBoolean("test_playback_engine", kidsModeEnabled.value).apply()
            }
        }
    }
}
