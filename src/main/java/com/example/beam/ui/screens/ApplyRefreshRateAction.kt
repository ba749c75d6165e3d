/*
 * Saves a chosen refresh rate and applies it at once, acting as a no-argument callback that runs
 * three steps in order: Compose state, preferences, then the activity.
 */
package com.example.beam.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.SettingsStore

/**
 * Persists the chosen refresh rate and applies it to the current activity, if any.
 */
internal class ApplyRefreshRateAction(
    private val rate: Float,
    private val context: Context,
    private val activity: Activity?,
    private val appRefreshRate: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        // Updating the state first lets UI that reads it recompose with the new rate.
        appRefreshRate.value = rate
        // apply() writes asynchronously, and when the activity is null only the state and the
        // preference change.
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
            .putFloat("app_refresh_rate", rate)
            .apply()
        // Apply to the current activity right away.
        activity?.let { SettingsStore.applyAppRefreshRate(it, rate) }
    }
}
