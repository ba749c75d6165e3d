/*
 * A function object that replaces the done count and total of a ScanProgress state with d and t,
 * keeping every other field.
 */
package com.example.beam.data

/** Sets the scan progress counters to [d] of [t]. */
internal class ScanRunStep10(
    private val d: Int,
    private val t: Int,
) : (ScanProgress.State) -> ScanProgress.State {
    override fun invoke(state: ScanProgress.State): ScanProgress.State =
        state.copy(done = d, total = t)
}
