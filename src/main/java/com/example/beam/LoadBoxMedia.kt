/*
 * Rebuilds the seedbox catalog in stages: all engine listings are fetched together, failed engines
 * are marked as unreachable remotes, and the combined nodes are parsed and shown at once. The same
 * title lists then go through concurrent enrichment, details and logo passes that share one
 * semaphore. Finally they are saved under "box" and reloaded into the states.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.DriveAvailability
import com.example.beam.data.LibraryRepository
import com.example.beam.data.MediaParser
import com.example.beam.data.Movie
import com.example.beam.data.PosterImageCache
import com.example.beam.data.SeedboxManager
import com.example.beam.data.TitleLogoRepository
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import com.example.beam.data.loadCatalog

internal suspend fun CoroutineScope.loadBoxMedia(
    context: Context,
    tmdb: TmdbRepository,
    allBoxMovies: MutableState<List<Movie>>,
    allBoxTvShows: MutableState<List<TvShow>>
) {
    // Any exception from any step is printed and swallowed, leaving the states with whatever was
    // last assigned.
    try {
    val seedboxes = SeedboxManager.configured(context)
    if (seedboxes.isEmpty()) return

    // Fetch every engine's listing in parallel; results come back in config order.
    val engineFailed = BooleanArray(seedboxes.size) // flags engines whose listing failed
    val listings = withContext(Dispatchers.IO) {
        val deferred = seedboxes.mapIndexed { i, engine ->
            async {
                // A failing engine yields an empty list instead of cancelling its siblings, so the
                // other boxes still load.
                // A box whose live listing came back empty (its failure was swallowed there) is
                // flagged too; its cached nodes, if any, still come back.
                val freshEmpty = BooleanArray(1)
                runCatching { loadBoxListings(listOf(engine), context, freshEmpty).first().also { engineFailed[i] = freshEmpty[0] } }.getOrElse { e ->
                    e.printStackTrace()
                    // Each async writes only its own index, and the array is read only after
                    // awaitAll returns.
                    engineFailed[i] = true
                    emptyList()
                }
            }
        }
        deferred.awaitAll()
    }

    // Record the remotes whose engine could not be reached on this pass.
    val unreachable = seedboxes.filterIndexed { i, _ -> engineFailed[i] }.map { it.remoteName }.toHashSet()
    DriveAvailability._state.update { st ->
        st.copy(offlineBoxRemotes = unreachable)
    }
    // Nothing listed on any box: keep the cached catalog as it is.
    val flat = listings.flatten()
    // The availability update above still happens when every listing is empty.
    if (flat.isEmpty()) return
    val (boxParsedMovies, boxParsedTvShows) = MediaParser.parseNodes(flat)

    // Re-apply persisted enrichment onto this fresh scan — see
    // LibraryRepository.carryOverEnrichment.
    LibraryRepository.carryOverEnrichment(context, "box", boxParsedMovies, boxParsedTvShows)

    // Push what we have now so it appears instantly (with the carried-over
    // enrichment already applied).
    allBoxMovies.value = snapshotMovies(boxParsedMovies, allBoxMovies.value)
    allBoxTvShows.value = snapshotShows(boxParsedTvShows, allBoxTvShows.value)

    // Second pass: enrich every title in parallel, at most 8 at a time.
    val sem = Semaphore(8)
    // Later steps receive these same list instances, so whatever the jobs change in these titles
    // reaches the details pass and the save.
    coroutineScope {
    val moviesJob = boxParsedMovies.map { m ->
        async { fetchMovieWithGate(sem, tmdb, context, m) }
    }
    val showsJob = boxParsedTvShows.map { s ->
        async { fetchTvShowWithGate(sem, tmdb, context, s) }
    }
    // Both groups finish before enrichDetails starts.
    moviesJob.awaitAll(); showsJob.awaitAll()
    }
    // Second round: fill in per-title details.
    tmdb.enrichDetails(context, boxParsedMovies, boxParsedTvShows, sem)
    // Download title logos for the fully enriched set.
    TitleLogoRepository.prefetchAll(context, tmdb, boxParsedMovies, boxParsedTvShows, throttle = sem)

    // Persist the enriched catalog, then reload it.
    LibraryRepository.saveCatalog(context, "box", boxParsedMovies, boxParsedTvShows)
    // The states end up holding the persisted catalog rather than the in-memory lists.
    val catalog = withContext(Dispatchers.IO) { loadCatalog(context, "box") }
    allBoxMovies.value = catalog.first
    allBoxTvShows.value = catalog.second

    // Prefetch logo and poster artwork for the saved catalog.
    val posterUrls = PosterImageCache.artworkUrls(movies = catalog.first, shows = catalog.second)
    PosterImageCache.prefetch(
        context,
        TitleLogoRepository.artworkUrls(context, catalog.first, catalog.second) + posterUrls
    )

    } catch (e: Exception) {
        e.printStackTrace()
    }
}
