/*
 * Suspend wrapper that asks the given seedbox engine to ensure its buffer profile, passing true.
 */
package com.example.beam

import android.content.Context
import com.example.beam.data.SeedboxEngine

class EnsureBufferProfileAction(
    private val box: SeedboxEngine,
    private val context: Context,
) {
    suspend fun invoke() {
        box.ensureBufferProfile(context, true)
    }
}
