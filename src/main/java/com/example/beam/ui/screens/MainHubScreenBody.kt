/*
 * Captures every argument of the main hub screen so the whole screen can be run again later as a
 * function of a Composer. Invoking it calls _Calls.MainHubScreen with the stored values and the
 * given composer. Both changed masks pass through Updater.updateChangedFlags, while defaultMask
 * passes unchanged.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import coil.util._Calls
import com.example.beam.data.ContinueItem
import com.example.beam.data.HubRow

internal class MainHubScreenBody(
    private val sourceLabel: String?,
    private val featured: ContinueItem?,
    private val continueItems: List<ContinueItem>,
    private val upNextItems: List<ContinueItem>,
    private val rails: List<HubRow>,
    private val onPlay: (ContinueItem) -> Unit,
    private val onDetails: (ContinueItem) -> Unit,
    private val onOptions: (ContinueItem, Boolean) -> Unit,
    private val onCard: (ContinueItem, Int) -> Unit,
    private val onNavigateToMovies: () -> Unit,
    private val onNavigateToTvShows: () -> Unit,
    private val onNavigateToSettings: () -> Unit,
    private val onSwitchSource: () -> Unit,
    private val onRefresh: () -> Unit,
    private val refreshing: Boolean,
    private val titleLogo: (String?) -> Unit,
    private val cardBackdrop: (String?) -> Unit,
    private val changed: Int,
    private val changedOther: Int,
    private val defaultMask: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * The Int argument is ignored; the flags come only from the values captured at construction.
   */
  override fun invoke(composer: Composer, unused: Int) {
    // changed is or-ed with 0x1, so its lowest bit is always set, while changedOther is passed
    // without that bit added.
    _Calls.MainHubScreen(sourceLabel, featured, continueItems, upNextItems, rails, onPlay, onDetails,
        onOptions, onCard, onNavigateToMovies, onNavigateToTvShows, onNavigateToSettings, onSwitchSource,
        onRefresh, refreshing, titleLogo, cardBackdrop, composer, Updater.updateChangedFlags(changed or 0x1),
        Updater.updateChangedFlags(changedOther), defaultMask)
  }
}
