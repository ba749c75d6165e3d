/*
 * Collects every artwork URL for a set of cached movies and shows, then either warms those URLs
 * into Coil's disk cache or removes them from it. The collected list is what evict and prefetch
 * expect to receive. Both of those calls look up the shared app ImageLoader from the given Context
 * and run on the IO dispatcher. Prefetch first drops URLs that are already on disk, then fetches
 * the rest, at most four at a time.
 */
package com.example.beam.data

import android.content.Context
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/**
 * The image URLs the app renders for one set of cached titles — poster, backdrop and every cast
 * profile — and helpers to warm them into, or drop them from, Coil's disk cache.
 *
 * De-duplicates across titles and drops nulls/malformed cast JSON, so a title with no art contributes
 * nothing.
 */
object PosterImageCache {
    @JvmStatic
    fun artworkUrls(movies: List<Movie>, shows: List<TvShow>): List<String> {
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the List<CastMember> element type that erasure
        // would otherwise lose; it is built once per call and reused for every title.
        val castListType = object : TypeToken<List<CastMember>>() {}.type
        // Order is each title's poster, then backdrop, then cast. distinct keeps the first
        // occurrence, so an actor appearing in two titles yields one URL.
        return buildList {
            for (m in movies) {
                m.posterUrl?.let { add(it) }
                m.backdropUrl?.let { add(it) }
                addAll(castUrls(gson, castListType, m.castJson))
            }
            for (s in shows) {
                s.posterUrl?.let { add(it) }
                s.backdropUrl?.let { add(it) }
                // Only shows add per-season posters, one for each season that has one.
                s.seasons.forEach { season -> season.posterUrl?.let { add(it) } }
                addAll(castUrls(gson, castListType, s.castJson))
            }
        }.distinct()
    }

    // A malformed cast blob contributes nothing rather than failing the whole list.
    private fun castUrls(gson: Gson, type: Type, castJson: String?): List<String> =
        if (castJson == null) {
            emptyList()
        } else {
            // A syntax error, or JSON that parses to null and then fails on mapNotNull, is caught
            // and yields an empty list; cast members without a profile URL are dropped.
            runCatching<List<String>> { gson.fromJson<List<CastMember>>(castJson, type).mapNotNull { it.profileUrl } }
                .getOrDefault(emptyList())
        }

    /**
     * Drop [urls] from Coil's disk cache, so a stale snapshot can't shadow fresh data on the next fetch.
     * Blank URLs are skipped; without a disk cache this is a no-op.
     */
    suspend fun evict(context: Context, urls: List<String>) = withContext(Dispatchers.IO) {
        // Coil's diskCache is nullable, and without one there is nothing to remove.
        val disk = Coil.imageLoader(context).diskCache ?: return@withContext
        for (url in urls) {
            if (url.isNullOrBlank()) continue
            disk.remove(url)
        }
    }

    /**
     * Warm [urls] into Coil's disk cache, so artwork renders from local storage from first paint.
     *
     * Each URL is run down Coil's normal fetch pipeline with the memory cache bypassed, so a successful
     * load leaves the bytes in the disk cache. At most four fetches run at a time, and URLs already on
     * disk are skipped. [onProgress] receives the number of finished fetches and the number to fetch.
     */
    suspend fun prefetch(context: Context, urls: List<String>, onProgress: (Int, Int) -> Unit = { _, _ -> }) =
        withContext(Dispatchers.IO) {
            val loader = Coil.imageLoader(context)
            val disk = loader.diskCache

            // A URL is kept only if no snapshot exists for it. An existing snapshot is closed at
            // once by use. With no disk cache, every URL is kept.
            val remaining = urls.filter { url ->
                disk == null || disk.openSnapshot(url)
                    ?.use { false } ?: true
            }
            // When everything is already cached, onProgress is never called.
            if (remaining.isEmpty()) return@withContext

            // async starts one coroutine per URL up front; the semaphore is what caps the
            // concurrent fetches at four.
            val limiter = Semaphore(4)
            val done = AtomicInteger(0)
            // coroutineScope returns only after every fetch finishes, and runCatching keeps one
            // failure from cancelling its siblings.
            coroutineScope {
                remaining.map { url ->
                    async {
                        limiter.withPermit {
                            // A failed fetch just means that one poster stays cold; the rest still warm.
                            runCatching {
                                // Execute into Coil's normal fetch pipeline but skip memory caching (so nothing
                                // decoded lingers) while still leaving the fetched bytes in the disk cache.
                                loader.execute(
                                    ImageRequest.Builder(context)
                                        .data(url)
                                        .memoryCachePolicy(CachePolicy.DISABLED)
                                        .build(),
                                )
                            }
                            // This runs after failures too, so the count always reaches the total.
                            // With 10 URLs and 3 on disk, it reports 1..7 against 7. The calls
                            // come from several IO threads, so they may arrive out of order.
                            onProgress(done.incrementAndGet(), remaining.size)
                        }
                    }
                }.awaitAll()
            }
        }
}
