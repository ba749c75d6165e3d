/*
 * Looks up a cached content advisory for the title held in the shared Ref holders, reading a
 * string from SharedPreferences and turning it into a ContentAdvisory through _Logs.get.
 */
package com.example.beam

import android.content.Context
import coil.util._Logs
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
        return _Logs.get(context, cached)?.takeIf { it.rows().isNotEmpty() }
    }
}
