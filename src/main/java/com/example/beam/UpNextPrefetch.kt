/*
 * Warms the content-advisory cache for items the Up Next rows may show. prefetch merges the three
 * Up Next states and three continue lists, and resolves each item to a TMDB id through the box,
 * local and main catalogs. It then asks TmdbRepository for an IMDb id and passes that id to
 * ContentAdvisoryRepository. The shared states are only read, each once, at the start.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContentAdvisoryRepository
import com.example.beam.data.ContinueItem
import com.example.beam.data.Movie
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow

// Prefetch each Up Next item's content ratings. Items are deduped by media id, matched to a catalog
// entry by title to find the TMDB id, and at most 24 distinct ids are looked up.
internal class UpNextPrefetch(
    private val megaContinue: List<ContinueItem>,
    private val localContinue: List<ContinueItem>,
    private val boxContinue: List<ContinueItem>,
    private val tmdbRepository: TmdbRepository,
    private val context: Context,
    private val megaUpNext: MutableState<List<ContinueItem>>,
    private val localUpNext: MutableState<List<ContinueItem>>,
    private val boxUpNext: MutableState<List<ContinueItem>>,
    private val allMovies: MutableState<List<Movie>>,
    private val allLocalMovies: MutableState<List<Movie>>,
    private val allBoxMovies: MutableState<List<Movie>>,
    private val allTvShows: MutableState<List<TvShow>>,
    private val allLocalTvShows: MutableState<List<TvShow>>,
    private val allBoxTvShows: MutableState<List<TvShow>>
) {
    suspend fun prefetch() {
        // Order matters: distinctBy keeps the first item for each mediaId, so a box entry wins
        // over a local or mega entry with the same id.
        val prefWork = (boxUpNext.value + boxContinue + localUpNext.value + localContinue +
            megaUpNext.value + megaContinue).distinctBy { it.mediaId }
        val prefMovies = allBoxMovies.value + allLocalMovies.value + allMovies.value
        val prefShows = allBoxTvShows.value + allLocalTvShows.value + allTvShows.value
        val prefIds = ArrayList<Pair<Int, Boolean>>()
        for (w in prefWork) {
            // Episodes are matched against shows and other items against movies, by exact title
            // equality; the first hit in box, local, main order supplies the id.
            val tmdbId = if (w.isEpisode)
                prefShows.firstOrNull { it.title == w.title }?.tmdbId
            else prefMovies.firstOrNull { it.title == w.title }?.tmdbId
            if (tmdbId != null) prefIds.add(tmdbId to w.isEpisode)
        }
        // distinct works on the (id, isEpisode) pair, so one id seen as both a movie and a show
        // gives two lookups; the cap of 24 applies after deduping.
        for ((tmdbId, isEpisode) in prefIds.distinct().take(24)) {
            // The third argument is true for movies; a null result skips the item with no pause.
            val imdbId = tmdbRepository.fetchImdbId(context, tmdbId, !isEpisode) ?: continue
            // A short pause follows every prefetch that reports true.
            val found = ContentAdvisoryRepository.prefetch(context, imdbId)
            if (found) kotlinx.coroutines.delay(250L)
        }
    }
}
