package com.example.beam.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyRow
import com.example.beam.data.ContinueItem
import com.example.beam.data.HubCard
import com.example.beam.data.HubRail

/** A hub rail of cards (today, shows, genres, decades, posters) under its title. */
@Composable
fun HubCardRail(
    rail: HubRail,
    onClick: (HubCard) -> Unit,
    onLongClick: (HubCard) -> Unit,
    modifier: Modifier = Modifier,
    onItemFocus: (Int) -> Unit = {},
    railEntry: RailEntry = rememberRailEntry(),
    logoFor: (ContinueItem) -> String? = NO_LOGO,
    backdropFor: (ContinueItem) -> String? = NO_LOGO,
    cardHeightLimit: Dp = Dp.Unspecified,
) {
    Column(modifier) {
        RailHeader(rail.title ?: "")
        val content = remember(rail, railEntry, onItemFocus, cardHeightLimit, onClick, onLongClick, logoFor, backdropFor) {
            UpNextRailCards(rail, railEntry, onItemFocus, cardHeightLimit, onClick, onLongClick, logoFor, backdropFor)
        }
        TvLazyRow(
            state = railEntry.state,
            modifier = railEntry.rowModifier(),
            pivotOffsets = RailPivot,
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            content = content,
        )
    }
}

/** The Up Next rail: 16:9 episode cards under its title. */
@Composable
fun UpNextRail(
    title: String,
    items: List<ContinueItem>,
    onClick: (ContinueItem) -> Unit,
    onLongClick: (ContinueItem) -> Unit,
    modifier: Modifier = Modifier,
    onItemFocus: (ContinueItem) -> Unit = {},
    railEntry: RailEntry = rememberRailEntry(),
    logoFor: (ContinueItem) -> String? = NO_LOGO,
    backdropFor: (ContinueItem) -> String? = NO_LOGO,
    cardHeightLimit: Dp = Dp.Unspecified,
) {
    Column(modifier) {
        RailHeader(title)
        val content = remember(items, railEntry, cardHeightLimit, onItemFocus, onClick, onLongClick, logoFor, backdropFor) {
            UpNextRailItems(items, railEntry, cardHeightLimit, onItemFocus, onClick, onLongClick, logoFor, backdropFor)
        }
        TvLazyRow(
            state = railEntry.state,
            modifier = railEntry.rowModifier(),
            pivotOffsets = RailPivot,
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            content = content,
        )
    }
}
