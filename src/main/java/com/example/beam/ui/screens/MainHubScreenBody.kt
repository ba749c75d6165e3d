/*
 * Captures every argument of the main hub screen so the whole screen can be run again later.
 * Invoking it calls MainHubScreen with the stored values; the captured change masks are kept but
 * no longer passed, since the Compose compiler now tracks changes itself.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import com.example.beam.data.ContinueItem
import com.example.beam.data.HubCard
import com.example.beam.data.HubRail

internal class MainHubScreenBody(
    private val sourceLabel: String?,
    private val featured: ContinueItem?,
    private val continueItems: List<ContinueItem>,
    private val upNextItems: List<ContinueItem>,
    private val rails: List<HubRail>,
    private val onPlay: (ContinueItem) -> Unit,
    private val onDetails: (ContinueItem) -> Unit,
    private val onOptions: (ContinueItem, () -> Unit) -> Unit,
    private val onCard: (HubRail, HubCard) -> Boolean,
    private val onNavigateToMovies: () -> Unit,
    private val onNavigateToTvShows: () -> Unit,
    private val onNavigateToSettings: () -> Unit,
    private val onSwitchSource: (() -> Unit)?,
    private val onRefresh: (() -> Unit)?,
    private val refreshing: Boolean,
    private val titleLogo: (ContinueItem) -> String?,
    private val cardBackdrop: (ContinueItem) -> String?,
    private val changed: Int,
    private val changedOther: Int,
    private val defaultMask: Int,
) {
  @Composable
  operator fun invoke() {
    MainHubScreen(sourceLabel, featured, continueItems, upNextItems, rails, onPlay, onDetails,
        onOptions, onCard, onNavigateToMovies, onNavigateToTvShows, onNavigateToSettings, onSwitchSource,
        onRefresh, refreshing, titleLogo, cardBackdrop)
  }
}
