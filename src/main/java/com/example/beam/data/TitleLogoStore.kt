/*
 * The title-logo cache in the "title_logos" preferences: per movie ("m:<tmdbId>") or show
 * ("t:<tmdbId>") the time of the fetch, the logo URLs and the backdrop URLs (absent when they were
 * never fetched). Records are TitleLogoRecord values.
 */
package com.example.beam.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

object TitleLogoStore {

    /** A record as TitleLogoRepository writes it. */
    fun Record(fetchedAt: Long, urls: List<String>, backdrops: List<String>?): TitleLogoRecord =
        TitleLogoRecord(fetchedAt, urls, backdrops)

    private fun key(tmdbId: Int, isMovie: Boolean) = (if (isMovie) "m:" else "t:") + tmdbId

    private fun prefs(context: Context) = context.getSharedPreferences("title_logos", Context.MODE_PRIVATE)

    fun get(tmdbId: Int, context: Context, isMovie: Boolean): TitleLogoRecord? {
        val json = prefs(context).getString(key(tmdbId, isMovie), null)
            ?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return null
        fun list(arr: JSONArray) = (0 until arr.length()).map { arr.getString(it) }
        return TitleLogoRecord(
            json.optLong("t"),
            json.optJSONArray("u")?.let(::list) ?: emptyList(),
            json.optJSONArray("b")?.let(::list),
        )
    }

    fun put(context: Context, tmdbId: Int, isMovie: Boolean, record: TitleLogoRecord) {
        val json = JSONObject().put("t", record.fetchedAt).put("u", JSONArray(record.urls))
        record.backdrops?.let { json.put("b", JSONArray(it)) }
        prefs(context).edit().putString(key(tmdbId, isMovie), json.toString()).apply()
    }
}
