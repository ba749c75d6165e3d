/*
 * Stores the scan progress screen's arguments so the screen can be run again. Invoking it calls
 * ScanProgressScreen with them; the captured changed mask is kept but no longer passed, since the
 * Compose compiler now tracks changes itself.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable

internal class ScanProgressScreenBody(
    private val running: Boolean,
    private val phase: String,
    private val done: Int,
    private val total: Int,
    private val currentTitle: String,
    private val onViewLibrary: () -> Unit,
    private val onBack: () -> Unit,
    private val changed: Int,
) {
  @Composable
  operator fun invoke() {
    ScanProgressScreen(running, phase, done, total, currentTitle, onViewLibrary, onBack)
  }
}
