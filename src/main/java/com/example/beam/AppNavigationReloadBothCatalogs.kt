/*
 * Runs a throttled watch-sync pull and merge, turning any exception into a failed Result.
 */
package com.example.beam

import android.content.Context
import com.example.beam.data.MegaWatchSync

fun pullMergeThrottledResult(context: Context): Result<Int> {
    return runCatching { MegaWatchSync.pullMergeThrottled(context, 20000L) }
}
