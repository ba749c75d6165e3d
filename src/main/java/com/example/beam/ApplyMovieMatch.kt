/*
 * Applies a chosen TMDB candidate to a movie. It stores the candidate's metadata under the movie's
 * title/year key and hands the match to the library repository. It then patches the matching
 * entries in the in-memory list named by the source and evicts the replaced poster from the image
 * cache. Entries are matched by the media id taken from their node, so every entry for the same
 * node in that list is updated.
 */
package com.example.beam

import android.content.Context
import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie
import com.example.beam.data.PosterCacheStore
import com.example.beam.data.PosterCacheStore.movieKey
import com.example.beam.data.PosterCacheStore.putMeta
import com.example.beam.data.PosterImageCache
import com.example.beam.data.TmdbCandidate

/** Applies a TMDB candidate to a movie and refreshes the visible lists. */
internal suspend fun applyMovieMatch(
    movie: Movie, context: Context, candidate: TmdbCandidate,
    source: String,
    allMovies: androidx.compose.runtime.MutableState<List<Movie>>,
    allBoxMovies: androidx.compose.runtime.MutableState<List<Movie>>,
    allLocalMovies: androidx.compose.runtime.MutableState<List<Movie>>,
) {
    val oldPoster = movie.posterUrl
    val mKey = movieKey(movie.title, movie.year)
    putMeta(context, mKey, PosterCacheStore.TitleMeta(
        posterUrl = candidate.posterUrl,
        backdropUrl = candidate.backdropUrl,
        rating = candidate.rating,
        overview = candidate.overview,
        year = candidate.year,
        genreIds = candidate.genreIds?.filterIsInstance<Int>(),
        tmdbId = candidate.id,
    ))
    val mediaId = mediaIdOf(movie.megaNode)
    LibraryRepository.applyMovieMatch(context, mediaId, candidate)
    // This rebuilds the list and replaces only the entries whose media id equals the matched one.
    // The backdrop and genre ids go into the cached metadata but are not copied onto the Movie
    // here.
    val patch: (List<Movie>) -> List<Movie> = { list ->
        list.map {
            if (mediaIdOf(it.megaNode) == mediaId) {
                it.copy(
                    posterUrl = candidate.posterUrl,
                    tmdbId = candidate.id,
                    rating = candidate.rating,
                    overview = candidate.overview,
                    year = candidate.year,
                )
            } else {
                it
            }
        }
    }
    // Only the list for the given source is patched. Any source other than "mega" or "box" is
    // treated as local.
    when (source) {
        "mega" -> allMovies.value = patch(allMovies.value)
        "box" -> allBoxMovies.value = patch(allBoxMovies.value)
        else -> allLocalMovies.value = patch(allLocalMovies.value)
    }
    // Eviction runs only when there was a poster and its URL changed. If the candidate has the
    // same URL, the cached image is kept.
    if (oldPoster != null && oldPoster != candidate.posterUrl) {
        val stale = listOf(oldPoster)
        PosterImageCache.evict(context, stale)
    }
}
