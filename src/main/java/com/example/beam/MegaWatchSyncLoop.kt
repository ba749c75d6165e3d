/*
 * Runs an endless poll in rounds. Each round pulls and merges MEGA watch progress off the main
 * thread, reloads every catalog state if the pull reports applied changes, then sleeps. The shared
 * MegaWatchSync.engineAnswered flag sets both the sleep length and the throttle passed to the
 * pull.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Background resume sync: pulls MEGA watch progress at an interval while the app is in the
// foreground. Should there be changes, the catalog is reloaded so Up Next reflects it without a
// manual refresh.
internal class MegaWatchSyncLoop(
    private val syncForegrounded: MutableState<Boolean>,
    private val context: Context,
    private val linkMode: MutableState<Boolean>,
    private val allLocalMovies: MutableState<List<com.example.beam.data.Movie>>,
    private val allLocalTvShows: MutableState<List<com.example.beam.data.TvShow>>,
    private val allMovies: MutableState<List<com.example.beam.data.Movie>>,
    private val allTvShows: MutableState<List<com.example.beam.data.TvShow>>,
    private val linkOnline: MutableState<Boolean>,
    private val allBoxMovies: MutableState<List<com.example.beam.data.Movie>>,
    private val allBoxTvShows: MutableState<List<com.example.beam.data.TvShow>>
) {
    suspend fun run() {
        // syncForegrounded is read once on entry; after that the loop has no exit and stops only
        // when its coroutine is cancelled, typically while suspended in delay.
        if (!syncForegrounded.value) return
        while (true) {
            val applied = applyPull()
            // applied counts merged changes; zero, which a failed pull also returns, skips the
            // reload.
            if (applied > 0) {
                reloadBothCatalogs(context, linkMode, allLocalMovies, allLocalTvShows,
                    allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows)
            }
            // Adaptive cadence: poll quickly until the engine has answered, then at a lower steady rate.
            kotlinx.coroutines.delay(if (com.example.beam.data.MegaWatchSync.engineAnswered) 60_000L else 10_000L)
        }
    }

    private suspend fun applyPull(): Int = withContext(Dispatchers.IO) {
        try {
            // The throttle window shrinks from 20s to 5s while the engine has not answered,
            // matching the faster 10s polling.
            com.example.beam.data.MegaWatchSync.pullMergeThrottled(
                context, if (com.example.beam.data.MegaWatchSync.engineAnswered) 20_000L else 5_000L
            )
        } catch (_: Throwable) { 0 }
    }
}
