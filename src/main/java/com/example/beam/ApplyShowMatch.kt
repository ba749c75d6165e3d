/*
 * Applies a chosen TMDB candidate to a TV show. It caches the metadata under a "tv:" title key,
 * records the match in the library repository and patches the same-titled shows in the source's
 * list. It then evicts the replaced posters, fetches episodes for each season and reloads both
 * catalogs. Posters are collected before the patch, and seasons are read from the patched list
 * afterwards.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie
import com.example.beam.data.PosterCacheStore
import com.example.beam.data.PosterCacheStore.putMeta
import com.example.beam.data.PosterImageCache
import com.example.beam.data.TmdbCandidate
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow

/** Applies a TMDB candidate to a TV show (and its seasons) and refreshes the lists. */
internal suspend fun applyShowMatch(
    context: Context, show: TvShow, candidate: TmdbCandidate,
    source: String, tmdbRepository: TmdbRepository,
    allTvShows: MutableState<List<TvShow>>,
    allBoxTvShows: MutableState<List<TvShow>>,
    allLocalTvShows: MutableState<List<TvShow>>,
    linkMode: MutableState<Boolean>, allLocalMovies: MutableState<List<Movie>>, allMovies: MutableState<List<Movie>>,
    linkOnline: MutableState<Boolean>, allBoxMovies: MutableState<List<Movie>>,
) {
    // These are collected before anything changes, so the current show and season poster URLs are
    // still known for eviction later.
    val oldPosters = buildList {
        show.posterUrl?.let(::add)
        show.seasons.forEach { s -> s.posterUrl?.let(::add) }
    }
    // The key is the title alone, so shows that share a title also share this metadata entry.
    putMeta(context, "tv:${show.title}", PosterCacheStore.TitleMeta(
        posterUrl = candidate.posterUrl,
        backdropUrl = candidate.backdropUrl,
        rating = candidate.rating,
        overview = candidate.overview,
        year = candidate.year,
        genreIds = candidate.genreIds?.filterIsInstance<Int>(),
        tmdbId = candidate.id,
    ))
    val title = show.title
    LibraryRepository.applyShowMatch(context, source, title, candidate)
    val patch: (List<TvShow>) -> List<TvShow> = { list ->
        list.map {
            // Shows are matched by title rather than by id, so every show in the list with this
            // title is updated.
            if (it.title == title) {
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
    when (source) {
        "mega" -> allTvShows.value = patch(allTvShows.value)
        "box" -> allBoxTvShows.value = patch(allBoxTvShows.value)
        else -> allLocalTvShows.value = patch(allLocalTvShows.value)
    }
    // Any old URL equal to the new poster is left out of eviction. For example, a season poster
    // identical to the candidate's poster stays cached.
    val stale = oldPosters.filter { it != candidate.posterUrl }
    PosterImageCache.evict(context, stale)
    // If no show with this title is found in the list, the function returns without fetching
    // episodes or reloading.
    val matched = when (source) {
        "mega" -> allTvShows.value
        "box" -> allBoxTvShows.value
        else -> allLocalTvShows.value
    }.firstOrNull { it.title == show.title } ?: return
    // Episodes are fetched one season at a time, and all of them finish before the catalogs are
    // reloaded.
    matched.seasons.forEach { s ->
        tmdbRepository.fetchSeasonEpisodes(context, matched, s)
    }
    reloadBothCatalogs(
        context, linkMode, allLocalMovies, allLocalTvShows,
        allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows,
    )
}
