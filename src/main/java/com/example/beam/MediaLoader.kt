/*
 * Loads the Mega library into shared Compose state in stages. It parses the remote nodes, carries
 * over saved enrichment and watch state, and publishes a first snapshot. It then runs TMDB
 * enrichment for movies and shows in parallel, fetches details and title logos, saves and reloads
 * the catalog, and prefetches artwork. One semaphore is shared by every enrichment step, and
 * mediaLoading is cleared on every way out.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.LibraryRepository
import com.example.beam.data.MediaParser
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.PosterImageCache
import com.example.beam.data.TitleLogoRepository
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.data.WebStatsCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import com.example.beam.data.loadCatalog

/**
 * The three MutableState holders belong to the caller; this class only writes new values into
 * them.
 */
internal class MediaLoader(
    private val megaRepository: MegaRepository,
    private val context: Context,
    private val tmdbRepository: TmdbRepository,
    private val allMovies: MutableState<List<Movie>>,
    private val allTvShows: MutableState<List<TvShow>>,
    private val mediaLoading: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The loading flag is raised only on a cold start, so a refresh over a visible catalog
        // shows no spinner.
        if (allMovies.value.isEmpty() && allTvShows.value.isEmpty()) {
            mediaLoading.value = true
        }
        try {
            try {
                val nodes = megaRepository.fetchNodes()
                val (parsedMovies, parsedTvShows) = MediaParser.parseNodes(nodes)
                // An empty remote listing must not replace a catalog that was already saved
                if (parsedMovies.isEmpty() && parsedTvShows.isEmpty() && LibraryRepository.hasCatalog(context, "mega")) {
                    WebStatsCollector.event('W', "Mega", "empty listing ignored, saved catalog kept")
                    mediaLoading.value = false
                    return
                }
                LibraryRepository.carryOverEnrichment(context, "mega", parsedMovies, parsedTvShows)
                LibraryRepository.attachWatchState(context, parsedMovies, parsedTvShows)
                // Parsed titles are published before any network enrichment, so the list appears
                // early and is replaced later.
                allMovies.value = snapshotMovies(parsedMovies, allMovies.value)
                allTvShows.value = snapshotShows(parsedTvShows, allTvShows.value)
                mediaLoading.value = false

                withContext(Dispatchers.IO) { loadMedia(context, nodes) }

                // One Semaphore with 8 permits is passed to all four enrichment steps, so they
                // share a single concurrency budget.
                val enrichLimit = Semaphore(8)
                // Movie and show jobs are all started before either list is awaited, so the two
                // kinds overlap.
                coroutineScope {
                val movieJobs = parsedMovies.map { movie ->
                    async { fetchMovieWithGate(enrichLimit, tmdbRepository, context, movie) }
                }
                val tvJobs = parsedTvShows.map { show ->
                    async { fetchTvShowWithGate(enrichLimit, tmdbRepository, context, show) }
                }
                // awaitAll rethrows the first failure, which skips saving and goes to the inner
                // catch.
                movieJobs.awaitAll()
                tvJobs.awaitAll()
                }

                tmdbRepository.enrichDetails(context, parsedMovies, parsedTvShows, enrichLimit)
                TitleLogoRepository.prefetchAll(context, tmdbRepository, parsedMovies, parsedTvShows, enrichLimit)
                // The catalog is saved and then read back, so the state holds the stored form.
                LibraryRepository.saveCatalog(context, "mega", parsedMovies, parsedTvShows)
                val (movies, tvShows) = withContext(Dispatchers.IO) { loadCatalog(context, "mega") }
                allMovies.value = movies
                allTvShows.value = tvShows
                val posterUrls = PosterImageCache.artworkUrls(movies, tvShows)
                // Logo URLs come first, then poster URLs.
                val urls = TitleLogoRepository.artworkUrls(context, movies, tvShows) + posterUrls
                PosterImageCache.prefetch(context, urls)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mediaLoading.value = false
        } catch (t: Throwable) {
            mediaLoading.value = false
            throw t
        }
    }
}

/** Loads the MEGA library through a [MediaLoader] that runs its jobs in this scope. */
internal suspend fun CoroutineScope.loadMedia(
    megaRepository: MegaRepository, context: Context, tmdbRepository: TmdbRepository,
    allMovies: MutableState<List<Movie>>, allTvShows: MutableState<List<TvShow>>, mediaLoading: MutableState<Boolean>,
) = MediaLoader(megaRepository, context, tmdbRepository, allMovies, allTvShows, mediaLoading)(this)
