/*
 * Fills in cast lists on movie and TV show entities and passes each one through collection,
 * season-poster and episode fetchers, running the cards concurrently. enrichDetails starts one
 * async job per card, and each job holds a permit of the caller's semaphore, which caps how many
 * cards run at once. A shared atomic counter drives the progress callback, and results are written
 * straight onto the passed entities.
 */
package com.example.beam.data

import android.content.Context
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/**
 * Fetches TMDB metadata and stores it on local entities.
 */
class TmdbRepository {

    /** Next-air date, renewal and completion facts for a TV show. */
    data class TvAiringFacts(
        val nextAirDate: String?,
        val renewed: Boolean,
        val finished: Boolean
    )

    /**
     * Enriches the [movies]/[shows] with cast, per-season posters, episode metadata and
     * movie collection data. Each card runs on its own coroutine under the shared [gate].
     *
     * [onProgress] fires once per finished card with the running done-count and that card's
     * name.
     */
    suspend fun enrichDetails(
        movies: List<Movie>,
        shows: List<TvShow>,
        gate: Semaphore,
        onProgress: (done: Int, name: String) -> Unit,
        context: Context
    ) {
        /**
         * Because of coroutineScope, an exception in any card cancels the remaining jobs and is
         * rethrown to the caller.
         */
        coroutineScope {
            // Cards finish in any order, so done counts 1 up to movies.size + shows.size in
            // completion order, not list order.
            val done = AtomicInteger(0)
            val movieJobs = movies.map { movie ->
                async {
                    gate.withPermit {
                        movie.tmdbId?.let { id ->
                            if (movie.castJson == null) {
                                val cast = withContext(Dispatchers.IO) { fetchMovieCredits(id.toInt()) }
                                // An empty cast leaves castJson null, so a later run tries the
                                // lookup again.
                                if (cast.isNotEmpty()) movie.castJson = Gson().toJson(cast)
                            }
                        }
                        // This still runs when cast was already stored, and is skipped only when
                        // tmdbId is null.
                        movie.tmdbId?.let { fetchMovieCollection(context, it.toInt()) }
                        onProgress(done.incrementAndGet(), movie.title)
                    }
                }
            }
            val showJobs = shows.map { show ->
                async {
                    gate.withPermit {
                        fetchSeasonPosters(context, show)
                        // Seasons are fetched one after another, all under this card's single
                        // permit.
                        show.seasons.forEach { season -> fetchSeasonEpisodes(context, show, season) }
                        val id = show.tmdbId
                        if (id != null && show.castJson == null) {
                            val cast = withContext(Dispatchers.IO) { fetchTvCredits(id.toInt()) }
                            if (cast.isNotEmpty()) show.castJson = Gson().toJson(cast)
                        }
                        onProgress(done.incrementAndGet(), show.title)
                    }
                }
            }
            // Wait for every card to finish.
            (showJobs + movieJobs).forEach { it.await() }
        }
    }
}
