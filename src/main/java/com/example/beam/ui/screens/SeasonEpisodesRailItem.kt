/*
 * Shows one season's episodes as a continue-style rail, spaced below the rail above it. Clicks are
 * wrapped so this rail's key is stored in returnRailKey before the season click handler runs,
 * which lets the screen know which rail to bring focus back to. Long clicks pass straight through
 * unchanged.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.example.beam.data.ContinueItem
import com.example.beam.ui.components.ContinueRail
import com.example.beam.ui.components.RailEntry

@Composable
internal fun TvLazyListItemScope.SeasonEpisodesRailItem(
    titleAndEpisodes: Pair<String, List<ContinueItem>>,
    railKey: String,
    returnRailKey: MutableState<Any?>,
    onSeasonClick: (Any?) -> Unit,
    onSeasonLongClick: (Any?) -> Unit,
    seasonsEntry: RailEntry,
    railReturnFocus: FocusRequester,
    focusedRail: MutableState<Any?>,
    pendingReturn: MutableState<Any?>,
) {
    Column {
        Spacer(Modifier.height(24.dp))
        // The pair is read by position: first is the rail title and second is the episode list
        // handed to ContinueRail.
        ContinueRail(
            titleAndEpisodes.first,
            titleAndEpisodes.second,
            // Remembers this rail as the one to return to before passing the click on.
            { episode ->
                returnRailKey.value = railKey
                onSeasonClick(episode)
            },
            onSeasonLongClick,
            railEntry = seasonsEntry,
            modifier =
                railRowModifier(
                    railReturnFocus,
                    focusedRail,
                    pendingReturn,
                    railKey,
                ),
        )
    }
}
