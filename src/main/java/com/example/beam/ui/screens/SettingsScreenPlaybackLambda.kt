/*
 * Draws the Playback block of the settings screen in two passes of one class. The outer pass
 * (classId 0) emits the header and a card, and inside the card's content it builds a second
 * instance with classId 1 that emits five toggle rows. Each row reads its own MutableState for the
 * checked value and gets a remembered SettingsScreenRowLambda as its callback. The states are
 * passed in by the caller and shared with it, so each row redraws on recomposition when its state
 * changes.
 */
package com.example.beam.ui.screens

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Playback section of the settings list. [classId] 0 draws the section label and its card;
 * any other value draws the toggle rows inside the card.
 */
internal class SettingsScreenPlaybackLambda(
    private val context: Context,
    private val frameRateEnabled: MutableState<Boolean>,
    private val tunnelingEnabled: MutableState<Boolean>,
    private val autoPlayNextEnabled: MutableState<Boolean>,
    private val infoOverlayEnabled: MutableState<Boolean>,
    private val testEngineEnabled: MutableState<Boolean>,
    private val classId: Int,
) {
    @Composable
    fun invoke() {
        // Any classId other than 0 falls to the rows branch, so the nested instance built below
        // with 1 never recurses further: 0 draws one card, and 1 draws its contents.
        when (classId) {
            0 -> {
            SectionLabel("Playback")
            SettingsCard {
                SettingsScreenPlaybackLambda(
                    context = context,
                    frameRateEnabled = frameRateEnabled,
                    tunnelingEnabled = tunnelingEnabled,
                    autoPlayNextEnabled = autoPlayNextEnabled,
                    infoOverlayEnabled = infoOverlayEnabled,
                    testEngineEnabled = testEngineEnabled,
                    classId = 1
                ).invoke()
            }
        }
            else -> {
            // Each remember is keyed only on context, so the callback object survives
            // recomposition and keeps the state instance it captured first; the numbers 4 through
            // 8 given to SettingsScreenRowLambda tell the five rows' callbacks apart.
            ToggleRow(
                "Match Frame Rate",
                "Switch the TV to the film's native rate to remove judder. While on, audio is output as PCM (Dolby/DTS bitstream & passthrough disabled)",
                frameRateEnabled.value,
                remember(
                    context
                ) { SettingsScreenToggleLambda(4, context, frameRateEnabled) }
            )
            ToggleRow(
                "Tunneled Playback",
                "Hardware A/V sync for high-bitrate 4K/HDR. Turn off if audio drops.",
                tunnelingEnabled.value,
                remember(
                    context
                ) { SettingsScreenToggleLambda(5, context, tunnelingEnabled) }
            )
            ToggleRow(
                "Auto-Play Next Episode",
                "When an episode ends, the next one plays automatically. An Up Next card appears near the end — OK plays it now, Back cancels.",
                autoPlayNextEnabled.value,
                remember(
                    context
                ) { SettingsScreenToggleLambda(6, context, autoPlayNextEnabled) }
            )
            ToggleRow(
                "Playback Info Overlay",
                "Show the technical details panel (codec, frame rate, bitrate, RAM buffer) in the top-left while the player controls are up. Applies to the next playback.",
                infoOverlayEnabled.value,
                remember(
                    context
                ) { SettingsScreenToggleLambda(7, context, infoOverlayEnabled) }
            )
            // As with the rows above, the checked value is read during composition, so this last
            // row redraws whenever testEngineEnabled changes.
            ToggleRow(
                "Test Playback Engine",
                "EXPERIMENT: stream Mega with the modern rclone v1.74 engine instead of the tuned stable one. Takes effect at the next app launch. Switch off and relaunch to go back if playback misbehaves.",
                testEngineEnabled.value,
                remember(
                    context
                ) { SettingsScreenToggleLambda(8, context, testEngineEnabled) }
            )
        }
        }
    }
}
