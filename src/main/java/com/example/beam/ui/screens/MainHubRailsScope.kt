/*
 * Emits the hub's rails into a TV lazy list: invoking it with a TvLazyListScope adds one keyed
 * item per row, each drawing MainHubRailItem with the same callbacks, focus requesters, list state
 * and mutable state holders. Because those holders are shared, every rail reads and writes one
 * lastRailKey, returnToRail and focusedRail, and one set of hero fields (featured item, kicker,
 * details, art, action visibility). A change made from one rail is therefore seen by all the
 * others.
 */
package com.example.beam.ui.screens

import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.example.beam.data.ContinueItem
import com.example.beam.data.HubCard
import com.example.beam.data.HubRail
import com.example.beam.ui.components.HeroArt
import com.example.beam.ui.components.HeroDetails
import com.example.beam.ui.components.RailEntry

/**
 * Only rows decides which items are added; railEntries is handed to every item unchanged.
 */
internal class MainHubRailsScope(
    private val rows: List<HubRow>,
    private val onPlay: (ContinueItem) -> Unit,
    private val onOptions: (ContinueItem, ContinueActionFocus?) -> Unit,
    private val lastRailKey: androidx.compose.runtime.MutableState<String?>,
    private val returnToRail: androidx.compose.runtime.MutableState<Boolean>,
    private val currentFeatured: androidx.compose.runtime.MutableState<ContinueItem?>,
    private val currentKicker: androidx.compose.runtime.MutableState<String?>,
    private val currentDetails: androidx.compose.runtime.MutableState<HeroDetails?>,
    private val currentArt: androidx.compose.runtime.MutableState<HeroArt?>,
    private val heroActionsVisible: androidx.compose.runtime.MutableState<Boolean>,
    private val firstRail: String,
    private val titleLogo: ContinueTileLogo?,
    private val cardBackdrop: ContinueTileBackdrop?,
    private val cardHeightLimit: androidx.compose.ui.unit.Dp,
    private val onCard: (HubRail, HubCard) -> Boolean,
    private val railsFocus: androidx.compose.ui.focus.FocusRequester,
    private val railReturnFocus: androidx.compose.ui.focus.FocusRequester,
    private val listState: androidx.tv.foundation.lazy.list.TvLazyListState,
    private val railEntries: List<RailEntry>,
    private val focusedRail: androidx.compose.runtime.MutableState<String?>,
) : Function1<TvLazyListScope, Unit> {
  override fun invoke(scope: TvLazyListScope) {
    for (row in rows) {
      val key = row.key
      // Keys come from row.key, so they must be unique across rows; an empty rows list adds
      // nothing.
      scope.item(key) {
        HubRowItem(
          row,
          onPlay,
          onOptions,
          lastRailKey,
          returnToRail,
          currentFeatured,
          currentKicker,
          currentDetails,
          currentArt,
          heroActionsVisible,
          firstRail,
          titleLogo,
          cardBackdrop,
          cardHeightLimit,
          onCard,
          railsFocus,
          railReturnFocus,
          listState,
          railEntries,
          focusedRail,
        )()
      }
    }
  }
}
