package com.example.beam.ui.screens

import com.example.beam.data.Episode

/** Default per-episode lookup for the episodes grid: an empty list for every episode. */
internal val NoEpisodeSpecs: (Episode) -> List<String> = { emptyList() }
