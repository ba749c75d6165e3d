/*
 * Runs a whole library scan as one suspend pass. It sorts the drives by whether they can be
 * reached, builds the catalog from the freshly listed files plus the cached entries of offline
 * drives, and saves it. It then runs the enrichment and caching stages strictly one after another.
 * Each stage resets the ScanProgress counters to zero, reports through both ScanProgress and the
 * service notification, and waits for all of its jobs before the next stage starts. The concurrent
 * stages share one semaphore of eight permits.
 */
package com.example.beam.data

import android.app.Service
import com.example.beam.data.db.AppDatabase
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

// True when the URI lies under one of the given drive prefixes.
internal fun keptByDetached(uri: String?, prefixes: List<String>): Boolean =
    uri != null && prefixes.any { uri.startsWith(it) }

/**
 * Scans the local library: lists the files on the available drives, rebuilds
 * the catalog, then fetches artwork, ratings, details and title logos, caches
 * the artwork and, when enabled, analyses the media files. The service is
 * stopped once the scan ends, whether it finished or failed.
 */
internal suspend fun CoroutineScope.runScan(service: ScanService) {
    try {
        // Marks the scan as running before any drive is touched, so observers of ScanProgress see
        // it active during listing too.
        ScanProgress.set(ScanProgress.State(true, "Listing files…"))
        val available = mutableListOf<LocalDrive>()
        val unavailable = mutableListOf<LocalDrive>()
        for (drive in LocalDrivesStore.getDrives(service)) {
            if (LocalDrivesStore.isAvailable(service, drive)) {
                available += drive
            } else {
                unavailable += drive
            }
        }
        // The scan stops early only when some drive is offline and no reachable drive is
        // configured. If every drive is available, the scan goes on even when none of them is
        // configured. The early return still passes through the finally block, so the service is
        // stopped.
        if (unavailable.isNotEmpty() && available.none { it.isConfigured }) {
            // No configured drive is reachable: stopping here keeps the cached
            // catalog rather than wiping it.
            ScanProgress.update { it.copy(running = false, phase = "No drive available") }
            return
        }

        val (listedMovies, listedTv) = LocalRepository.listBuckets(service, available)
        var movieBuckets: List<MegaNode> = listedMovies
        var tvBuckets: List<MegaNode> = listedTv
        if (unavailable.isNotEmpty()) {
            // Splice the cached entries of the offline drives back in, so
            // unplugging a drive doesn't wipe its titles from the catalog.
            val prefixes = unavailable.map { LocalDrivesStore.uriPrefix(it) }
            val dao = AppDatabase.get(service).catalogDao()
            // Both DAO queries run on the IO dispatcher. Each keeps only the entries whose uri
            // starts with an offline drive's prefix, and keptByDetached drops entries with a null
            // uri.
            val kept = withContext(Dispatchers.IO) { KeptLocalItems(dao, prefixes).collect() }
            // Cached entries go ahead of the freshly listed ones, and parseBuckets receives both
            // as a single list.
            movieBuckets = kept.first + movieBuckets
            tvBuckets = kept.second + tvBuckets
        }
        val (movies, tvShows) = MediaParser.parseBuckets(movieBuckets, tvBuckets)
        // Both calls work on the parsed lists before the first saveCatalog, so the stored catalog
        // already reflects whatever they change.
        LibraryRepository.migrateWatchIds(service, movies, tvShows)
        LibraryRepository.carryOverEnrichment(
            service, "local", movies, tvShows
        )
        LibraryRepository.saveCatalog(service, "local", movies, tvShows)

        // This total is the denominator for the artwork, ratings, details and logo stages. For
        // example, 120 movies and 30 shows give 150.
        val total = movies.size + tvShows.size
        ScanProgress.update { it.copy(phase = "Fetching artwork…", done = 0, total = total) }
        service.updateNotification("Fetching artwork…", 0, total)

        val repository = TmdbRepository { service }
        // At most eight blocks inside withPermit run at once, across every stage that uses this
        // limiter.
        val limiter = Semaphore(8)
        val artworkCount = AtomicInteger(0)
        // The progress bookkeeping runs after the permit is released. The counter is shared by the
        // movie and TV jobs, so each completion gets its own number across both lists.
        // ScanProgress is updated on every completion, but the notification only on every 25th, at
        // 25, 50, 75 and so on.
        val movieJobs = movies.map { movie ->
            async {
                limiter.withPermit {
                    repository.fetchMoviePoster(movie, service)
                }
                val done = artworkCount.incrementAndGet()
                ScanProgress.update { it.copy(done = done, current = movie.title) }
                if (done % 25 == 0) {
                    service.updateNotification("Fetching artwork…", done, total)
                }
            }
        }
        val tvJobs = tvShows.map { show ->
            async {
                limiter.withPermit {
                    repository.fetchTvShowPoster(service, show)
                }
                val done = artworkCount.incrementAndGet()
                ScanProgress.update { it.copy(done = done, current = show.title) }
                if (done % 25 == 0) {
                    service.updateNotification("Fetching artwork…", done, total)
                }
            }
        }
        // All movie and TV jobs are already started, so the TV jobs keep running while the movie
        // jobs are awaited.
        movieJobs.awaitAll()
        tvJobs.awaitAll()

        // Per-title ratings from OMDb, skipped when no key is configured.
        if (SettingsStore.getOmdbApiKey(service).isNotBlank()) {
            // The repository gets a key provider rather than a fixed string, so the key is read
            // through the lambda when it is needed.
            val omdb = OmdbRepository { SettingsStore.getOmdbApiKey(service) }
            ScanProgress.update { it.copy(phase = "Fetching ratings…", done = 0, total = total) }
            service.updateNotification("Fetching ratings…", 0, total)
            val ratingCount = AtomicInteger(0)

            // Looks up the IMDb id of a TMDB title and hands its OMDb data to apply.
            suspend fun enrich(
                tmdbId: Int?,
                isTv: Boolean,
                apply: (OmdbCacheStore.OmdbMeta) -> Unit,
                title: String
            ) {
                // The counter below advances even when the tmdbId, the IMDb id or the OMDb data is
                // missing, so the done count reaches the number of titles.
                if (tmdbId != null) {
                    val imdbId = repository.fetchImdbId(service, tmdbId, !isTv)
                    if (imdbId != null) {
                        val meta = omdb.fetch(imdbId, service)
                        if (meta != null) {
                            apply(meta)
                        }
                    }
                }
                val done = ratingCount.incrementAndGet()
                ScanProgress.update { it.copy(done = done, current = title) }
                if (done % 25 == 0) {
                    service.updateNotification("Fetching ratings…", done, total)
                }
            }

            // Unlike the artwork stage, the whole enrich call runs inside the permit, including
            // its progress update.
            val omdbMovieJobs = movies.map { movie ->
                async {
                    limiter.withPermit {
                        enrich(movie.tmdbId, false, { movie.omdbMeta = it }, movie.title)
                    }
                }
            }
            val omdbTvJobs = tvShows.map { show ->
                async {
                    limiter.withPermit {
                        enrich(show.tmdbId, true, { show.omdbMeta = it }, show.title)
                    }
                }
            }
            omdbMovieJobs.awaitAll()
            omdbTvJobs.awaitAll()
        }

        // Detail enrichment, saved right away so it survives a later failure.
        ScanProgress.update { it.copy(phase = "Fetching details…", done = 0, total = total) }
        service.updateNotification("Fetching details…", 0, total)
        // enrichDetails supplies the done count and the title. The notification uses the same
        // every-25th throttling as the other stages.
        val onDetailProgress = { done: Int, title: String ->
            ScanProgress.update { it.copy(done = done, current = title) }
            if (done % 25 == 0) {
                service.updateNotification("Fetching details…", done, total)
            }
        }
        repository.enrichDetails(movies, tvShows, limiter, onDetailProgress, service)
        // Writes the same movie and show objects again, now carrying the omdbMeta values assigned
        // in the ratings stage.
        LibraryRepository.saveCatalog(service, "local", movies, tvShows)

        // Title logos.
        ScanProgress.update { it.copy(phase = "Fetching logos…", done = 0, total = total) }
        service.updateNotification("Fetching logos…", 0, total)
        val currentLogoCount = AtomicInteger(0)

        // A title without a tmdbId skips the prefetch but is still counted, so the logo count
        // reaches total.
        suspend fun fetchLogo(tmdbId: Int?, isTv: Boolean, title: String) {
            if (tmdbId != null) {
                TitleLogoRepository.prefetch(service, tmdbId, !isTv, repository)
            }
            val done = currentLogoCount.incrementAndGet()
            ScanProgress.update { it.copy(done = done, current = title) }
            if (done % 25 == 0) {
                service.updateNotification("Fetching logos…", done, total)
            }
        }

        val logoMovieJobs = movies.map { movie ->
            async {
                limiter.withPermit {
                    fetchLogo(movie.tmdbId, false, movie.title)
                }
            }
        }
        val logoTvJobs = tvShows.map { show ->
            async {
                limiter.withPermit {
                    fetchLogo(show.tmdbId, true, show.title)
                }
            }
        }
        logoMovieJobs.awaitAll()
        logoTvJobs.awaitAll()

        // Warm the image cache with every title and poster artwork URL.
        val titleArtworkUrls = TitleLogoRepository.artworkUrls(service, movies, tvShows)
        // distinct drops URLs that appear in both lists, so the stage total counts unique URLs.
        // For example, 3 logo URLs and 5 poster URLs with one in common give 7.
        val artworkUrls = (titleArtworkUrls + PosterImageCache.artworkUrls(movies, tvShows)).distinct()
        ScanProgress.update { it.copy(phase = "Caching artwork…", done = 0, total = artworkUrls.size) }
        service.updateNotification("Caching artwork…", 0, artworkUrls.size)
        // The cache reports its own completed and count, and these replace done and total. Here
        // the notification is refreshed on every callback, without the 25-step throttle.
        PosterImageCache.prefetch(service, artworkUrls) { completed: Int, count: Int ->
            ScanProgress.update { it.copy(done = completed, total = count) }
            service.updateNotification("Caching artwork…", completed, count)
        }

        // Deep media analysis, only when enabled in Settings.
        if (SettingsStore.isAnalyzeSpecsEnabled(service)) {
            service.runAnalysis()
        }

        // On success, the last stage's message stays in place. offlineDrives records the drives
        // whose titles came from the cached catalog rather than a fresh listing.
        ScanProgress.update { it.copy(running = false, offlineDrives = unavailable, completedAt = System.currentTimeMillis()) }
    } catch (e: Exception) {
        // Whatever stage fails, the catalog keeps the state of the most recent saveCatalog call.
        e.printStackTrace()
        ScanProgress.update { it.copy(running = false, phase = "Scan failed") }
    } finally {
        // Runs for a finished, aborted or failed scan alike.
        ScanService.active.set(false)

        // STOP_FOREGROUND_REMOVE also removes the scan notification before stopSelf ends the
        // service.
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
        service.stopSelf()
    }
}
