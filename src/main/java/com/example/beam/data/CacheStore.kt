/*
 * The content-advisory cache in the "advisory_cache_v1" preferences: one JSON object per IMDb id
 * with the level of each category the title has; "{}" marks a title without a parents guide.
 * Any stored entry, empty or not, reads back as non-null, so it is not fetched again.
 */
package com.example.beam.data

import android.content.Context
import org.json.JSONObject

object CacheStore {

    private fun prefs(context: Context) = context.getSharedPreferences("advisory_cache_v1", Context.MODE_PRIVATE)

    fun getAdvisory(context: Context, imdbId: String): ContentAdvisory? {
        val json = prefs(context).getString(imdbId, null)?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return null
        return ContentAdvisory(
            json.optStringOrNull("profanity"),
            json.optStringOrNull("alcohol"),
            json.optStringOrNull("nudity"),
            json.optStringOrNull("violence"),
            json.optStringOrNull("frightening"),
        )
    }

    fun putAdvisory(context: Context, imdbId: String, advisory: ContentAdvisory) {
        val json = JSONObject()
            .putOpt("profanity", advisory.profanity)
            .putOpt("alcohol", advisory.alcohol)
            .putOpt("nudity", advisory.nudity)
            .putOpt("violence", advisory.violence)
            .putOpt("frightening", advisory.frightening)
        prefs(context).edit().putString(imdbId, json.toString()).apply()
    }
}
