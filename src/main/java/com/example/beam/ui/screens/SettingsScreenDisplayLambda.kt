/*
 * Builds the "Display" item of the settings list, where the user picks the refresh rate the app's
 * UI runs at. Each chip click does three things: it saves the rate in SettingsStore, updates the
 * shared appRefreshRate state so the row recomposes with the new selection, and sets the window's
 * preferredRefreshRate so the change applies at once. The "System" chip stores 0, which means no
 * preference. The other chips come from APP_REFRESH_RATE_OPTIONS and are disabled when the rate is
 * missing from supportedRates.
 */
package com.example.beam.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.data.SettingsStore
import kotlin.math.abs

// "Display" list item: picks the refresh rate the app UI runs at.
@OptIn(ExperimentalLayoutApi::class)
internal fun settingsScreenDisplayLambda(
    context: Context,
    activity: Activity,
    supportedRates: Set<Float>,
    appRefreshRate: MutableState<Float>,
): @Composable TvLazyListItemScope.() -> Unit = {
    SectionLabel("Display")
    SettingsCard {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = "App UI Refresh Rate",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = "Rate the menus run at; restored after a video finishes. Greyed rates aren't exposed by this TV \u2014 enable extra modes in the Android TV display settings.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // remember keyed on context and activity gives RateChip the same handler object
                // across recompositions.
                val onSystem = remember(context, activity) {
                    {
                        SettingsStore.setAppRefreshRate(context, 0f)
                        appRefreshRate.value = 0f
                        // 0 clears the window's refresh rate preference
                        activity.window.attributes = activity.window.attributes.apply { preferredRefreshRate = 0f }
                    }
                }
                // Selected whenever the stored rate is zero or negative, and always enabled.
                RateChip("System", appRefreshRate.value <= 0f, true, onSystem)
                for (rate in SettingsStore.APP_REFRESH_RATE_OPTIONS) {
                    val label = when {
                        // An option of 0 or below gets this label, so it would appear alongside
                        // the separate System chip.
                        rate <= 0f -> "System Default"
                        // Whole rates drop the decimals: 60f gives "60Hz", while 59.94f falls
                        // through to "59.94Hz".
                        rate % 1f == 0f -> "${rate.toInt()}Hz"
                        else -> "%.2fHz".format(rate)
                    }
                    // The 0.01 tolerance lets a stored 59.94 still match despite float rounding.
                    // The > 0 check keeps any chip from being selected while System is active.
                    val selected = appRefreshRate.value > 0f && abs(appRefreshRate.value - rate) <= 0.01f
                    // Rates the display doesn't report are shown disabled
                    val supported = rate in supportedRates
                    val onClick = remember(rate, context, activity) {
                        {
                            SettingsStore.setAppRefreshRate(context, rate)
                            appRefreshRate.value = rate
                            // Writing the attributes back to the window is what applies the new
                            // preference.
                            activity.window.attributes = activity.window.attributes.apply { preferredRefreshRate = rate }
                        }
                    }
                    RateChip(label, selected, supported, onClick)
                }
            }
        }
    }
}
