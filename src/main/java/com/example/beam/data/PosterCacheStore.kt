/*
 * The on-disk TMDB title cache in the "poster_url_cache" preferences: the title meta of a movie
 * ("movie:<title>:<year>") or show ("tv:<title>") as Gson JSON, and the collection of a movie
 * ("col:<tmdbId>", {"name","parts":[ids]}, "" for none) that FetchMovieCollection reads back.
 */
package com.example.beam.data

import android.content.Context
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

object PosterCacheStore {

    /** A title's poster, backdrop, rating, overview, year, genres and TMDB id. */
    data class TitleMeta(
        val posterUrl: String?,
        val backdropUrl: String?,
        val rating: Double?,
        val overview: String?,
        val year: String?,
        val genreIds: List<Int>?,
        val tmdbId: Int?,
    ) {
        /** Came from a TMDB hit (or a match the user applied), not only from a poster URL. */
        val resolved: Boolean get() = tmdbId != null
    }

    private fun prefs(context: Context) = context.getSharedPreferences("poster_url_cache", Context.MODE_PRIVATE)

    fun movieKey(title: String, year: String?): String = "movie:" + title.lowercase() + ":" + (year ?: "")

    fun getMeta(context: Context, key: String): TitleMeta? =
        prefs(context).getString(key, null)?.let { runCatching { Gson().fromJson(it, TitleMeta::class.java) }.getOrNull() }

    fun putMeta(context: Context, key: String, meta: TitleMeta) {
        prefs(context).edit().putString(key, Gson().toJson(meta)).apply()
    }

    fun putCollection(context: Context, tmdbId: Int, collection: MovieCollection?) {
        val value = collection?.let {
            JSONObject().put("name", it.name).put("parts", JSONArray(it.partIds)).toString()
        } ?: ""
        prefs(context).edit().putString("col:$tmdbId", value).apply()
    }
}
