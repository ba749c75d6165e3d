/*
 * Both rating lookups run on the IO dispatcher, trim the id and accept it only if it matches
 * ImdbHttp.IMDB_ID, then read one preferences file keyed by show and season. On a miss they fall
 * back to VoteBreakdownRepository.seasonRows and write the result back. The number-keyed cache
 * holds a pipe-separated string of "episode:rating:votes" entries, and the title-keyed cache holds
 * a JSON object under a key with a "t:" prefix. prefetch asks each of the three answered checks
 * and fetches only the data that is not answered yet.
 */
package com.example.beam.data

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.CancellationException

/** IMDb extras: per-episode ratings of a season, cached per (show, season) in shared preferences,
 *  and prefetching of the core, certificate and award data. */
object ImdbExtrasRepository {

    /** One episode of a season: its number, its title (alternatives separated by '/') and its rating. */
    class SeasonRow(
        val number: Int,
        val title: String?,
        val rating: EpisodeRating,
    )

    /** A certificate entry: country, rating and attribute count. */
    data class Row(
        val country: String,
        val rating: String,
        val attrs: Int,
    )

    /** Fetch ratings for [season] of the show [imdbId], episodeNumber -> rating(+votes). */
    suspend fun episodeRatings(
        context: Context,
        imdbId: String,
        season: Int,
    ): Map<Int, EpisodeRating> = withContext(Dispatchers.IO) {
        val id = imdbId.trim()
        if (!ImdbHttp.IMDB_ID.matches(id)) return@withContext emptyMap()
        val prefs = context.getSharedPreferences("imdb_ep_ratings_v1", Context.MODE_PRIVATE)
        val key = "$id:$season"
        /**
         * A key that is present always counts as a hit, even when its value is empty, so a season
         * that had no rows is not fetched again.
         */
        if (prefs.contains(key)) {
            return@withContext prefs.getString(key, null)?.takeIf { it.isNotEmpty() }?.let { s ->
                s.split("|").mapNotNull { entry ->
                    val p = entry.split(":")
                    // Entries that cannot be parsed are dropped, and missing votes default to 0;
                    // for example "1:8.5:1200|2:7.9" gives 1 to (8.5, 1200) and 2 to (7.9, 0).
                    val ep = p.getOrNull(0)?.toIntOrNull() ?: return@mapNotNull null
                    val score = p.getOrNull(1)?.toDoubleOrNull() ?: return@mapNotNull null
                    ep to EpisodeRating(score, p.getOrNull(2)?.toIntOrNull() ?: 0)
                }.toMap()
            }.orEmpty()
        }
        /**
         * A null from seasonRows returns early without writing anything, so the next call tries
         * the fetch again.
         */
        val fetched = VoteBreakdownRepository.seasonRows(id, season)?.associate {
            it.number to it.rating
        } ?: return@withContext emptyMap()
        /**
         * Entries are sorted by episode number so the stored string keeps a fixed order; an empty
         * map is stored as an empty string.
         */
        prefs.edit().putString(key, fetched.entries.sortedBy { it.key }.joinToString("|") {
            "${it.key}:${it.value.rating}:${it.value.votes}"
        }).apply()
        fetched
    }

    /** Ratings for [season] of the show [imdbId], keyed by each lowercased, alphanumeric-only episode title. */
    suspend fun episodeRatingsByTitle(
        context: Context,
        imdbId: String,
        season: Int,
    ): Map<String, EpisodeRating> = withContext(Dispatchers.IO) {
        val id = imdbId.trim()
        if (!ImdbHttp.IMDB_ID.matches(id)) return@withContext emptyMap()
        val prefs = context.getSharedPreferences("imdb_ep_ratings_v1", Context.MODE_PRIVATE)
        val key = "t:$id:$season"
        if (prefs.contains(key)) {
            // If the stored value does not parse as JSON, the result is an empty map and the cache
            // entry is kept.
            return@withContext prefs.getString(key, null)?.takeIf { it.isNotEmpty() }?.let { s ->
                runCatching { JSONObject(s) }.getOrNull()?.let { obj ->
                    obj.keys().asSequence().mapNotNull { k ->
                        val parts = obj.optString(k).split(":")
                        val rating = parts.getOrNull(0)?.toDoubleOrNull() ?: return@mapNotNull null
                        k to EpisodeRating(rating, parts.getOrNull(1)?.toIntOrNull() ?: 0)
                    }.toMap()
                }
            } ?: emptyMap()
        }
        // The first episode that yields a title key keeps it.
        val fetched = VoteBreakdownRepository.seasonRows(id, season)?.flatMap { row ->
            row.title?.split('/')?.mapNotNull { title ->
                title.lowercase(Locale.ROOT).filter { it.isLetterOrDigit() }.takeIf { it.isNotEmpty() }?.let { it to row.rating }
            } ?: emptyList()
        }?.distinctBy { it.first }?.toMap(LinkedHashMap()) ?: return@withContext emptyMap()
        // An empty result is stored as an empty string, which the read path above turns back into
        // an empty map. A title such as "Pilot/The End!" gives the keys "pilot" and "theend".
        prefs.edit().putString(key, if (fetched.isEmpty()) "" else JSONObject().apply {
            for ((k, v) in fetched) put(k, "${v.rating}:${v.votes}")
        }.toString()).apply()
        fetched
    }

    /** Best-effort fetch of the core, certificate and award data not answered yet. */
    suspend fun prefetch(context: Context, imdbId: String): Unit = withContext(Dispatchers.IO) {
        val id = imdbId.trim()
        if (!ImdbHttp.IMDB_ID.matches(id)) return@withContext
        // The fetches run in order, so an exception from one skips the ones after it.
        try {
            if (!coreAnswered(context, id)) VoteBreakdownRepository.fetchCore(context, id)
            if (!certAnswered(context, id)) VoteBreakdownRepository.fetchCertificate(context, id)
            if (!awardsAnswered(context, id)) VoteBreakdownRepository.fetchAwards(context, id)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops; every other exception is
            // printed and swallowed.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
