/*
 * Used as a function object over ScanProgress.State; kind picks the phase label, and any kind
 * other than 0, 3, 4 or 5 gets the logos label.
 */
package com.example.beam.data

// Moves the scan into a new phase: sets its label and total and resets the done count.
internal class ScanRunStateUpdate(
    private val total: Int,
    private val kind: Int,
) : (ScanProgress.State) -> ScanProgress.State {
    override fun invoke(state: ScanProgress.State): ScanProgress.State = when (kind) {
        // Kind 0 alone leaves current as it was; every other phase clears it to null.
        0 -> state.copy(phase = "Fetching artwork\u2026", done = 0, total = total)
        3 -> state.copy(phase = "Analyzing specs\u2026", done = 0, total = total, current = null)
        4 -> state.copy(phase = "Fetching ratings\u2026", done = 0, total = total, current = null)
        5 -> state.copy(phase = "Fetching details\u2026", done = 0, total = total, current = null)
        else -> state.copy(phase = "Fetching logos\u2026", done = 0, total = total, current = null)
    }
}
