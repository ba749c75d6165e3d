/*
 * Keeps the launcher's home rows in step with the hub logos, and does nothing until startup is
 * done. Each logo change leads to a wait, a row build from the passed lists and the current state
 * values, and then calls to publishRows with those rows until it stops asking for a retry.
 * When rows are turned off, publishRows gets null instead, which removes every row. The player
 * route leaves everything untouched.
 */
package com.example.beam

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.beam.data.ContinueItem
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import java.time.LocalDate
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

suspend fun homeRowsCollector(
    startupDone: Boolean,
    homeRowsSince: AtomicLong,
    onPlayerRoute: Boolean,
    homeRowsOn: MutableState<Boolean>,
    context: Context,
    hubLogos: SnapshotStateMap<Pair<Int, Boolean>, List<String>>,
    megaConnected: MutableState<Boolean>,
    megaContinue: List<ContinueItem>,
    localContinue: List<ContinueItem>,
    boxContinue: List<ContinueItem>,
    movies: List<Movie>,
    localMovies: List<Movie>,
    boxMovies: List<Movie>,
    tvShows: List<TvShow>,
    localTvShows: List<TvShow>,
    boxTvShows: List<TvShow>,
    kidsContinue: List<ContinueItem>,
    megaUpNext: MutableState<List<ContinueItem>>,
    localUpNext: MutableState<List<ContinueItem>>,
    boxUpNext: MutableState<List<ContinueItem>>,
    kidsMode: MutableState<Boolean>,
    kidsUpNext: MutableState<List<ContinueItem>>
) {
                val _homeR = startupDone
                if (_homeR) {
                    val now = SystemClock.elapsedRealtime()
                    // compareAndSet writes only while the stamp is still 0, so a later call keeps
                    // the first start time and the 30s window is not restarted.
                    homeRowsSince.compareAndSet(0L, now)
                    if (onPlayerRoute) {
                        // On the player route: leave the rows alone.
                    } else if (homeRowsOn.value) {
                        // Each time the hub logos change, wait out what is left of 30s since
                        // homeRowsSince (at least 2s), then rebuild the rows and push them.
                        snapshotFlow { hubLogos.toMap().hashCode() }.collectLatest {
                            // collectLatest cancels this block when the logos change again, so a
                            // pending wait, build or retry is dropped in favour of the newest
                            // change. Example: 5s after the stamp the delay is 25s, while 40s
                            // after it 30s minus 40s is negative and the 2s floor applies.
                            val elapsed = SystemClock.elapsedRealtime() - homeRowsSince.get()
                            delay(maxOf(2000L, 30_000L - elapsed))
                            // These values are read after the wait, so the rows reflect the
                            // connection and up-next states as they stand then, not when the logos
                            // changed.
                            val mc = megaConnected.value
                            val today = LocalDate.now().toEpochDay()
                            // Row building runs on Dispatchers.Default, off the main thread.
                            val rows = withContext(Dispatchers.Default) {
                                buildRows(
                                    mc, megaContinue, localContinue, boxContinue, movies, today,
                                    localMovies, boxMovies, tvShows, localTvShows, boxTvShows, kidsContinue,
                                    megaUpNext, localUpNext, boxUpNext, kidsMode,
                                    kidsUpNext
                                )
                            }
                            // The refresh returns true when it wants another try: up to three
                            // retries, 30s/60s/120s apart.
                            var wait = 30_000L
                            var attempt = 0
                            // Trace: call 1 asks for a retry, attempt becomes 1 and the wait is
                            // 30s; calls 2 and 3 wait 60s and 120s. After call 4, attempt is 3 and
                            // the loop ends whatever the result.
                            while (true) {
                                val retry = withContext(Dispatchers.IO) { publishRows(context, rows) }
                                if (!retry || attempt >= 3) break
                                attempt++
                                delay(wait); wait *= 2
                            }
                        }
                    } else {
                        // With rows off, null is passed in place of built rows.
                        withContext(Dispatchers.IO) { publishRows(context, null) }
                    }
                }
}
