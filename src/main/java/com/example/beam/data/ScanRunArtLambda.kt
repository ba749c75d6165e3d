/*
 * Kind 0 opens the artwork caching phase, its total set to the art list's size; any other kind
 * turns the list into the closing summary.
 */
package com.example.beam.data

internal class ScanRunArtLambda(
    private val art: List<Triple<String, Boolean, Boolean>>,
    private val kind: Int,
) : (ScanProgress.State) -> ScanProgress.State {
    override fun invoke(state: ScanProgress.State): ScanProgress.State = if (kind == 0) {
        state.copy(phase = "Caching artwork\u2026", done = 0, total = art.size, current = null)
    } else {
        // Final state; lists the titles that were kept when the scan could not connect
        val summary = if (art.isEmpty()) "Done" else "Done — not connected, titles kept: " +
            art.joinToString { (name, ep, unknown) ->
                val r = if (unknown || ep || name.contains("bonus", true)) "?" else "1+"
                "$name $r"
            }
        // Titles with either flag set, or with bonus in the name in any case, show ?, others 1+;
        // done and total keep their last values.
        state.copy(phase = summary, current = null, completedAt = System.currentTimeMillis())
    }
}
