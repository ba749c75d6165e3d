package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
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
    val content = remember(rail, railEntry, onItemFocus, cardHeightLimit, onClick, onLongClick, logoFor, backdropFor) {
        UpNextRailCards(rail, railEntry, onItemFocus, cardHeightLimit, onClick, onLongClick, logoFor, backdropFor)
    }
    RailRow(rail.title ?: "", railEntry, modifier, content)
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
    val content = remember(items, railEntry, cardHeightLimit, onItemFocus, onClick, onLongClick, logoFor, backdropFor) {
        UpNextRailItems(items, railEntry, cardHeightLimit, onItemFocus, onClick, onLongClick, logoFor, backdropFor)
    }
    RailRow(title, railEntry, modifier, content)
}
