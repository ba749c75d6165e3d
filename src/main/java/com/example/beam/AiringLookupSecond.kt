/*
 * Re-reads the same cache entry as the first lookup; AiringLoader calls it after the prefetch to
 * publish the refreshed status.
 */
package com.example.beam

import android.content.Context
import com.example.beam.data.Airing
import com.example.beam.data.AiringRepository

/**
 * Second pass: re-read the airing cache entry after the prefetch has run.
 */
internal class AiringLookupSecond(
    private val context: Context,
    private val showTmdbId: Int,
) {
    suspend fun run(): Airing? = AiringRepository.cached(context, showTmdbId)
}
