/*
 * Builds the settings list by adding one lazy item per section to a TvLazyListScope, in a fixed
 * order: header, licence, API keys, MEGA and seedbox, drives, analysis, playback, link sharing,
 * external players, refresh rate, cache and licenses. The class is itself a function of the scope,
 * so it can be passed wherever list content is expected. It only holds the states and callbacks
 * and hands each one to the section composable that reads or writes it. Some states are shared by
 * several sections; for example, linkPlayerMode goes to drives, analysis and link sharing, so a
 * change in one section recomposes the others. Only the external players section is built inline,
 * and it keeps hiddenPlayers in step with SharedPreferences.
 */
package com.example.beam.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.data.License
import com.example.beam.data.LocalDrive
import com.example.beam.data.PlayerApp

/**
 * Content of the settings TvLazyColumn: one item per section, in display order.
 */
class SettingsScreenLazyContent(
    val onNavigateBack: () -> Unit,
    val onOpenLicence: () -> Unit,
    val licence: State<License.State>,
    val gateFocus: FocusRequester,
    val gateFocusOmdb: FocusRequester,
    val tmdbKey: MutableState<String>,
    val editingKey: MutableState<Boolean>,
    val omdbKey: MutableState<String>,
    val editingOmdbKey: MutableState<Boolean>,
    val megaConnected: Boolean,
    val onSignOutMega: () -> Unit,
    val onSignInMega: () -> Unit,
    val context: Context,
    val seedboxConfigured: MutableState<List<Boolean>>,
    val seedboxHostShown: MutableState<List<String>>,
    val editingSeedbox: MutableIntState,
    val drives: List<LocalDrive>,
    val onAddDrive: () -> Unit,
    val onManageDrives: () -> Unit,
    val linkPlayerMode: MutableState<Boolean>,
    val linkShareEnabled: MutableState<Boolean>,
    val dlnaEnabled: MutableState<Boolean>,
    val webDashEnabled: MutableState<Boolean>,
    val linkHost: MutableState<String>,
    val editingLinkHost: MutableState<Boolean>,
    val onAnalyzeNow: () -> Unit,
    val analyzeSpecsEnabled: MutableState<Boolean>,
    val kidsModeEnabled: MutableState<Boolean>,
    val homeRowsEnabled: MutableState<Boolean>,
    val hubGenresShown: MutableState<Boolean>,
    val hubDecadesShown: MutableState<Boolean>,
    val frameRateEnabled: MutableState<Boolean>,
    val tunnelingEnabled: MutableState<Boolean>,
    val autoPlayNextEnabled: MutableState<Boolean>,
    val infoOverlayEnabled: MutableState<Boolean>,
    val testEngineEnabled: MutableState<Boolean>,
    val linkShareAddr: MutableState<String?>,
    val webDashUrl: MutableState<String?>,
    val allPlayers: MutableState<List<PlayerApp>>,
    val hiddenPlayers: MutableState<Set<String>>,
    val activity: Activity,
    val supportedRates: Set<Float>,
    val appRefreshRate: MutableState<Float>,
    val imageCacheMb: MutableState<Int>,
    val onOpenLicenses: () -> Unit,
) : (TvLazyListScope) -> Unit {
    // Each scope.item call adds one list entry whose body is composed lazily; the order of the
    // calls is the order shown on screen.
    override fun invoke(scope: TvLazyListScope) {
        scope.item { settingsHeader(onNavigateBack) }

        scope.item { licenceRow(onOpenLicence, licence) }

        // API keys: TMDb + OMDb.
        scope.item {
            apiKeysSection(gateFocus, gateFocusOmdb, tmdbKey, editingKey, omdbKey, editingOmdbKey)
        }

        scope.item { megaSection(megaConnected, onSignOutMega, onSignInMega, context, seedboxConfigured, seedboxHostShown, editingSeedbox) }

        // dlnaEnabled, webDashEnabled and linkShareEnabled go to both this section and
        // linkShareSection, so both work on the same state instances.
        scope.item { drivesSection(context, drives, onAddDrive, onManageDrives, linkPlayerMode, linkShareEnabled, dlnaEnabled, webDashEnabled, linkHost, editingLinkHost) }

        scope.item { analyzeSection(context, onAnalyzeNow, linkPlayerMode, analyzeSpecsEnabled, kidsModeEnabled, homeRowsEnabled, hubGenresShown, hubDecadesShown) }

        scope.item { playbackSection(context, frameRateEnabled, tunnelingEnabled, autoPlayNextEnabled, infoOverlayEnabled, testEngineEnabled) }

        scope.item { linkShareSection(context, linkPlayerMode, dlnaEnabled, webDashEnabled, linkShareEnabled, linkShareAddr, webDashUrl) }

        scope.item {
            SectionLabel("External Players")
            SettingsCard {
                Column(
                    modifier = Modifier.padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(
                        text = "Play With…",
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    Text(
                        text = "Apps offered in the long-press “Play with…” sheet. " +
                               "Switch off the ones you never use so the list stays relevant.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // With no players found, a single message replaces the rows and the hidden set
                    // is not touched.
                    if (allPlayers.value.isEmpty()) {
                        Text(
                            text = "No external video players found.",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    } else {
                        allPlayers.value.forEach { app ->
                            val enabled = app.component.packageName !in hiddenPlayers.value
                            // remember keyed on app and context reuses one lambda across
                            // recompositions; it reads hiddenPlayers.value when clicked, so it
                            // always toggles against the latest set.
                            val onToggle = remember(app, context) {
                                {
                                    val pkg = app.component.packageName
                                    // A new set is built instead of changing the current one in
                                    // place, so the state gets a value that differs from the old
                                    // one and readers recompose.
                                    val newHidden = hiddenPlayers.value.toMutableSet()
                                    // Flips membership: with hidden {a}, toggling a gives {} and
                                    // toggling b gives {a, b}.
                                    if (pkg in newHidden) newHidden -= pkg else newHidden += pkg
                                    hiddenPlayers.value = newHidden
                                    // State is updated before the write to "hidden_players", so
                                    // the row changes at once while apply() saves in the
                                    // background.
                                    context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
                                        .edit().putStringSet("hidden_players", newHidden).apply()
                                }
                            }
                            PlayerToggleRow(
                                app = app,
                                enabled = enabled,
                                onToggle = onToggle,
                            )
                        }
                    }
                }
            }
        }

        scope.item { refreshRateSection(context, activity, supportedRates, appRefreshRate) }

        scope.item { cacheSection(context, imageCacheMb) }

        // Last entry in the list.
        scope.item { licensesRow(onOpenLicenses) }

    }
}
