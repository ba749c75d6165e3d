package com.example.beam.data

/**
 * A season of [episodes].
 */
data class Season(val number: Int, val episodes: List<Episode>, var posterUrl: String? = null)
