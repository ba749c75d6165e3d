/*
 * Writes a candidate's fields onto the show row keyed by source and title. It then clears that
 * show's episode metadata, so no episode data from an earlier match stays next to the new id.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase

/** Applies a TMDB match to a show's row and clears the show's cached per-episode metadata. */
suspend fun applyShowMatch(
    context: Context,
    source: String,
    title: String,
    candidate: TmdbCandidate
) {
    val dao = AppDatabase.get(context).catalogDao()
    // The show key is derived from source and title. The same derivation at the clear step makes
    // both calls address one show.
    dao.updateShowMatch(
        key = LibraryRepository.showKey(source, title),
        tmdbId = candidate.id,
        poster = candidate.posterUrl,
        backdrop = candidate.backdropUrl,
        genres = LibraryRepository.genresToCsv(candidate.genreIds),
        rating = candidate.rating,
        overview = candidate.overview,
        year = candidate.year
    )
    // This runs after the update, as a separate call with no shared transaction.
    dao.clearShowEpisodeMeta(LibraryRepository.showKey(source, title))
}
