/*
 * Returns an updated copy rather than changing the item itself. Items that already have a still,
 * are not Up Next, lack a season or episode number, or whose title matches no known show are
 * returned as they are without taking a permit. The episode title from TMDB is used only when the
 * item has none.
 */
package com.example.beam.data

import android.content.Context

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Fills in the episode still of an Up Next item from TMDB, and its episode title when missing.
 * [gate] bounds how many lookups run at once; a failed lookup leaves the item unchanged.
 */
suspend fun enrichUpNextStillItem(
    item: ContinueItem,
    byTitle: Map<String, TvShow>,
    gate: Semaphore,
    tmdb: TmdbRepository,
    context: Context
): ContinueItem {
    if (item.stillUrl != null || !item.isUpNext || item.seasonNumber == null
        || item.episodeNumber == null
    ) {
        return item
    }

    val show = byTitle[item.title] ?: return item
    val season = item.seasonNumber
    val ep = item.episodeNumber

    gate.withPermit {
        val detail = try {
            tmdb.fetchEpisodeDetail(context, show, season, ep)
        } catch (_: Throwable) { null }
        // A detail with no still is discarded entirely, even if it carries a title.
        return if (detail?.stillUrl != null) {
            val still = detail.stillUrl
            val epTitle = detail.title

            item.copy(
                stillUrl = still,
                episodeTitle = item.episodeTitle ?: epTitle
            )
        } else {
            item
        }
    }
}
