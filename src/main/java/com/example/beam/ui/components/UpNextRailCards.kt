/*
 * Turns a HubRail's cards into TV lazy-list items when invoked on a TvLazyListScope: each card is
 * keyed by its media key, and UpNextRailItemContent draws it with the rail, entry and stored
 * callbacks.
 */
package com.example.beam.ui.components

import androidx.compose.ui.unit.Dp
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.example.beam.data.ContinueItem
import com.example.beam.data.HubCard
import com.example.beam.data.HubRail

internal class UpNextRailCards(
    private val rail: HubRail,
    private val entry: RailEntry,
    private val onItemFocus: (Int) -> Unit,
    private val cardHeightLimit: Dp,
    private val onClick: (HubCard) -> Unit,
    private val onLongClick: (HubCard) -> Unit,
    private val logoFor: (ContinueItem) -> String?,
    private val backdropFor: (ContinueItem) -> String?,
) : (TvLazyListScope) -> Unit {

    override fun invoke(scope: TvLazyListScope) {
        val cards = rail.cards
        // One title may stand on several cards of a rail (the movie of the day and the surprise film,
        // the best film of two genres): what the card does and groups joins the title in its key.
        val cardKey: (HubCard) -> Any = { "${it.action}:${it.genreId}:${it.decade}:${it.item?.mediaId ?: it.hashCode()}" }
        // Maps a position to its card's key so item state follows the card when cards shift; keys
        // must not repeat.
        val keyAt = { index: Int ->
            val card = cards[index] as HubCard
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
