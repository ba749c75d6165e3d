/*
 * Brings the seedbox engine up, then sets its buffer profile, in that order.
 */
package com.example.beam

import android.content.Context

import com.example.beam.data.SeedboxEngine

/** Makes sure the seedbox engine is running and applies its buffer profile. */
internal fun startSeedboxEngine(context: Context, engine: SeedboxEngine) {
    engine.ensureRunning(context)
    // Any exception from either call reaches the caller, unlike ensureBufferProfileQuietly.
    engine.ensureBufferProfile(context, false)
}
