/*
 * Copies a chosen candidate's id, images, genres, rating and overview into one movie's catalog
 * row, keyed by media id, in a single DAO update.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase

/** Applies a TMDB match to a movie's catalog row. */
suspend fun applyMovieMatch(context: Context, mediaId: String, candidate: TmdbCandidate) {
    // Genre ids are flattened to text by genresToCsv before storage.
    AppDatabase.get(context).catalogDao().updateMovieMatch(
        mediaId = mediaId,
        tmdbId = candidate.id,
        poster = candidate.posterUrl,
        backdrop = candidate.backdropUrl,
        genres = LibraryRepository.genresToCsv(candidate.genreIds),
        rating = candidate.rating,
        overview = candidate.overview
    )
}
