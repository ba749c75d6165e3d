/*
 * Builds the Library part of the settings list. With classId 0 it draws the section label and a
 * card whose body is another instance with classId 1, and that body draws the toggle rows. The
 * Analyze Media Specs row appears only while link player mode is off; the Kids Mode, Home Screen
 * Rows, Show Genres and Show Through the decades rows always appear. Each row reads its current
 * value from a MutableState and keeps its click handler in a remembered slot, built on first
 * composition and rebuilt only when its inputs change. The four rows that always appear use
 * SettingsScreenToggleLambda with classIds 0 to 3.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import kotlin.jvm.internal.Lambda


/**
 * Branch 0 copies all these fields into the classId 1 instance. A new setting needs a field here
 * and a matching argument there.
 */
internal class SettingsScreenLibraryLambda(
    private val classId: Int,
    private val context: android.content.Context,
    private val onAnalyzeNow: () -> Unit,
    private val linkPlayerMode: MutableState<Boolean>,
    private val analyzeSpecsEnabled: MutableState<Boolean>,
    private val kidsModeEnabled: MutableState<Boolean>,
    private val homeRowsEnabled: MutableState<Boolean>,
    private val hubGenresShown: MutableState<Boolean>,
    private val hubDecadesShown: MutableState<Boolean>
) : Lambda<Unit>(3), Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (classId.toInt()) {
            0 -> {
                val itemScope = p1 as TvLazyListItemScope
                val composer = p2 as Composer
                val changedFlags = (p3 as Number).toInt()
                // When (flags and 17) equals 16 and the composer is skipping, nothing is redrawn.
                // Flags of 17 always run the body.
                if (changedFlags and 17 == 16 && composer.skipping) {
                    composer.skipToGroupEnd(); return
                }
                SectionLabel("Library", composer, 6)
                // The fixed key lets Compose reuse the same lambda slot for the card body across
                // recompositions.
                SettingsCard(composableLambda(composer, 868999430, true,
                    SettingsScreenLibraryLambda(1, context, onAnalyzeNow, linkPlayerMode, analyzeSpecsEnabled, kidsModeEnabled, homeRowsEnabled, hubGenresShown, hubDecadesShown)), composer, 6)
            }
            else -> {
                val cardScope = p1 as ColumnScope
                val composer = p2 as Composer
                val changedFlags = (p3 as Number).toInt()
                if (changedFlags and 17 == 16 && composer.skipping) {
                    composer.skipToGroupEnd(); return
                }
                // This outer group wraps the optional analyze row. The remembered slots after it
                // therefore keep their positions whether the row is shown or not.
                composer.startReplaceableGroup(-1916563278)
                if (!linkPlayerModeEnabled(linkPlayerMode)) {
                    val analyze = analyzeSpecsEnabled.value
                    composer.startReplaceableGroup(-1916562869)
                    // changedInstance compares context by identity, while changed compares
                    // onAnalyzeNow by equals. If either differs, or nothing is remembered yet, a
                    // new handler is built from the current values.
                    val contextChanged = composer.changedInstance(context)
                    val onAnalyzeNow2 = onAnalyzeNow
                    val callbackChanged = composer.changed(onAnalyzeNow2)
                    var onToggleAnalyze = composer.rememberedValue()
                    if (contextChanged or callbackChanged or (onToggleAnalyze === Composer.Empty)) {
                        val value = AnalyzeSpecsToggle(context, onAnalyzeNow2, analyzeSpecsEnabled)
                        composer.updateRememberedValue(value); onToggleAnalyze = value
                    }
                    composer.endReplaceableGroup()
                    ToggleRow("Analyze Media Specs", "Read each local file's real specs (codec, resolution, HDR/Dolby Vision, audio) after every scan — new or changed items only. Turning this on analyzes the current library now.",
                        analyze, onToggleAnalyze as Function0<Unit>, composer, 54)
                }
                composer.endReplaceableGroup()
                // Reading the value during composition makes Compose track this state, so the row
                // is redrawn when the handler flips it.
                val kids = kidsModeEnabled.value
                composer.startReplaceableGroup(-1916562045)
                val kidsContextChanged = composer.changedInstance(context)
                var onToggleKids = composer.rememberedValue()
                if (kidsContextChanged or (onToggleKids === Composer.Empty)) {
                    // classId 0 makes the handler write the kids_mode key. The following rows use
                    // 1, 2 and 3 for home_rows, hub_genres and hub_decades, so these numbers must
                    // stay in step with the toggle class.
                    val value = SettingsScreenToggleLambda(0, context, kidsModeEnabled)
                    composer.updateRememberedValue(value); onToggleKids = value
                }
                composer.endReplaceableGroup()
                ToggleRow("Kids Mode", "Adds a Kids entry to the library picker showing only titles you flag via long-press (\"Show in Kids\"); flagged titles leave the main library while this is on. Flags are kept when switched off.",
                    kids, onToggleKids as Function0<Unit>, composer, 54)
                val homeRows = homeRowsEnabled.value
                composer.startReplaceableGroup(-1916561554)
                val homeRowsContextChanged = composer.changedInstance(context)
                var onToggleHomeRows = composer.rememberedValue()
                if (homeRowsContextChanged or (onToggleHomeRows === Composer.Empty)) {
                    val value = SettingsScreenToggleLambda(1, context, homeRowsEnabled)
                    composer.updateRememberedValue(value); onToggleHomeRows = value
                }
                composer.endReplaceableGroup()
                ToggleRow("Home Screen Rows", "Shows Continue Watching, Up Next and Suggestions rows on the TV home screen (plus Kids rows while Kids Mode is on). Switching off removes them.",
                    homeRows, onToggleHomeRows as Function0<Unit>, composer, 54)
                val genresOn = hubGenresShown.value
                composer.startReplaceableGroup(-1916561174)
                val genresContextChanged = composer.changedInstance(context)
                var onToggleGenres = composer.rememberedValue()
                if (genresContextChanged or (onToggleGenres === Composer.Empty)) {
                    val value = SettingsScreenToggleLambda(2, context, hubGenresShown)
                    composer.updateRememberedValue(value); onToggleGenres = value
                }
                composer.endReplaceableGroup()
                ToggleRow("Show Genres", "Shows the Genres row on the home dashboard. Switching off hides it.",
                    genresOn, onToggleGenres as Function0<Unit>, composer, 54)
                val decadesOn = hubDecadesShown.value
                // Each row has its own group key, so its remembered handler is found again on the
                // next composition even if an earlier row is added or removed.
                composer.startReplaceableGroup(-1916560771)
                val decadesContextChanged = composer.changedInstance(context)
                var onToggleDecades = composer.rememberedValue()
                if (decadesContextChanged or (onToggleDecades === Composer.Empty)) {
                    val value = SettingsScreenToggleLambda(3, context, hubDecadesShown)
                    composer.updateRememberedValue(value); onToggleDecades = value
                }
                composer.endReplaceableGroup()
                // The last row follows the same pattern. Adding another toggle needs a new group
                // key here, plus a new classId case and preference key in
                // SettingsScreenToggleLambda.
                ToggleRow("Show Through the decades", "Shows the Through the decades row on the home dashboard. Switching off hides it.",
                    decadesOn, onToggleDecades as Function0<Unit>, composer, 54)
            }
        }
    }
}
