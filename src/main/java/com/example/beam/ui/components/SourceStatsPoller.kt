/*
 * Runs a one-second loop on the calling coroutine. The loop works out the remote path and rc port
 * for the playing URL, then hands each sample to sourceStatsFetcher on the IO dispatcher. The
 * visibility and overlay gate is checked only once, on entry. After that the loop stops only when
 * its coroutine is cancelled, and delay is where that cancellation takes effect.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.MutableState
import com.example.beam.data.SeedboxEngine
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Poll the source stats once a second while the controls and the info overlay are shown.
 * Offline URLs on port 8080 are queried on rc port 5572; Box engine URLs on the engine's own rc port.
 * The fetch runs on [Dispatchers.IO].
 */
internal suspend fun sourceStatsPoller(
    infoOverlayEnabled: Boolean,
    videoUrl: String,
    boxEngine: SeedboxEngine?,
    controlsVisible: MutableState<Boolean>,
    sourceSpeedBps: AtomicLong,
    engineHandleBytes: AtomicLong,
    engineHeapBytes: AtomicLong,
) {
    if (!controlsVisible.value || !infoOverlayEnabled) return
    val url = videoUrl
    val offlinePath = url.startsWith("http://127.0.0.1:8080/")
    val engine = boxEngine

    // (remote path, the engine rc port to query)
    val target = when {
        // URLs that match neither form return from the function, so the stats keep whatever values
        // they already held.
        offlinePath -> com.example.beam.data.RcloneManager.remotePathFromUrl(url) to 5572
        // Strips the engine's host prefix and the query string, then decodes each path segment on
        // its own and rejoins them with "/".
        engine != null -> url.removePrefix("http://127.0.0.1:${engine.port}/")
            .substringBefore('?').split("/").joinToString("/") { com.example.beam.data.RcloneManager.decodeSegment(it) } to engine.rcPort
        else -> return
    }
    // The engine heap is only polled when a Box engine is present.
    val isBox = engine != null
    while (true) {
        // withContext suspends until the blocking fetch finishes, so samples never overlap and
        // each interval is one second plus the fetch time.
        withContext(Dispatchers.IO) {
            sourceStatsFetcher(sourceSpeedBps, engineHandleBytes, isBox, engineHeapBytes, target.first, target.second)
        }
        delay(1000)
    }
}
