/*
 * The airing cache in the "airing_cache_v1" preferences: per show TMDB id one AiringRecord
 * (fetch time, state S/R/N, next date, network, airing day, ended) as JSON.
 */
package com.example.beam.data

import android.content.Context
import org.json.JSONObject

object AiringStore {

    /** A record as prefetchAiring writes it. */
    fun Record(
        fetchedAt: Long,
        state: String,
        date: String?,
        network: String?,
        airsDay: String?,
        ended: Boolean,
    ): AiringRecord = AiringRecord(fetchedAt, state, date, network, airsDay, ended)

    private fun prefs(context: Context) = context.getSharedPreferences("airing_cache_v1", Context.MODE_PRIVATE)

    fun get(context: Context, tmdbId: Int): AiringRecord? {
        val json = prefs(context).getString(tmdbId.toString(), null)
            ?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return null
        return AiringRecord(
            json.optLong("fetchedAt"),
            json.optString("state"),
            json.optStringOrNull("date"),
            json.optStringOrNull("network"),
            json.optStringOrNull("airsDay"),
            json.optBoolean("ended"),
        )
    }

    fun put(context: Context, tmdbId: Int, record: AiringRecord) {
        val json = JSONObject()
            .put("fetchedAt", record.fetchedAt)
            .put("state", record.state)
            .putOpt("date", record.date)
            .putOpt("network", record.network)
            .putOpt("airsDay", record.airsDay)
            .put("ended", record.ended)
        prefs(context).edit().putString(tmdbId.toString(), json.toString()).apply()
    }
}
