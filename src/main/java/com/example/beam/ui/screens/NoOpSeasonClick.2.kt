package com.example.beam.ui.screens

import com.example.beam.data.Season

/** Stable no-op season-click callback. */
object NoOpSeasonClick : (Season) -> Unit { override operator fun invoke(season: Season) {} }
