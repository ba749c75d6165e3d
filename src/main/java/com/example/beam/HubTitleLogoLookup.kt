/*
 * A function object that turns a hub item into one image URL. With kind 0 it returns the first
 * title logo, and otherwise a backdrop chosen from the candidates. Both paths look first in the
 * in-memory hubLogos map, keyed by TMDB id and a movie flag, and fall back to the repository's
 * cache.
 */
package com.example.beam

/** Resolves a hub item's cached title logo. */
internal class HubTitleLogoLookup(
    private val hubLogos: androidx.compose.runtime.snapshots.SnapshotStateMap<Pair<Int, Boolean>, List<String>>,
    private val context: android.content.Context,
    private val kind: Int,
) : (com.example.beam.data.ContinueItem) -> String? {
    /** 0 = logo, otherwise = backdrop. */
    override fun invoke(item: com.example.beam.data.ContinueItem): String? = when (kind) {
        0 -> {
            // Items without a tmdbId give null, and an empty logo list also gives null through
            // firstOrNull.
            item.tmdbId?.let { id ->
                val isMovie = !item.isEpisode
                (hubLogos[id to isMovie]
                    ?: com.example.beam.data.TitleLogoRepository.cached(id, context, isMovie))
                    .firstOrNull()
            }
        }
        else -> item.tmdbId?.let { id ->
            val isMovie = !item.isEpisode
            val logos = hubLogos[id to isMovie]
                ?: com.example.beam.data.TitleLogoRepository.cachedBackdrops(id, context, isMovie)
            // The item's own backdropUrl is passed to pickBackdrop together with the looked-up
            // candidates.
            com.example.beam.data.TitleLogoRepository.pickBackdrop(item.backdropUrl, logos)
        }
    }
}
