/*
 * Takes one blocking sample of rclone rc stats and writes the results into caller-owned
 * AtomicLongs, which another thread can read.
 */
package com.example.beam.ui.components

import com.example.beam.data.RcloneManager
import java.util.concurrent.atomic.AtomicLong

/**
 * Sample the rclone rc stats for [remotePath] on [rcPort], publishing the current throughput
 * ([SourceStats.speedBps]) and open-handle bytes. When [isBox] also polls the engine's heap.
 * -1 = fetch failed.
 */
internal fun sourceStatsFetcher(
    sourceSpeedBps: AtomicLong,
    engineHandleBytes: AtomicLong,
    isBox: Boolean,
    engineHeapBytes: AtomicLong,
    remotePath: String,
    rcPort: Int,
) {
    // Any exception from the fetch becomes SourceStats(-1, -1), so speed and handle bytes both
    // read -1 after a failure.
    val stats = runCatching { RcloneManager.fetchSourceStats(rcPort, remotePath, false) }
        .getOrDefault(RcloneManager.SourceStats(-1L, -1L))
    sourceSpeedBps.set(stats.speedBps)
    engineHandleBytes.set(stats.handleBytes)
    // When isBox is false the heap value is left untouched rather than reset.
    if (isBox) engineHeapBytes.set(runCatching { RcloneManager.fetchEngineHeapBytes(rcPort) }.getOrDefault(-1L))
}
