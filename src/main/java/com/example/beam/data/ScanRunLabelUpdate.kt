/*
 * Copies the state with done and current replaced, leaving the phase label and total unchanged.
 */
package com.example.beam.data

internal class ScanRunLabelUpdate(
    private val done: Int,
    private val label: String,
    private val kind: Int,
) : (ScanProgress.State) -> ScanProgress.State {
    override fun invoke(state: ScanProgress.State): ScanProgress.State = state.copy(done = done, current = label)
}
