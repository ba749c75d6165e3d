/*
 * Wraps one watch-state merge so callers get failures as a Result value rather than an exception.
 */
package com.example.beam

import android.content.Context
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaWatchSync

/**
 * Merges watch state for [megaNodes] via [MegaWatchSync.pullMerge]; any failure is
 * returned in the [Result] instead of being thrown.
 */
internal fun loadMedia(context: Context, megaNodes: List<MegaNode>): Result<Int> =
    runCatching {
        MegaWatchSync.pullMerge(context, megaNodes)
    }
