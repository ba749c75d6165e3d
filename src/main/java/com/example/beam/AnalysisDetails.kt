/*
 * Builds display rows from a stored media analysis, or returns null when none exists.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.ContinueItem
import com.example.beam.data.MediaAnalyzer
import com.example.beam.data.db.AppDatabase

internal fun analysisDetails(context: Context, item: ContinueItem): List<Pair<String, String>>? {
    // A row with no usable fields still yields an empty list, not null.
    val analysis = AppDatabase.get(context).analysisDao().get(item.mediaId) ?: return null
    return buildList<Pair<String, String>> {
        analysis.videoCodec?.let { add("Codec" to it) }
        // Both sides must be positive; for example, 1920 and 1080 give 1920×1080.
        analysis.width?.takeIf { it > 0 }?.let { w ->
            analysis.height?.takeIf { it > 0 }?.let { h -> add("Resolution" to "${w}×$h") }
        }
        analysis.hdrType?.let { add("HDR" to it) }
        analysis.frameRate?.takeIf { it > 0f }?.let { add("Frame Rate" to "${MediaAnalyzer.fpsLabel(it)} fps") }
        analysis.audio?.let { add("Audio" to it) }
        if (analysis.subtitleCount > 0) {
            // One track uses the singular form; zero tracks add no row.
            add("Subtitles" to if (analysis.subtitleCount == 1) "1 track" else "${analysis.subtitleCount} tracks")
        }
    }
}
