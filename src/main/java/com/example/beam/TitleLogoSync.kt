/*
 * Mirrors the title-logo cache into the hub's logo and backdrop maps, re-reading every key
 * whenever the repository's version flow emits; it suspends until that flow completes or the
 * caller is cancelled.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.beam.data.TitleLogoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

/** Cached title-art sync into the hub's per-tile state: on every TitleLogoRepository version
 *  change, re-read the cached logos and backdrops for each hub key; each map entry is written
 *  only when it changed. */
suspend fun syncTitleLogos(
    hubLogos: SnapshotStateMap<Pair<Int, Boolean>, List<String>>,
    hubBackdrops: SnapshotStateMap<Pair<Int, Boolean>, List<String>>,
    hubLogoKeys: List<Pair<Int, Boolean>>,
    context: Context
) {
    // collectLatest cancels an unfinished re-read when a newer version arrives, so only the latest
    // cache state is applied.
    TitleLogoRepository.version.collectLatest {
        // Every key is read on IO first and the maps are written afterwards on the calling
        // context, never from the IO thread.
        val cached = withContext(Dispatchers.IO) {
            hubLogoKeys.map { k ->
                Triple(k, TitleLogoRepository.cached(k.first, context = context, isMovie = k.second),
                    TitleLogoRepository.cachedBackdrops(k.first, context = context, isMovie = k.second))
            }
        }
        for ((k, urls, backdrops) in cached) {
            // Lists compare by content, so an equal list re-read from the cache leaves the entry
            // as it was.
            if (hubLogos[k] != urls) hubLogos[k] = urls
            if (hubBackdrops[k] != backdrops) hubBackdrops[k] = backdrops
        }
    }
}
