/*
 * Reads the cached airing entry for one show id; AiringLoader calls it before prefetching, so a
 * status, or null, appears at once.
 */
package com.example.beam

import android.content.Context
import com.example.beam.data.Airing
import com.example.beam.data.AiringRepository

/**
 * First pass: read the existing airing cache entry so the show status can
 * appear before the prefetch runs.
 */
internal class AiringLookupFirst(
    private val context: Context,
    private val showTmdbId: Int,
) {
    suspend fun run(): Airing? = AiringRepository.cached(context, showTmdbId)
}
