/*
 * Renders one card of a horizontal TV rail as a PosterCard and is called as the lazy-list item
 * content for each index. It reads the item at that index from items, then derives the title,
 * poster, quality label, progress fraction and focus wiring, and passes all of them positionally.
 * railItems supplies the last index that the entry's item modifier uses, and it decides which item
 * receives the first-item focus requester.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.Dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.example.beam.data.ContinueItem

internal class ContinueRailItem(
    private val items: List<ContinueItem>,
    private val entry: RailEntry,
    private val railItems: List<ContinueItem>,
    private val cardHeightLimit: Dp,
    private val onItemFocus: (ContinueItem) -> Unit,
    private val firstItemFocusRequester: FocusRequester,
    private val onClick: (ContinueItem) -> Unit,
    private val onLongClick: (ContinueItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: TvLazyListItemScope, index: Int) {
        val item = items[index]
        // Only non-episode items with a poster get a quality label; the others
        // are drawn with the episode overlay.
        val hasPoster = !item.isEpisode && item.posterUrl != null
        val title = item.title
        val posterUrl = item.posterUrl
        val sub = item.subtitle
        val episodeOverlay = !hasPoster
        // For example, a quality of "4K HDR Atmos" gives "4K HDR", while "Atmos" alone leaves a
        // blank string and so gets no label.
        val posterQuality = if (hasPoster) {
            // Quality label without the "Atmos" token; a blank label becomes null.
            item.quality
                ?.split(' ')
                ?.filter { it != "Atmos" }
                ?.joinToString(" ")
                ?.takeIf { it.isNotBlank() }
        } else {
            null
        }
        val cardModifier = entry
            .itemModifier(index, railItems.lastIndex)
.fitRailCard(
    portraitWidthDp = 118,
    landscapeWidthDp = 177,
    maxHeightDp = cardHeightLimit,
)
            .onFocusChanged { if (it.isFocused) onItemFocus(item) }
        // Progress is the resume position over the duration, so 30000 ms of 120000 ms gives 0.25;
        // a card without progress gets null.
        val progressBottom = if (item.hasProgress) {
            item.resumeMs.toFloat() / item.durationMs
        } else {
            null
        }
        // Only the card whose item equals the first rail item gets the requester; every other card
        // gets null.
        val focusReq = firstItemFocusRequester.takeIf { item == railItems.firstOrNull() }
        val onCardClick: () -> Unit = { onClick(item) }
        val onCardLongClick: () -> Unit = { onLongClick(item) }
        PosterCard(
            title,
            posterUrl,
            cardModifier,
            sub,
            episodeOverlay,
            posterQuality,
            false,
            progressBottom,
            focusReq,
            onCardClick,
            onCardLongClick,
        )
    }
}
