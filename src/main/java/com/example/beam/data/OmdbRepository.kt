/*
 * Fetches OMDb metadata for an IMDb id, returning a cached copy when one parses and otherwise
 * calling the OMDb API through Retrofit. fetch runs on the IO dispatcher. A blank id, a blank key
 * or an exhausted daily quota return null before any network call. A per-day counter in settings
 * preferences, guarded by a shared lock, caps lookups. Responses are normalised by toMeta and
 * clean, and both hits and misses go to OmdbCacheStore.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.OmdbCacheStore.OmdbMeta
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class OmdbRepository(
    private val apiKeyProvider: () -> String
) {
    private val api: OmdbApi = Retrofit.Builder()
        .baseUrl("https://www.omdbapi.com/")
        .client(OkHttpClient.Builder().addInterceptor(MetadataHosts).build())
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .build()
        .create(OmdbApi::class.java)

    /**
     * Returns null for a blank id, a blank key, an exhausted budget or any network or parsing
     * exception; an OMDb "False" response instead yields an all-null OmdbMeta.
     */
    suspend fun fetch(imdbId: String, context: Context): OmdbMeta? = withContext(Dispatchers.IO) {
        if (imdbId.isBlank()) return@withContext null
        MetadataHosts.read(context)

        // Check the SharedPreferences cache first (keyed by imdbId)
        val prefs = context.getSharedPreferences("omdb_cache_v2", Context.MODE_PRIVATE)
        val cacheKey = imdbId
        // A stored string that is not valid JSON leaves hit null, so the code falls through to a
        // fresh lookup rather than failing.
        prefs.getString(cacheKey, null)?.let { cached ->
            val hit = try {
                val cachedObj = JSONObject(cached)
                cachedObj.let {
                    OmdbMeta(
                        imdbRating = if (it.has("imdbRating")) it.optDouble("imdbRating") else null,
                        imdbVotes  = it.optStringOrNull("imdbVotes"),
                        rtScore    = if (it.has("rt")) it.optInt("rt") else null,
                        metaScore  = if (it.has("metascore")) it.optInt("metascore") else null,
                        rated      = it.optStringOrNull("rated"),
                        awards     = it.optStringOrNull("awards"),
                        director   = it.optStringOrNull("director"),
                        writer     = it.optStringOrNull("writer"),
                        released   = it.optStringOrNull("released")
                    )
                }
            } catch (e: Exception) { null }
            if (hit != null) return@withContext hit
        }

        val key = apiKeyProvider()
        if (key.isBlank()) return@withContext null

        // Client-side budget guard: at most 950 lookups per day
        val settingsPrefs = context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
        // Whole UTC days since the epoch: for example, 1,700,000,000,000 ms divided by 86,400,000
        // gives day 19675, and the count restarts from zero when this value changes.
        val dayOfEpoch = System.currentTimeMillis() / 86_400_000L
        // The read and the increment happen under one lock, so two concurrent fetches cannot both
        // see the same count; the slot is used up before the request, so failed calls still count.
        val withinBudget = synchronized(SettingsStore.omdbBudgetLock) {
            val storedDay   = settingsPrefs.getLong("omdb_budget_day", -1L)
            val currentCount = if (storedDay == dayOfEpoch) settingsPrefs.getInt("omdb_budget_count", 0) else 0
            if (currentCount >= 950) false
            else { settingsPrefs.edit().putLong("omdb_budget_day", dayOfEpoch).putInt("omdb_budget_count", currentCount + 1).apply(); true }
        }
        if (!withinBudget) return@withContext null

        try {
            val resp = api.lookup(key, imdbId)
            val meta = if (resp.Response.equals("True", ignoreCase = true)) toMeta(resp)
                else OmdbMeta(null, null, null, null, null, null, null, null, null)
            // Cache the result, including empty results for misses
            OmdbCacheStore.putMeta(context, imdbId, meta)
            meta
        } catch (e: Exception) { e.printStackTrace(); null }
    }

    private fun toMeta(r: OmdbResponse): OmdbMeta {
        // A Rotten Tomatoes value such as "87%" becomes 87; a missing entry or an unparsable value
        // gives null.
        val rt = r.Ratings?.firstOrNull { it.Source.equals("Rotten Tomatoes", ignoreCase = true) }?.Value?.removeSuffix("%")
            ?.trim()?.toIntOrNull()
        val imdbVal = clean(r.imdbRating)
        val metaVal = clean(r.Metascore)
        return OmdbMeta(
            imdbRating = imdbVal?.toDoubleOrNull(),
            imdbVotes  = clean(r.imdbVotes),
            rtScore    = rt,
            metaScore  = metaVal?.toIntOrNull(),
            rated      = clean(r.Rated),
            awards     = clean(r.Awards),
            director   = clean(r.Director),
            writer     = clean(r.Writer),
            released   = clean(r.Released)
        )
    }

    /**
     * Trims the text and maps empty text or OMDb's "N/A" placeholder, in any case, to null, so "
     * N/A " yields null.
     */
    private fun clean(s: String?): String? {
        val t = s?.trim()
        return if (t.isNullOrEmpty() || t.equals("N/A", ignoreCase = true)) null else t
    }
}
