package com.example.beam.ui.screens

import com.example.beam.data.Season

// Defers onSeasonLongClick(season) until the long-press fires.
fun seasonLongClickAction(onSeasonLongClick: (Season) -> Unit, season: Season): () -> Unit = {
    onSeasonLongClick(season)
}
