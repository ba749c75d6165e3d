/*
 * Fills a TV lazy row with one poster card per show entry, in list order. Each card takes its
 * focus requester from the map by show id and reports a click as that id to onShowClick.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.example.beam.data.TvShow

internal class TvRailRowContent(
    private val list: List<RailEntry.Show>,
    private val focusRequesters: Map<String, FocusRequester>,
    private val scopeForFocus: TvShow,
    private val logicalEntry: RailEntry,
    private val restoreFocusToShowId: MutableState<String?>,
    private val showTitleById: (String) -> String?,
    private val onShowClick: (String) -> Unit,
) : Function1<TvLazyListScope, Unit> {
    override fun invoke(scope: TvLazyListScope) {
        val list = list
        val focusRequesters = focusRequesters
        val onShowClick = onShowClick
        scope.items(
            count = list.size,
        ) { i ->
            val show = list[i].show
            // Cancelling the down direction stops D-pad down from moving focus out of a card in
            // this row.
            Box(
                modifier = Modifier.focusProperties {
                    down = FocusRequester.Cancel
                },
            ) {
                // focusRequesters must hold an entry for every show id in the list. A missing id
                // throws at the !! when that card is composed.
                TvShowCard(
                    imageUrl = show.tmdbPosterUrl,
                    contentDescription = show.name,
                    focusRequester = focusRequesters[show.id]!!,
                    onScroll = {},
                    onFocused = {},
                    onClick = { onShowClick(show.id) },
                )
            }
        }
    }
}
