/*
 * Loads every stored watch row once and copies its fields onto matching movies and episodes,
 * changing the passed objects in place.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase

/** Copies stored resume/watched state onto the given movies and episodes. */
suspend fun attachWatchState(
    context: Context,
    movies: List<Movie>,
    shows: List<TvShow>
) {
    // associateBy keeps the last row for a duplicated mediaId. The whole table is read, so the
    // cost does not depend on how many items are passed.
    val watchByMedia = AppDatabase.get(context).watchDao().all().associateBy { it.mediaId }
    // With no stored rows, every item keeps its current fields.
    if (watchByMedia.isEmpty()) return

    for (movie in movies) {
        // Items are matched by the media id derived from their node. An item with no row is left
        // unchanged, not reset.
        watchByMedia[LibraryRepository.mediaId(movie.megaNode)]?.let { w ->
            movie.watched = w.watched
            movie.resumeMs = w.positionMs
            movie.durationMs = w.durationMs
            movie.lastPlayedAt = w.lastPlayedAt
        }
    }
    for (show in shows) {
        for (season in show.seasons) {
            for (ep in season.episodes) {
                // Episodes are reached through shows and their seasons and follow the same rule as
                // movies.
                watchByMedia[LibraryRepository.mediaId(ep.megaNode)]?.let { w ->
                    ep.watched = w.watched
                    ep.resumeMs = w.positionMs
                    ep.durationMs = w.durationMs
                    ep.lastPlayedAt = w.lastPlayedAt
                }
            }
        }
    }
}
