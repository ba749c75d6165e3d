/*
 * Turns an IMDb parents guide into a ContentAdvisory and caches it. prefetch trims and validates
 * the id, skips ids CacheStore already holds, then calls fetch, which maps the ImdbHttp answer to
 * a body, a no-entry sentinel or null. Bodies go through parse, which indexes categories by name
 * and lets severityOf pick each label.
 */
package com.example.beam.data

import android.content.Context
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Fetches + caches IMDb Parents Guide for an IMDb id and turns it
 * into a [ContentAdvisory]. Cache-first; network only on a miss.
 */
object ContentAdvisoryRepository {

    private val IMDB_ID = ImdbHttp.IMDB_ID

    /** Display labels for the IMDb severity levels. */
    private val SEVERITIES = mapOf(
        "mild" to "Mild",
        "moderate" to "Moderate",
        "severe" to "Severe"
    )

    // Sentinel returned by fetch when IMDb has no parents guide for the id.
    private const val NO_ENTRY = "\u0000no-entry"

    /**
     * Fetch and cache advisory for [imdbId]. Returns false when the id
     * is not a valid IMDb id or the entry is already cached; otherwise
     * true once a fetch has been attempted. Stores an empty entry for
     * ids without a parents guide so IMDb isn't hit again for them.
     */
    suspend fun prefetch(context: Context, imdbId: String): Boolean = withContext(Dispatchers.IO) {
        // Trimming first means padded ids still pass the pattern and share one cache key.
        val id = imdbId.trim()
        if (!IMDB_ID.matches(id)) return@withContext false
        // Already cached? Check via CacheStore.
        if (CacheStore.getAdvisory(context, id) != null) return@withContext false
        try {
            val response = fetch(id)
            // Identity check, so only the sentinel constant itself marks a missing guide.
            if (response === NO_ENTRY) {
                // Stores an empty JSON object directly in this preferences file, bypassing
                // CacheStore.putAdvisory.
                context.getSharedPreferences("advisory_cache_v1", Context.MODE_PRIVATE)
                    .edit()
                    .putString(id, JSONObject().toString())
                    .apply()
            } else if (response != null) {
                CacheStore.putAdvisory(context, id, parse(response))
            }
        } catch (e: CancellationException) {
            throw e   // never swallow cooperative cancellation
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached after any attempt, including failed or thrown ones, so true means a fetch was
        // tried, not that data was cached.
        true
    }

    /** Body JSON, [NO_ENTRY] when IMDb has no guide, or null on failure. */
    private fun fetch(id: String): String? =
        when (val answer = ImdbHttp.get("/titles/$id/parentsGuide")) {
            is ImdbHttp.Answer.Body -> answer.json
            ImdbHttp.Answer.None -> NO_ENTRY
            else -> null
        }

    private fun parse(json: String): ContentAdvisory {
        val guide = JSONObject(json).optJSONArray("parentsGuide")
            ?: return ContentAdvisory()
        val byCat = HashMap<String, JSONObject>(8)
        for (i in 0 until guide.length()) {
            val g = guide.optJSONObject(i) ?: continue
            // Keys are uppercased so category case doesn't matter; a repeated category replaces
            // the earlier entry.
            byCat[g.optString("category").uppercase()] = g
        }
        return ContentAdvisory(
            severityOf(byCat["PROFANITY"]),
            severityOf(byCat["ALCOHOL_DRUGS"]),
            severityOf(byCat["SEXUAL_CONTENT"]),
            severityOf(byCat["VIOLENCE"]),
            severityOf(byCat["FRIGHTENING_INTENSE_SCENES"])
        )
    }

    private fun severityOf(category: JSONObject?): String? {
        val breakdowns = category?.optJSONArray("severityBreakdowns") ?: return null
        // Pick the level with the highest vote count that isn't "none".
        var top: String? = null
        // Starting below zero lets a level with zero votes still become top when it is the only
        // non-"none" level.
        var topVotes = -1
        var noneVotes = 0
        for (i in 0 until breakdowns.length()) {
            val b = breakdowns.optJSONObject(i) ?: continue
            val level = b.optString("severityLevel").lowercase()
            val votes = b.optInt("voteCount", 0)
            // Only a strictly greater count replaces top, so on ties the level listed first wins.
            if (level == "none") noneVotes = votes
            else if (votes > topVotes) {
                topVotes = votes
                top = level
            }
        }
        // No label when the top level has no more votes than "none".
        if (top == null || topVotes <= noneVotes) return null
        // Example: mild 10, moderate 25, none 20 gives moderate with 25 > 20, so "Moderate"; with
        // none at 30 the result is null. Levels outside the three known keys also map to null.
        return SEVERITIES[top]
    }
}
