package com.example.beam.data

// --- Images (logos and backdrops) ---

data class TmdbImage(
    val file_path: String? = null,
    val iso_639_1: String? = null,
    val vote_average: Double? = null,
    val vote_count: Int? = null
)
