package com.example.beam.data

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

/**
 * Enriches the stills of all Up Next [items] concurrently, one async job per item.
 * Each job gets the same [gate], [tmdb] repository and shared [byTitle] map.
 */
suspend fun CoroutineScope.enrichUpNextStills(
    items: List<ContinueItem>,
    byTitle: Map<String, TvShow>,
    gate: Semaphore,
    tmdb: TmdbRepository,
    context: Context,
): List<ContinueItem> = items.map { item ->
    async { enrichUpNextStillItem(item, byTitle, gate, tmdb, context) }
}.awaitAll()
