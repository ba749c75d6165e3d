/*
 * The hub of one source (local, MEGA, box): the top bar, a fixed hero for the focused item and,
 * below it, the rails of HUB_RAIL_KEYS (continue, Up Next, then the dashboard's today, because,
 * new shows, decades and genres). The rails are drawn by HubRowItem through MainHubRailsScope;
 * the hero follows the focused card. Back first resets a navigated rail, then scrolls back to the
 * hero. On return from a page opened from a rail, focus goes back to that rail.
 */
package com.example.beam.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.TvLazyListState
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import com.example.beam.PickerCallback3
import com.example.beam.data.ContinueItem
import com.example.beam.data.HubAction
import com.example.beam.data.HubCard
import com.example.beam.data.HubDashboardKt
import com.example.beam.data.HubRail
import com.example.beam.ui.components.HeroArt
import com.example.beam.ui.components.HeroDetails
import com.example.beam.ui.components.HubHero
import com.example.beam.ui.components.HubTopBar
import com.example.beam.ui.components.PagePivot
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.components.rememberRailEntry

/** The focus hand-back of a row's options: records the row so focus returns to it. */
typealias ContinueActionFocus = RowOptionsCallback

/** The title logo and card backdrop lookups of the hub's cards. */
typealias ContinueTileLogo = (ContinueItem) -> String?
typealias ContinueTileBackdrop = (ContinueItem) -> String?

/** Records [row] as the rail to come back to, before a page opened from its options. */
class RowOptionsCallback(
    private val row: HubRow,
    private val lastRailKey: MutableState<String?>,
    private val returnToRail: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        lastRailKey.value = row.key
        returnToRail.value = true
    }
}

/** The hub's rows: continue, Up Next, then the dashboard rails that have cards, in that order. */
fun hubRows(continueItems: List<ContinueItem>, upNextItems: List<ContinueItem>, rails: List<HubRail>): List<HubRow> = buildList {
    if (continueItems.isNotEmpty()) add(HubRow("continue", continueItems, null))
    if (upNextItems.isNotEmpty()) add(HubRow("upnext", upNextItems, null))
    rails.filter { it.key in HubDashboardKt.HUB_RAIL_KEYS && it.cards.isNotEmpty() }
        .forEach { rail -> add(HubRow(rail.key, rail.cards.map { (it as HubCard).item }, rail)) }
}

/** The rail entry of the rail [key]: entries are kept one per HUB_RAIL_KEYS key, in that order. */
fun entryFor(key: String, entries: List<RailEntry>): RailEntry = entries[HubDashboardKt.HUB_RAIL_KEYS.indexOf(key)]

/** The first rail takes [railsFocus]; the rail to come back to takes [railReturnFocus]. */
internal fun railModifier(
    firstRail: String,
    railsFocus: FocusRequester,
    railReturnFocus: FocusRequester,
    lastRailKey: MutableState<String?>,
    key: String,
): Modifier {
    var modifier: Modifier = Modifier
    if (key == firstRail) modifier = modifier.focusRequester(railsFocus)
    if (key == lastRailKey.value) modifier = modifier.focusRequester(railReturnFocus)
    return modifier
}

/** Fades a rail out as it scrolls above the top of the list. */
internal fun railLayer(listState: TvLazyListState, key: String): GraphicsLayerScope.() -> Unit = {
    val info = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == key }
    alpha = if (info == null || info.offset >= 0 || info.size == 0) 1f else (1f + info.offset / info.size.toFloat()).coerceIn(0f, 1f)
}

/** The hero art of a genre, decade or surprise card at [index]; other cards show their own item. */
internal fun artOf(row: HubRow, index: Int): HeroArt? {
    val card = row.rail?.cards?.getOrNull(index) as HubCard? ?: return null
    val counts = listOf(if (card.count == 1) "1 title" else "${card.count} titles", "${card.unwatched} unwatched")
    @Suppress("UNCHECKED_CAST")
    val posters = card.heroPosters as List<String>
    return when (card.action) {
        HubAction.GENRE -> HeroArt(card.label, counts, card.blurb, posters, true, true, null, null, null, 0)
        HubAction.DECADE -> HeroArt(card.label, counts, card.blurb, posters, true, false, card.decade, null, null, 0)
        HubAction.SURPRISE_FILM, HubAction.SURPRISE_SHOW ->
            HeroArt(card.label, emptyList(), card.reason, emptyList(), false, false, null, Color(0xFF2A1B4D), Color(0x33FFFFFF), 0)
        else -> null
    }
}

/** Meta parts of a show card (seasons, episodes); other cards use their item's own meta row. */
internal fun detailsOf(row: HubRow, index: Int): HeroDetails? {
    val card = row.rail?.cards?.getOrNull(index) as HubCard? ?: return null
    if (card.seasons <= 0) return null
    return HeroDetails(listOfNotNull(card.item.year,
        if (card.seasons == 1) "1 Season" else "${card.seasons} Seasons",
        if (card.episodes == 1) "1 Episode" else "${card.episodes} Episodes"), false, true, 0)
}

