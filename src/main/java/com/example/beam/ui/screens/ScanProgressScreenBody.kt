/*
 * Stores the scan progress screen's arguments so the screen can be run again with a Composer.
 * Invoking it calls _Logs.ScanProgressScreen with them, the given composer and the captured
 * changed mask with its lowest bit set.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import coil.util._Logs

internal class ScanProgressScreenBody(
    private val running: Boolean,
    private val phase: String,
    private val done: Int,
    private val total: Int,
    private val currentTitle: String,
    private val onViewLibrary: () -> Unit,
    private val onBack: () -> Unit,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, unused: Int) {
    _Logs.ScanProgressScreen(running, phase, done, total, currentTitle, onViewLibrary, onBack, composer,
        Updater.updateChangedFlags(changed or 0x1))
  }
}
