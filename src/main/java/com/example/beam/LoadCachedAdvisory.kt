/*
 * Looks up a cached content advisory for the title held in the shared Ref holders, reading a
 * string from SharedPreferences and turning it into a ContentAdvisory through CacheStore.getAdvisory.
 */
package com.example.beam

import android.content.Context
import com.example.beam.data.CacheStore
import com.example.beam.data.ContentAdvisory
import kotlin.jvm.internal.Ref

internal class LoadCachedAdvisory(
    private val context: Context,
    private val advisoryTmdbId: Ref.ObjectRef<Int?>,
    private val advisoryIsMovie: Ref.BooleanRef
) {
    operator fun invoke(): ContentAdvisory? {
        val tmdb = advisoryTmdbId.element ?: return null
        val movie = advisoryIsMovie.element
        val prefs = context.getSharedPreferences("omdb_cache_v2", 0)
        val kind = if (movie) "movie" else "tv"
        // The key combines kind and id, e.g. map:movie:550; a missing or blank entry returns null.
        val cached = prefs.getString("map:" + kind + ":" + tmdb, null)?.takeIf { it.isNotBlank() } ?: return null
        // A parsed advisory with no rows is treated like a cache miss.
        return CacheStore.getAdvisory(context, cached)?.takeIf { it.rows().isNotEmpty() }
    }
}

/** The cached advisory of the title [tmdbId] (a movie when [isMovie]), or null. */
internal fun contentAdvisory(context: Context, tmdbId: Int?, isMovie: Boolean): ContentAdvisory? =
    LoadCachedAdvisory(context, Ref.ObjectRef<Int?>().also { it.element = tmdbId }, Ref.BooleanRef().also { it.element = isMovie })()