@Composable
fun MainHubScreen(
    sourceLabel: String?,
    featured: ContinueItem?,
    continueItems: List<ContinueItem>,
    upNextItems: List<ContinueItem>,
    rails: List<HubRail>,
    onPlay: (ContinueItem) -> Unit,
    onDetails: (ContinueItem) -> Unit,
    onOptions: (ContinueItem, () -> Unit) -> Unit,
    onCard: (HubRail, HubCard) -> Boolean,
    onNavigateToMovies: () -> Unit,
    onNavigateToTvShows: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onSwitchSource: (() -> Unit)?,
    onRefresh: (() -> Unit)?,
    refreshing: Boolean,
    titleLogo: (ContinueItem) -> String?,
    cardBackdrop: (ContinueItem) -> String?,
) {
    val rows = remember(continueItems, upNextItems, rails) { hubRows(continueItems, upNextItems, rails) }
    val currentFeatured = remember { mutableStateOf(featured ?: rows.firstOrNull()?.items?.firstOrNull() as ContinueItem?) }
    val currentKicker = remember { mutableStateOf<String?>(null) }
    val currentDetails = remember { mutableStateOf<HeroDetails?>(null) }
    val currentArt = remember { mutableStateOf<HeroArt?>(null) }
    val heroActionsVisible = remember { mutableStateOf(true) }
    // Saved with the back stack entry, so a return from a page opened from a rail finds them.
    val lastRailKey = rememberSaveable { mutableStateOf<String?>(null) }
    val returnToRail = rememberSaveable { mutableStateOf(false) }
    val focusedRail = rememberSaveable { mutableStateOf<String?>(null) }
    val railEntries = HubDashboardKt.HUB_RAIL_KEYS.map { rememberRailEntry() }
    val listState = rememberTvLazyListState()
    val playFocus = remember { FocusRequester() }
    val railsFocus = remember { FocusRequester() }
    val railReturnFocus = remember { FocusRequester() }
    val backToHero = remember { mutableStateOf(0) }
    val rowReset = remember { mutableStateOf(0) }
    val hubOptions = remember(onOptions, onDetails) {
        { item: ContinueItem, focus: ContinueActionFocus? -> focus?.invoke(); onOptions(item) { onDetails(item) } }
    }

    // The router opens the hub while the cached lists still load: the first of them then takes the empty hero.
    LaunchedEffect(featured, rows) { if (currentFeatured.value == null) currentFeatured.value = featured ?: rows.firstOrNull()?.items?.firstOrNull() as ContinueItem? }
    LaunchedEffect(currentFeatured.value == null) {
        restoreFeaturedFocus(currentFeatured.value, listState, returnToRail, lastRailKey, railReturnFocus, currentFeatured,
            currentKicker, currentArt, currentDetails, heroActionsVisible, backToHero, playFocus)
    }
    LaunchedEffect(backToHero.value) { scrollBackToHero(listState, backToHero, playFocus) }
    LaunchedEffect(rowReset.value) { resetFocusedRail(rowReset, focusedRail, railEntries) }
    val rowNavigated = remember(railEntries) { derivedStateOf(RowNavigatedCheck(focusedRail, railEntries)) }
    val scrolled = remember { derivedStateOf { listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0 } }
    // Back from a lower rail puts the featured title back in the hero, with its actions, and scrolls up to Play.
    BackHandler(enabled = scrolled.value && !rowNavigated.value, PickerCallback3(featured ?: rows.firstOrNull()?.items?.firstOrNull() as ContinueItem?,
        currentArt, currentKicker, currentDetails, currentFeatured, heroActionsVisible, backToHero))
    BackHandler(enabled = rowNavigated.value) { rowReset.value += 1 }

    Column(Modifier.fillMaxSize()) {
        HubTopBar(sourceLabel ?: "", onNavigateToMovies, onNavigateToTvShows, onNavigateToSettings, onSwitchSource, onRefresh, refreshing)
        currentFeatured.value?.let { item ->
            HubHero(
                item, HeroHeight, playFocus, PlayFeaturedAction(onPlay as (Any?) -> Unit, currentFeatured, 0), { onDetails(item) },
                showActions = heroActionsVisible.value, logoUrl = titleLogo(item), kicker = currentKicker.value,
                art = currentArt.value, details = currentDetails.value,
            )
        }
        TvLazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            state = listState,
            contentPadding = PaddingValues(top = 12.dp, bottom = 48.dp),
            pivotOffsets = PagePivot,
            content = MainHubRailsScope(
                rows, onPlay, hubOptions, lastRailKey, returnToRail, currentFeatured, currentKicker, currentDetails,
                currentArt, heroActionsVisible, rows.firstOrNull()?.key ?: "", titleLogo, cardBackdrop, Dp.Unspecified,
                onCard, railsFocus, railReturnFocus, listState, railEntries, focusedRail,
            )::invoke,
        )
    }
}

private val HeroHeight = 300.dp
