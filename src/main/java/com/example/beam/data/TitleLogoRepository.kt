/*
 * Caches logo and backdrop URLs for each title in TitleLogoStore, filling them from TMDB with a
 * fallback logo lookup by IMDb id. The read methods only look at the cache, and prefetch is the
 * only path that writes to it. Each successful write bumps a counter that is exposed as version,
 * so observers can tell when they need to re-read. prefetchAll runs many prefetches under a
 * semaphore that the caller supplies, and artworkUrls builds an image list from whatever is
 * already stored.
 */
package com.example.beam.data

import android.content.Context
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

object TitleLogoRepository {

    // Счётчик записей в хранилище: растёт после каждой сохранённой записи
    private val writes = MutableStateFlow(0)

    /**
     * Changes only after a successful put; reads and skipped fetches leave it unchanged.
     */
    val version: StateFlow<Int> = writes

    fun cached(tmdbId: Int, context: Context, isMovie: Boolean): List<String> =
        TitleLogoStore.get(tmdbId, context, isMovie)?.urls ?: emptyList()

    // Возвращает только закэшированные URL-ы бэкдропов; ничего не грузит
    fun cachedBackdrops(tmdbId: Int, context: Context, isMovie: Boolean): List<String> =
        TitleLogoStore.get(tmdbId, context, isMovie)?.backdrops ?: emptyList()

    // Ищет первый URL бэкдропа, имя файла которого отличается от lockedHero
    fun pickBackdrop(lockedHero: String?, bds: List<String>): String? {
        // Matching is by file name alone, so ".../w780/a.jpg" and ".../original/a.jpg" count as
        // the same image and the next URL is picked. A null lockedHero makes the first URL win,
        // and an empty list gives null.
        val lockedFile = lockedHero?.substringAfterLast('/')
        return bds.firstOrNull { bdUrl ->
            bdUrl.substringAfterLast('/') != lockedFile
        }
    }

    // Фоновая загрузка логотипов и бэкдропов с TMDB (с запасным поиском логотипов по IMDb id)
    suspend fun prefetch(context: Context, tmdbId: Int, isMovie: Boolean, tmdb: TmdbRepository) {
        withContext(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            // 30L keeps the limit in Long arithmetic, since 2,592,000,000 ms is past Int range. A
            // fresh record whose backdrops are null is still refetched.
            val existing = TitleLogoStore.get(tmdbId, context, isMovie)

            // Если запись есть, ещё не протухла (30 дней) и бэкдропы уже есть — выходим
            if (existing != null && (now - existing.fetchedAt) <= 30L * 24 * 60 * 60 * 1000 &&
                existing.backdrops != null
            ) {
                return@withContext
            }

            try {
                // Попытка 1: TMDB
                val art = tmdb.fetchTitleArt(tmdbId, isMovie)
                // Stays null only when art or its logos is null. An empty TMDB list starts the
                // fallback, and if that finds nothing it is stored as an empty logo list.
                var pool: List<String>? = art?.logos

                val backdrops: List<String>? = art?.backdrops?.take(2)

                // Попытка 2: логотипы по IMDb id (только если TMDB не нашёл логотипы)
                if (pool.isNullOrEmpty()) {
                    val imdbId = tmdb.fetchImdbId(context, tmdbId, isMovie)
                    if (imdbId != null) {
                        val fanUrls = TvdbEpisodes.clearLogos(imdbId, isMovie)
                        if (!fanUrls.isNullOrEmpty()) pool = fanUrls
                    }
                }

                // TMDB не вернул списка логотипов и запасной поиск ничего не дал — запись не пишем
                if (pool == null) return@withContext

                // Only the first logo is kept, stamped with the time read before the network
                // calls.
                TitleLogoStore.put(
                    context, tmdbId, isMovie,
                    TitleLogoStore.Record(now, pool.take(1), backdrops)
                )
                writes.update { it + 1 }
            } catch (ce: CancellationException) {
                // Rethrown so that cancellation ends the coroutine instead of being logged below.
                throw ce
            } catch (e: Exception) {
                // Other failures write nothing and leave version unchanged.
                e.printStackTrace()
            }
        }
    }

    // Ленивая подгрузка: только если записи нет вообще
    suspend fun fillIfMissing(context: Context, tmdbId: Int, isMovie: Boolean, tmdb: TmdbRepository) {
        val missing = withContext(Dispatchers.IO) {
            TitleLogoStore.get(tmdbId, context, isMovie) == null
        }
        // A stale record is not missing, so it is not refreshed here.
        if (missing) prefetch(context, tmdbId, isMovie, tmdb)
    }

    /** The detail page's logos: refreshes a missing or stale record, then reads the cache. */
    suspend fun fetch(tmdbId: Int, context: Context, isMovie: Boolean, tmdb: TmdbRepository): List<String> {
        prefetch(context, tmdbId, isMovie, tmdb)
        return withContext(Dispatchers.IO) { cached(tmdbId, context, isMovie) }
    }

    /**
     * Shows come before movies, and duplicates are dropped. Each title contributes its cached logo
     * plus a backdrop whose file name differs from its own backdropUrl.
     */
    suspend fun artworkUrls(context: Context, movies: List<Movie>, shows: List<TvShow>): List<String> =
        withContext(Dispatchers.IO) {
            val moviesImages = mutableListOf<String>()
            for (movie in movies) {
                // Titles without a tmdbId are skipped.
                val id = movie.tmdbId?.toInt() ?: continue
                val logos = cached(id, context, true)
                val lockedHero = logos.firstOrNull()
                val backdrop = pickBackdrop(movie.backdropUrl, cachedBackdrops(id, context, true))
                moviesImages.addAll(listOfNotNull(lockedHero, backdrop))
            }

            val showsImages = mutableListOf<String>()
            for (show in shows) {
                val id = show.tmdbId?.toInt() ?: continue
                val logos = cached(id, context, false)
                val lockedHero = logos.firstOrNull()
                val backdrop = pickBackdrop(show.backdropUrl, cachedBackdrops(id, context, false))
                showsImages.addAll(listOfNotNull(lockedHero, backdrop))
            }

            (showsImages + moviesImages).distinct()
        }

    suspend fun prefetchAll(
        context: Context,
        tmdb: TmdbRepository,
        movies: List<Movie>,
        shows: List<TvShow>,
        throttle: Semaphore
    ) = coroutineScope {
        data class Job(val id: Int, val isMovie: Boolean)
        val jobs = buildList {
            shows.forEach { s -> s.tmdbId?.let { add(Job(it.toInt(), false)) } }
            movies.forEach { m -> m.tmdbId?.let { add(Job(it.toInt(), true)) } }
        }.distinctBy { it.id to it.isMovie }

        // Every async starts at once, and the semaphore limits how many prefetches run
        // concurrently.
        jobs.map { job ->
            async {
                throttle.withPermit {
                    prefetch(context, job.id, job.isMovie, tmdb)
                }
            }
        }.awaitAll()
    }
}
