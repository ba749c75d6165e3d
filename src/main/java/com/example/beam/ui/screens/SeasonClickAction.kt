package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState

import com.example.beam.data.Season

// Variant 0 records "seasons" as the return key; any other variant stores true.
// Either way the season is then passed to onSeasonClick.
fun seasonClickAction(
    onSeasonClick: (Season) -> Unit,
    season: Season,
    returnRailKey: MutableState<Any?>,
    variant: Int,
): () -> Unit = {
    if (variant == 0) returnRailKey.value = "seasons" else returnRailKey.value = true
    onSeasonClick(season)
}
