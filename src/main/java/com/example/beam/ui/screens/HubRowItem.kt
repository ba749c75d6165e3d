/*
 * Renders one hub row as one of three rails and wires that rail's callbacks into hoisted Compose
 * state shared with the rest of the hub. invoke picks the branch. A row with no rail becomes an
 * up-next rail, a poster-kind rail becomes a continue rail, and any other rail becomes a card
 * rail. Every branch builds its modifier from railModifier plus a graphicsLayer from railLayer,
 * and looks up a restore entry with entryFor. Focus goes to focused, which writes the hero states.
 * Options go to openOptions, which records this row in lastRailKey and returnToRail before calling
 * onOptions.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.tv.foundation.lazy.list.TvLazyListState
import com.example.beam.data.ContinueItem
import com.example.beam.data.HubCard
import com.example.beam.data.HubRail
import com.example.beam.data.HubRailKind
import com.example.beam.ui.components.ContinueRail
import com.example.beam.ui.components.HeroArt
import com.example.beam.ui.components.HeroDetails
import com.example.beam.ui.components.NO_LOGO
import com.example.beam.ui.components.HubCardRail
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.components.UpNextRail

/**
 * Content of a single hub row: an up-next rail, a poster rail or a card rail,
 * depending on the row's rail.
 */
@Suppress("UNCHECKED_CAST")
internal class HubRowItem(
    private val row: HubRow,
    private val onPlay: (ContinueItem) -> Unit,
    private val onOptions: (ContinueItem, ContinueActionFocus?) -> Unit,
    private val lastRailKey: MutableState<String?>,
    private val returnToRail: MutableState<Boolean>,
    private val currentFeatured: MutableState<ContinueItem?>,
    private val currentKicker: MutableState<String?>,
    private val currentDetails: MutableState<HeroDetails?>,
    private val currentArt: MutableState<HeroArt?>,
    private val heroActionsVisible: MutableState<Boolean>,
    private val firstRail: String,
    private val titleLogo: ContinueTileLogo?,
    private val cardBackdrop: ContinueTileBackdrop?,
    private val cardHeightLimit: Dp,
    private val onCard: (HubRail, HubCard) -> Boolean,
    private val railsFocus: FocusRequester,
    private val railReturnFocus: FocusRequester,
    private val listState: TvLazyListState,
    private val railEntries: List<RailEntry>,
    private val focusedRail: MutableState<String?>,
) {

    @Composable
    operator fun invoke() {
        // A null rail is what selects the up-next branch, so rail is smart-cast to non-null in
        // both later branches.
        val rail = row.rail
        val key = row.key
        if (rail == null) {
            val songRailModifier = railModifier(
                firstRail = firstRail,
                railsFocus = railsFocus,
                railReturnFocus = railReturnFocus,
                lastRailKey = lastRailKey,
                key = key,
            )
                .graphicsLayer(
                    railLayer(
                        listState = listState,
                        key = key,
                    )
                )
            val entry = entryFor(
                key = key,
                entries = railEntries,
            )
            // The remember keys rebuild this lambda only when one of them changes, so the rail
            // gets the same callback instance across recompositions. The resulting call is
            // identical to innerOptions in the poster branch.
            val restoreLastRail =
                remember(onOptions, lastRailKey, row, returnToRail) {
                    { item: ContinueItem -> openOptions(item) }
                }
            // indexOf returns the first equal item, or -1 if the item is absent. focused then gets
            // rawIndex -1, and every getOrNull lookup on -1 yields null.
            val updateHero =
                remember(
                    row,
                    currentFeatured,
                    currentKicker,
                    currentDetails,
                    currentArt,
                    heroActionsVisible,
                    firstRail,
                ) {
                    { item: ContinueItem ->
                        focused(
                            row, firstRail, focusedRail, currentFeatured, currentKicker,
                            currentDetails, currentArt, heroActionsVisible,
                            item, row.items.indexOf(item),
                        )
                    }
                }
            UpNextRail(
                title = row.title,
                items = row.items,
                onClick = onPlay,
                onLongClick = restoreLastRail,
                modifier = songRailModifier,
                onItemFocus = updateHero,
                railEntry = entry,
                logoFor = titleLogo ?: NO_LOGO,
                backdropFor = cardBackdrop ?: NO_LOGO,
                cardHeightLimit = cardHeightLimit,
            )
            // The early return keeps the poster and card-rail branches from also composing for
            // this row.
            return
        }
        val icon = HubRailKind.POSTER
        // Only the POSTER kind takes this branch. Every other kind falls through to HubCardRail
        // below.
        if (rail.kind == icon) {
            val cardRailModifier = railModifier(
                firstRail = firstRail,
                railsFocus = railsFocus,
                railReturnFocus = railReturnFocus,
                lastRailKey = lastRailKey,
                key = key,
            )
                .graphicsLayer(
                    railLayer(
                        listState = listState,
                        key = key,
                    )
                )
            // The same entryFor lookup is used in all three branches, so each rail type restores
            // its play button by the row key.
            val entry = entryFor(
                key = key,
                entries = railEntries,
            )
            // Poster items map to the rail's cards by position.
            val openCard =
                remember(rail, row, onCard, lastRailKey, returnToRail) {
                    { item: ContinueItem ->
                        val card = rail.cards.getOrNull(row.items.indexOf(item)) as HubCard?
                        // Items are matched to cards by list position. For example, the third item
                        // opens rail.cards[2]. An item that is missing from row.items, or that has
                        // no card at its position, does nothing. The row is recorded for return
                        // only when onCard reports true.
                        if (card != null && onCard(rail, card)) {
                            lastRailKey.value = row.key
                            returnToRail.value = true
                        }
                    }
                }
            // This lambda routes through openOptions, so opening options always marks this row as
            // the one to return to.
            val innerOptions =
                remember(onOptions, lastRailKey, row, returnToRail) {
                    { item: ContinueItem -> openOptions(item) }
                }
            val updateHero =
                remember(
                    row,
                    currentFeatured,
                    currentKicker,
                    currentDetails,
                    currentArt,
                    heroActionsVisible,
                    firstRail,
                ) {
                    { item: ContinueItem ->
                        focused(
                            row, firstRail, focusedRail, currentFeatured, currentKicker,
                            currentDetails, currentArt, heroActionsVisible,
                            item, row.items.indexOf(item),
                        )
                    }
                }
            // openCard is passed as onPlay, so playing a poster item opens its card instead of
            // calling this item's onPlay.
            ContinueRail(
                title = rail.title,
                items = row.items,
                onClick = openCard,
                onLongClick = innerOptions,
                modifier = cardRailModifier,
                onItemFocus = updateHero,
                railEntry = entry,
                cardHeightLimit = cardHeightLimit,
            )
            return
        }
        // Card-rail branch. It works from HubCard values and list indices instead of ContinueItem
        // instances.
        val entry = entryFor(
            key = key,
            entries = railEntries,
        )
        val modifier = railModifier(
            firstRail = firstRail,
            railsFocus = railsFocus,
            railReturnFocus = railReturnFocus,
            lastRailKey = lastRailKey,
            key = key,
        )
            .graphicsLayer(
                railLayer(
                    listState = listState,
                    key = key,
                )
            )
        // The rail hands over the HubCard directly, so no position lookup is needed here, unlike
        // the poster branch.
        val openCard =
            remember(rail, onCard, lastRailKey, row, returnToRail) {
                { card: HubCard ->
                    val handled = onCard(rail, card)
                    // If onCard returns false, neither lastRailKey nor returnToRail changes, and
                    // focus is not sent back to this rail.
                    if (handled) {
                        lastRailKey.value = row.key
                        returnToRail.value = true
                    }
                }
            }
        // An index past the end of row.items yields null and opens nothing. Cards and items are
        // assumed to align by index.
        val lastOptionsRestoreKey =
            remember(onOptions, lastRailKey, row, returnToRail) {
                { index: Int -> row.items.getOrNull(index)?.let { item -> openOptions(item) } }
            }
        // Card rails report focus by index.
        val updateHero =
            remember(
                row,
                currentFeatured,
                currentKicker,
                currentDetails,
                currentArt,
                heroActionsVisible,
                firstRail,
            ) {
                { index: Int ->
                    val item = row.items.getOrNull(index)
                    // Focus on an index with no matching item leaves the hero state unchanged.
                    if (item != null) {
                        focused(
                            row, firstRail, focusedRail, currentFeatured, currentKicker,
                            currentDetails, currentArt, heroActionsVisible,
                            item, index,
                        )
                    }
                }
            }
        HubCardRail(
            rail = rail,
            onClick = openCard,
            onLongClick = RowOptionsDispatch(onOptions, row, lastRailKey, returnToRail, 2),
            railEntry = entry,
            cardHeightLimit = cardHeightLimit,
            modifier = modifier,
            onItemFocus = updateHero,
            logoFor = titleLogo ?: NO_LOGO,
            backdropFor = cardBackdrop ?: NO_LOGO,
        )
    }

    /**
     * Records the row key and sets returnToRail before the callback runs, so any state the
     * callback reads already points back to this row.
     */
    private fun openOptions(item: ContinueItem) {
        lastRailKey.value = row.key
        returnToRail.value = true
        // The focus argument is always null from this class.
        onOptions(
            item,
            null,
        )
    }

    /**
     * Updates the hero state for the focused item of a row.
     */
    private fun focused(
        row: HubRow,
        firstRail: String,
        focusedRail: MutableState<String?>,
        currentFeatured: MutableState<ContinueItem?>,
        currentKicker: MutableState<String?>,
        currentDetails: MutableState<HeroDetails?>,
        currentArt: MutableState<HeroArt?>,
        heroActionsVisible: MutableState<Boolean>,
        item: ContinueItem,
        rawIndex: Int,
    ) {
        // artOf receives the raw index, which may be -1 when the item came from indexOf and was
        // not found.
        val entry = artOf(row, rawIndex)
        // focusedRail is set even for a row that produces no art or details.
        focusedRail.value = row.key
        currentFeatured.value = item
        // A card's badge takes precedence over the rail's kicker. For example, with badge "New" at
        // rawIndex 1, the kicker is "New". With no card there, or a null badge, the kicker falls
        // back to rail.kicker. A rail-less row gives null.
        currentKicker.value = (row.rail?.cards?.getOrNull(rawIndex) as HubCard?)?.badge ?: row.rail?.kicker
        currentDetails.value = detailsOf(row, rawIndex)
        // The art is written after details and kicker, so all hero fields describe the same item
        // once this method returns.
        currentArt.value = entry
        // Hero actions show only on the first rail and only when artOf gave no art. If firstRail
        // equals row.key but art exists, the result is false. On any other row it is false too.
        heroActionsVisible.value = firstRail == row.key && entry == null
    }
}
