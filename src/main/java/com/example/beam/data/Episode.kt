/*
 * Holds one episode file with its episode number or range, the node it plays from, metadata that
 * is filled in later, and mutable playback state.
 */
package com.example.beam.data

/**
 * Metadata and playback fields are var, so they are updated in place. For number 3 and endNumber
 * 4, numberLabel gives "3–4".
 */
data class Episode(
    val number: Int,
    // Last episode number when one file holds a range of episodes; null for a
    // single episode.
    val endNumber: Int?,
    val fileName: String,
    val megaNode: MegaNode,
    // metadata; null until filled in
    var title: String? = null,
    var overview: String? = null,
    var stillUrl: String? = null,
    var runtime: Int? = null,
    var airDate: String? = null,
    var rating: Double? = null,
    // playback state for this episode
    var watched: Boolean = false,
    var resumeMs: Long = 0,
    var durationMs: Long = 0,
    var lastPlayedAt: Long = 0
) {
    /** The number for a single file, "number–endNumber" for a multi-episode file. */
    val numberLabel: String
        get() = if (endNumber != null) "$number\u2013$endNumber" else number.toString()
}
