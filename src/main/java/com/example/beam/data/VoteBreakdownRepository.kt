/*
 * Reads the IMDb-extras service (ImdbHttp): the episodes of a season with their ratings, and a
 * title's core data (rating, Metascore, interests), certificates and award counts. The last three
 * are kept in the "imdb_extras_v1" preferences under "core:", "cert:" and "awards:" plus the IMDb
 * id once the service has answered, and cached() turns them into TitleExtras. Nothing is stored
 * when the service does not answer, so a later prefetch asks again.
 */
package com.example.beam.data

import android.content.Context
import org.json.JSONObject

object VoteBreakdownRepository {

    private fun prefs(context: Context) = context.getSharedPreferences("imdb_extras_v1", Context.MODE_PRIVATE)

    private fun body(path: String): JSONObject? =
        (ImdbHttp.get(path) as? ImdbHttp.Answer.Body)?.let { runCatching { JSONObject(it.json) }.getOrNull() }

    /** The rated episodes of [season], in the service's order (up to five pages); null without an answer. */
    fun seasonRows(imdbId: String, season: Int): List<ImdbExtrasRepository.SeasonRow>? {
        val rows = ArrayList<ImdbExtrasRepository.SeasonRow>()
        var token: String? = null
        for (page in 0 until 5) {
            val json = body("/titles/$imdbId/episodes?season=$season" + (token?.let { "&pageToken=$it" } ?: ""))
                ?: return if (page == 0) null else rows
            val episodes = json.optJSONArray("episodes") ?: break
            for (i in 0 until episodes.length()) {
                val e = episodes.optJSONObject(i) ?: continue
                val number = e.optInt("episodeNumber", -1).takeIf { it >= 0 } ?: continue
                val rating = e.optJSONObject("rating") ?: continue
                rows.add(
                    ImdbExtrasRepository.SeasonRow(
                        number,
                        e.optStringOrNull("title"),
                        EpisodeRating(rating.optDouble("aggregateRating"), rating.optInt("voteCount")),
                    )
                )
            }
            token = json.optStringOrNull("nextPageToken")?.takeIf { it.isNotEmpty() } ?: break
        }
        return rows
    }

    fun fetchCore(context: Context, imdbId: String) {
        val json = body("/titles/$imdbId") ?: return
        val interests = json.optJSONArray("interests")
        val core = JSONObject()
            .putOpt("rating", json.optJSONObject("rating")?.takeIf { it.has("aggregateRating") }?.optDouble("aggregateRating"))
            .putOpt("metascore", json.optJSONObject("metacritic")?.takeIf { it.has("score") }?.optInt("score"))
            .put("subgenres", org.json.JSONArray((0 until (interests?.length() ?: 0)).mapNotNull {
                interests?.optJSONObject(it)?.optStringOrNull("name")
            }))
        prefs(context).edit().putString("core:$imdbId", core.toString()).apply()
    }

    /** Keeps the US certificate with the fewest attributes, else the first listed. */
    fun fetchCertificate(context: Context, imdbId: String) {
        val list = (body("/titles/$imdbId/certificates") ?: return).optJSONArray("certificates") ?: org.json.JSONArray()
        val rows = (0 until list.length()).mapNotNull { list.optJSONObject(it) }.mapNotNull { c ->
            val rating = c.optStringOrNull("rating") ?: return@mapNotNull null
            ImdbExtrasRepository.Row(c.optJSONObject("country")?.optStringOrNull("code") ?: "", rating,
                c.optJSONArray("attributes")?.length() ?: 0)
        }
        val pick = rows.filter { it.country == "US" }.minByOrNull { it.attrs } ?: rows.firstOrNull()
        val cert = JSONObject().putOpt("rating", pick?.rating).putOpt("country", pick?.country)
        prefs(context).edit().putString("cert:$imdbId", cert.toString()).apply()
    }

    fun fetchAwards(context: Context, imdbId: String) {
        val stats = body("/titles/$imdbId/awardNominations")?.let { it.optJSONObject("stats") ?: JSONObject() } ?: return
        val awards = JSONObject()
            .putOpt("wins", stats.takeIf { it.has("winCount") }?.optInt("winCount"))
            .putOpt("nominations", stats.takeIf { it.has("nominationCount") }?.optInt("nominationCount"))
        prefs(context).edit().putString("awards:$imdbId", awards.toString()).apply()
    }

    /** What the service has answered for the title so far. */
    fun cached(context: Context, imdbId: String): TitleExtras {
        val p = prefs(context)
        val core = p.getString("core:$imdbId", null)?.let { runCatching { JSONObject(it) }.getOrNull() }
        val cert = p.getString("cert:$imdbId", null)?.let { runCatching { JSONObject(it) }.getOrNull() }
        val awards = p.getString("awards:$imdbId", null)?.let { runCatching { JSONObject(it) }.getOrNull() }
        val subgenres = core?.optJSONArray("subgenres")
        return TitleExtras(
            imdbRating = core?.takeIf { it.has("rating") }?.optDouble("rating"),
            metascore = core?.takeIf { it.has("metascore") }?.optInt("metascore"),
            subgenres = (0 until (subgenres?.length() ?: 0)).map { subgenres!!.getString(it) },
            certificate = cert?.optStringOrNull("rating"),
            certCountry = cert?.optStringOrNull("country"),
            awardWins = awards?.takeIf { it.has("wins") }?.optInt("wins"),
            awardNominations = awards?.takeIf { it.has("nominations") }?.optInt("nominations"),
        )
    }
}

fun coreAnswered(context: Context, imdbId: String): Boolean =
    context.getSharedPreferences("imdb_extras_v1", Context.MODE_PRIVATE).contains("core:$imdbId")

fun certAnswered(context: Context, imdbId: String): Boolean =
    context.getSharedPreferences("imdb_extras_v1", Context.MODE_PRIVATE).contains("cert:$imdbId")

fun awardsAnswered(context: Context, imdbId: String): Boolean =
    context.getSharedPreferences("imdb_extras_v1", Context.MODE_PRIVATE).contains("awards:$imdbId")
