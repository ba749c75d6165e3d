/*
 * Turns a HubRail's cards into TV lazy-list items when invoked on a TvLazyListScope: each card is
 * keyed by its media key, and UpNextRailItemContent draws it with the rail, entry and stored
 * callbacks.
 */
package com.example.beam.ui.components

import androidx.compose.ui.unit.Dp
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.example.beam.data.HubRail

private class UpNextRailCards(
    private val rail: HubRail,
    private val entry: RailEntry,
    private val onItemFocus: (NextUpCard) -> Unit,
    private val cardHeightLimit: Dp,
    private val onClick: (NextUpCard) -> Unit,
    private val onLongClick: (NextUpCard) -> Unit,
    private val logoFor: (NextUpCard) -> String?,
    private val backdropFor: (NextUpCard) -> String?,
) : (TvLazyListScope) -> Unit {

    override fun invoke(scope: TvLazyListScope) {
        val cards = rail.cards
        val cardKey: (NextUpCard) -> Any = { it.id.bookmarkId.mediaKey }
        val entry = entry
        // Maps a position to its card's key so item state follows the card when cards shift; keys
        // must not repeat.
        val keyAt = { index: Int ->
            val card = cards[index]
            cardKey(card)
        }
        scope.items(
            cards.size,
            keyAt,
            { null }
        ) { index ->
            UpNextRailItemContent(index, cards, entry, rail, onItemFocus, cardHeightLimit, onClick, onLongClick, logoFor, backdropFor)
        }
    }
}
