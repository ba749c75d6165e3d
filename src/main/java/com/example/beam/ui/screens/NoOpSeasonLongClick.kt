package com.example.beam.ui.screens

import com.example.beam.data.Season

/** Stable no-op season-long-click callback. */
object NoOpSeasonLongClick : (Season) -> Unit { override operator fun invoke(season: Season) {} }
