/*
 * A show's airing status for the detail page: prefetch refreshes the cached record
 * (AiringRepositoryPrefetch.kt), cached turns it into the Airing block shown: the network and
 * airing day as label, and the next date, the renewal or the end as headline.
 */
package com.example.beam.data

import android.content.Context
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import org.json.JSONObject

object AiringRepository {

    suspend fun prefetch(context: Context, tmdbId: Int, imdbId: String, tmdb: TmdbRepository) =
        prefetchAiring(context, tmdbId, imdbId, tmdb)

    fun cached(context: Context, tmdbId: Int): Airing? {
        val record = AiringStore.get(context, tmdbId) ?: return null
        val label = listOfNotNull(record.network, record.airsDay?.replaceFirstChar { it.titlecase(Locale.ROOT) })
            .joinToString(" · ")
        val headline = when (record.state) {
            "S" -> record.date?.let { d ->
                runCatching { "Next episode " + LocalDate.parse(d).format(DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.US)) }
                    .getOrNull()
            } ?: return null
            "R" -> "Renewed for a new season"
            else -> if (record.ended) "Ended" else "No new episodes scheduled"
        }
        return Airing(label, headline, null)
    }
}

/** The weekday of a yyyy-MM-dd date, lowercased as TheTVDB names airing days ("monday"). */
fun weekdayOf(date: String): String? =
    runCatching { LocalDate.parse(date).dayOfWeek.getDisplayName(TextStyle.FULL, Locale.US).lowercase(Locale.ROOT) }
        .getOrNull()

/**
 * Whether IMDb lists a season of the show that has not aired yet: its latest season has
 * episodes and none of them carries a rating. Null when the IMDb-extras service gives no answer.
 */
fun imdbUpcomingSeason(imdbId: String): Boolean? {
    val seasons = (ImdbHttp.get("/titles/$imdbId/seasons") as? ImdbHttp.Answer.Body)
        ?.let { runCatching { JSONObject(it.json).optJSONArray("seasons") }.getOrNull() } ?: return null
    val latest = (0 until seasons.length()).mapNotNull { seasons.optJSONObject(it)?.optString("season")?.toIntOrNull() }
        .maxOrNull() ?: return null
    val episodes = (ImdbHttp.get("/titles/$imdbId/episodes?season=$latest") as? ImdbHttp.Answer.Body)
        ?.let { runCatching { JSONObject(it.json).optJSONArray("episodes") }.getOrNull() } ?: return null
    if (episodes.length() == 0) return null
    return (0 until episodes.length()).none { episodes.optJSONObject(it)?.optJSONObject("rating") != null }
}
