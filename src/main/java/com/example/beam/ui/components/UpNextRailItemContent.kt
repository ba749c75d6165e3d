/*
 * Draws one card of a horizontal TV rail at a given index, taking it from either a
 * continue-watching list or a hub rail. Both functions start from the entry's item modifier and
 * size the card with fitRailCard under cardHeightLimit. A focus hook tells the caller which card
 * is focused. Clicks and long clicks are passed on with the clicked item or card.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.example.beam.data.ContinueItem
import com.example.beam.data.HubCard
import com.example.beam.data.HubRail
import com.example.beam.data.HubRailKind

@Composable
private fun upNextRailItem(
    entry: RailEntry,
    items: List<ContinueItem>,
    cardHeightLimit: Dp,
    onItemFocus: (ContinueItem) -> Unit,
    onClick: (ContinueItem) -> Unit,
    onLongClick: (ContinueItem) -> Unit,
    logoFor: (ContinueItem) -> String?,
    backdropFor: (ContinueItem) -> String?,
    scope: TvLazyListItemScope,
    index: Int,
) {
    val item = items[index]
    // The card's height works out to 232 × 0.5625 = 130.5 dp before fitRailCard applies
    // cardHeightLimit.
    val cardWidth = 232.dp
    EpisodeCard(
        item,
        entry.itemModifier(index, items.lastIndex)
            // 16:9 card
            .fitRailCard(cardWidth, cardWidth * 0.5625f, cardHeightLimit)
            .onFocusChanged { if (it.isFocused) onItemFocus(item) },
        { onClick(item) },
        { onLongClick(item) },
        logoFor(item),
        backdropFor(item),
    )
}

/**
 * Unlike the up-next variant, this one reports focus by index rather than by item.
 */
@Composable
private fun hubRailItem(
    entry: RailEntry,
    rail: HubRail,
    cardHeightLimit: Dp,
    onItemFocus: (Int) -> Unit,
    onClick: (HubCard) -> Unit,
    onLongClick: (HubCard) -> Unit,
    logoFor: (ContinueItem) -> String?,
    backdropFor: (ContinueItem) -> String?,
    scope: TvLazyListItemScope,
    index: Int,
) {
    // The index must lie within rail.cards, and the same index goes to itemModifier along with the
    // last index.
    val card = rail.cards[index] as HubCard
    val baseModifier = entry.itemModifier(index, rail.cards.lastIndex)
        .onFocusChanged { if (it.isFocused) onItemFocus(index) }
    // Rail kinds not listed below fall to the else branch and draw nothing.
    when (rail.kind) {
        // Surprise cards pass null for the logo and backdrop and never read card.item, while other
        // today cards use TodayWidth and CardHeight.
        HubRailKind.TODAY -> if (card.action.isSurprise()) {
            TodayCard(
                card = card,
                logoUrl = null,
                backdropUrl = null,
                modifier = baseModifier.fitRailCard(
                    SurpriseWidth,
                    SurpriseHeight,
                    cardHeightLimit,
                ),
                onClick = { onClick(card) },
                onLongClick = { onLongClick(card) },
            )
        } else {
            val item = card.item
            TodayCard(
                card = card,
                logoUrl = logoFor(item),
                backdropUrl = backdropFor(item),
                modifier = baseModifier.fitRailCard(TodayWidth, CardHeight, cardHeightLimit),
                onClick = { onClick(card) },
                onLongClick = { onLongClick(card) },
            )
        }

        HubRailKind.SHOW -> run {
            val item = card.item
            // 16:9 card
            ShowCard(
                card = card,
                logoUrl = logoFor(item),
                backdropUrl = backdropFor(item),
                modifier = baseModifier.fitRailCard(ShowWidth, ShowWidth * 0.5625f, cardHeightLimit),
                onClick = { onClick(card) },
                onLongClick = { onLongClick(card) },
            )
        }

        // Genre and decade tiles take only a click handler, so long clicks are not passed on for
        // them.
        HubRailKind.GENRE -> GenreTileCard(card, baseModifier.fitRailCard(GenreWidth, GenreHeight, cardHeightLimit)) { onClick(card) }
        HubRailKind.DECADE -> DecadeCard(card, baseModifier.fitRailCard(DecadeWidth, DecadeHeight, cardHeightLimit)) { onClick(card) }
        // Poster cards take the item's title and poster URL directly, at a fixed 118 dp width and
        // CardHeight.
        HubRailKind.POSTER -> {
            val item = card.item
            PosterCard(
                title = item.title,
                posterUrl = item.posterUrl,
                modifier = baseModifier.fitRailCard(118.dp, CardHeight, cardHeightLimit),
                onClick = { onClick(card) },
                onLongClick = { onLongClick(card) },
            )
        }

        else -> Unit
    }
}

/** Up Next card at [index] of [items], as the rail's item content. */
@Composable
internal fun TvLazyListItemScope.UpNextRailItemContent(
    index: Int,
    items: List<ContinueItem>,
    entry: RailEntry,
    rail: List<ContinueItem>,
    cardHeightLimit: Dp,
    onItemFocus: (ContinueItem) -> Unit,
    onClick: (ContinueItem) -> Unit,
    onLongClick: (ContinueItem) -> Unit,
    logoFor: (ContinueItem) -> String?,
    backdropFor: (ContinueItem) -> String?,
) = upNextRailItem(entry, items, cardHeightLimit, onItemFocus, onClick, onLongClick, logoFor, backdropFor, this, index)

/** Hub card at [index] of [rail], as the rail's item content. */
@Composable
internal fun TvLazyListItemScope.UpNextRailItemContent(
    index: Int,
    cards: List<*>,
    entry: RailEntry,
    rail: HubRail,
    onItemFocus: (Int) -> Unit,
    cardHeightLimit: Dp,
    onClick: (HubCard) -> Unit,
    onLongClick: (HubCard) -> Unit,
    logoFor: (ContinueItem) -> String?,
    backdropFor: (ContinueItem) -> String?,
) = hubRailItem(entry, rail, cardHeightLimit, onItemFocus, onClick, onLongClick, logoFor, backdropFor, this, index)
