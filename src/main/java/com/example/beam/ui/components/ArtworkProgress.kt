/*
 * Scan progress step of the artwork phase: n titles done, the given movie the current one.
 */
package com.example.beam.ui.components

import com.example.beam.data.Movie
import com.example.beam.data.ScanProgress

internal class ArtworkProgress(private val done: Int, private val movie: Movie) : (ScanProgress.State) -> ScanProgress.State {
    override fun invoke(state: ScanProgress.State): ScanProgress.State = state.copy(done = done, current = movie.title)
}
