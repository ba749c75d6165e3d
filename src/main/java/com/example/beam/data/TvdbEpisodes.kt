/*
 * Fetches episode tables, airing details and logo URLs from TheTVDB's v4 API for a show or movie
 * given by IMDb id. Each public suspend function trims and checks the id, moves to the IO
 * dispatcher, resolves TheTVDB's record id through the remote-id search, and then fetches and
 * parses JSON with org.json. All HTTP goes through apiGet, which shares one bearer token under
 * authLock and logs in lazily. Four bounded caches, each guarded by synchronizing on the map
 * itself, keep ids and episode tables for the life of the process. Failures other than
 * cancellation are printed and become empty or null results.
 */
package com.example.beam.data

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Episode titles, overviews and air dates, series airing info and logos from TheTVDB v4.
 *
 * Shows are looked up in two numbering models:
 * - the *default order*: season and episode number;
 * - the *absolute order*: one counter across the whole series, falling back to the episode
 *   number where TheTVDB has no absolute number.
 *
 * TheTVDB series and movies are reached from an IMDb id through TheTVDB's remote-id search. The
 * resolved ids and the fetched episode tables are cached per app run, each cache holding at most
 * 64 entries.
 */
object TvdbEpisodes {

    /**
     * Carries the HTTP status so callers can branch on it: fetchSeason drops its season filter on
     * 400, and apiGet logs in again on 401.
     */
    class HttpException(val code: Int) : IOException("TheTVDB HTTP $code")

    /**
     * Callers trim before matching, so surrounding spaces are tolerated; "tt1234" has too few
     * digits and makes a lookup return empty or null without any network call.
     */
    private val IMDB_ID = Regex("""^tt\d{5,}$""")

    // Resolved on first login rather than at class init.
    private val API_KEY by lazy { "<TVDB_API_KEY>" }

    /**
     * Order matters: parseAiring takes the first day flagged true in this list, so a show airing
     * Monday and Friday reports "monday".
     */
    private val WEEKDAYS = listOf(
        "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday",
    )

    /**
     * Held across the whole login, so concurrent callers that find no token wait and then reuse
     * the one token obtained.
     */
    private val authLock = Any()

    /**
     * Written only inside authLock, and replaced only when a request using it gets 401.
     */
    @Volatile
    private var token: String? = null

    /**
     * A null value records a search that found nothing, which is why lookups test "in" before
     * reading, to tell a cached miss from an absent entry.
     */
    private val seriesIds = LinkedHashMap<String, Int?>()

    /**
     * Keyed "imdbId:season", e.g. "tt1234567:2"; empty maps are stored too, so a season with no
     * episodes is not fetched again.
     */
    private val seasons = LinkedHashMap<String, Map<Int, TvdbEpisode>>()

    /** absolute order (one counter across the series), keyed by IMDb id. */
    private val absolutes = LinkedHashMap<String, Map<Int, TvdbEpisode>>()

    /**
     * Same scheme as seriesIds, kept apart because the same remote-id search is read for the
     * "movie" field instead of "series".
     */
    private val movieIds = LinkedHashMap<String, Int?>()

    /**
     * Evicts by insertion order: keys.first() is the oldest insert, and reads never refresh it.
     * Overwriting an existing key evicts nothing and keeps its slot; with 64 entries, a 65th new
     * key drops the earliest.
     */
    private fun <T> put(cache: LinkedHashMap<String, T>, key: String, value: T) {
        synchronized(cache) {
            if (key !in cache && cache.size >= 64) cache.remove(cache.keys.first())
            cache[key] = value
        }
    }

    /**
     * Default-order episodes for one season, keyed by episode number. Pages are requested with a
     * `season` filter, falling back to unfiltered pages when TheTVDB answers 400. An empty map
     * means nothing was found or the lookup failed.
     */
    suspend fun forSeason(season: Int, imdbId: String): Map<Int, TvdbEpisode> = withContext(Dispatchers.IO) {
        val id = imdbId.trim()
        // Invalid ids return before any cache read or write.
        if (!IMDB_ID.matches(id)) return@withContext emptyMap()
        val key = "$id:$season"
        // hit (possibly empty — negative results cached too) → done
        synchronized(seasons) { seasons[key] }?.let { return@withContext it }
        try {
            // An unresolved series returns without storing a season entry; the null stays cached
            // in seriesIds, so later calls skip the search.
            val seriesId = resolveSeriesId(id) ?: return@withContext emptyMap()
            // Only completed fetches are cached; an exception leaves no entry, so the next call
            // tries the network again.
            fetchSeason(seriesId, season).also { put(seasons, key, it) }
        } catch (e: CancellationException) {
            // Rethrown so cancelling the caller propagates instead of being turned into an empty
            // map.
            throw e
        } catch (e: Exception) {
            // Covers JSON errors, timeouts and non-404 HTTP statuses, all reported as an empty
            // map.
            e.printStackTrace()
            emptyMap()
        }
    }

    /** Absolute-order episodes keyed by absolute number. Same contract as [forSeason]. */
    suspend fun forAbsolute(imdbId: String): Map<Int, TvdbEpisode> = withContext(Dispatchers.IO) {
        val id = imdbId.trim()
        if (!IMDB_ID.matches(id)) return@withContext emptyMap()
        // One absolute table per series, so the bare id is the key.
        synchronized(absolutes) { absolutes[id] }?.let { return@withContext it }
        try {
            val seriesId = resolveSeriesId(id) ?: return@withContext emptyMap()
            fetchAbsolute(seriesId).also { put(absolutes, id, it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
    }

    /** Airing status, next air date, airing weekday and network of a series, or null. */
    suspend fun seriesAiring(imdbId: String): TvdbAiring? = withContext(Dispatchers.IO) {
        val id = imdbId.trim()
        if (!IMDB_ID.matches(id)) return@withContext null
        try {
            val seriesId = resolveSeriesId(id) ?: return@withContext null
            // The airing record is never cached, so every call makes a request; a 404 makes apiGet
            // return null and the result null.
            val data = apiGet("/series/$seriesId/extended?short=true") ?: return@withContext null
            parseAiring(data)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * English PNG logo URLs from TheTVDB, movies or series.
     * An empty list means TheTVDB has none; null means the id was invalid or the lookup failed.
     */
    suspend fun clearLogos(imdbId: String, isMovie: Boolean): List<String>? = withContext(Dispatchers.IO) {
        val id = imdbId.trim()
        if (!IMDB_ID.matches(id)) return@withContext null
        try {
            // Movie artwork comes inside the extended movie record and is filtered to type 25;
            // series artwork is requested already filtered by language and type 23, which
            // parseLogos checks again.
            if (isMovie) {
                // An unresolvable id gives an empty list, not null, so callers see "no logos"
                // rather than a failure.
                val movieId = resolveMovieId(id) ?: return@withContext emptyList()
                parseLogos(apiGet("/movies/$movieId/extended") ?: return@withContext emptyList(), 25)
            } else {
                val seriesId = resolveSeriesId(id) ?: return@withContext emptyList()
                parseLogos(apiGet("/series/$seriesId/artworks?lang=eng&type=23") ?: return@withContext emptyList(), 23)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A null search result is cached, so that id is never searched again this run; exceptions
     * escape before put, so failures are not cached.
     */
    private fun resolveSeriesId(imdbId: String): Int? {
        synchronized(seriesIds) { if (imdbId in seriesIds) return seriesIds[imdbId] }
        return apiGet("/search/remoteid/$imdbId")?.let { parseRecordId(it, "series") }
            .also { put(seriesIds, imdbId, it) }
    }

    private fun resolveMovieId(imdbId: String): Int? {
        synchronized(movieIds) { if (imdbId in movieIds) return movieIds[imdbId] }
        return apiGet("/search/remoteid/$imdbId")?.let { parseRecordId(it, "movie") }
            .also { put(movieIds, imdbId, it) }
    }

    /**
     * Reads two record shapes: a nested object under the field name, e.g. {"series":{"id":123}},
     * or a flat record whose "type" equals the field. The first positive id in array order wins.
     */
    private fun parseRecordId(text: String, field: String): Int? {
        val records = JSONObject(text).optJSONArray("data") ?: return null
        for (i in 0 until records.length()) {
            val record = records.optJSONObject(i) ?: continue
            record.optJSONObject(field)?.let(::idOf)?.let { return it }
            if (record.optString("type") == field) idOf(record)?.let { return it }
        }
        return null
    }

    /**
     * Reads at most four pages, collecting episodes whose seasonNumber equals season. Matching
     * happens locally, so it works with or without the server-side filter.
     */
    private suspend fun fetchSeason(seriesId: Int, season: Int): HashMap<Int, TvdbEpisode> {
        val episodes = HashMap<Int, TvdbEpisode>()
        var meta = true
        var page = 0
        // A 400 retry does not advance page, so at most five requests are made: filtered page 0,
        // then unfiltered pages 0 to 3.
        while (page < 4) {
            // Checked between pages because the blocking connection calls do not react to
            // cancellation.
            currentCoroutineContext().ensureActive()
            val suffix = if (meta) "?season=$season&page=$page" else "?page=$page"
            val data = try {
                apiGet("/series/$seriesId/episodes/default$suffix")
            } catch (e: HttpException) {
                // Only the first 400 while filtered is retried; any other error propagates to
                // forSeason's catch and discards the episodes gathered so far.
                if (e.code == 400 && meta) {
                    // retry the same page without the season filter
                    meta = false
                    continue
                }
                throw e
            } ?: break
            val root = JSONObject(data)
            val items = root.optJSONObject("data")?.optJSONArray("episodes") ?: break
            if (items.length() == 0) break
            var metadataSeen = false
            var pastTargetSeason = false
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                // A missing seasonNumber reads as -1, which matches no non-negative season and is
                // not greater than it, so the item is skipped.
                val episodeSeason = item.optInt("seasonNumber", -1)
                if (episodeSeason > season) {
                    pastTargetSeason = true
                    continue
                }
                if (episodeSeason != season) continue
                // putIfAbsent keeps the first entry for a number; a later duplicate never
                // overwrites it.
                parseEpisode(item)?.let { episodes.putIfAbsent(it.number, it) }
                metadataSeen = true
            }
            // If one page holds both target-season episodes and later seasons, the season is
            // treated as complete and paging stops early.
            if (metadataSeen && pastTargetSeason) break
            // org.json's opt returns JSONObject.NULL for an explicit null, so both null and NULL
            // mean there is no next page.
            if (root.optJSONObject("links")?.opt("next").let { it == null || it == JSONObject.NULL }) break
            page++
        }
        return episodes
    }

    /** Walks up to four absolute-order pages, following TheTVDB's `next` link. */
    private suspend fun fetchAbsolute(seriesId: Int): HashMap<Int, TvdbEpisode> {
        val episodes = HashMap<Int, TvdbEpisode>()
        for (page in 0 until 4) {
            currentCoroutineContext().ensureActive()
            // A 404 ends paging; other failures propagate and drop earlier pages.
            val data = apiGet("/series/$seriesId/episodes/absolute?page=$page") ?: break
            val root = JSONObject(data)
            val items = root.optJSONObject("data")?.optJSONArray("episodes") ?: break
            if (items.length() == 0) break
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                val episode = parseEpisode(item) ?: continue
                // keep the first entry per number
                episodes.putIfAbsent(episode.absoluteNumber ?: episode.number, episode)
            }
            // Same end-of-pages test as in fetchSeason.
            if (root.optJSONObject("links")?.opt("next").let { it == null || it == JSONObject.NULL }) break
        }
        return episodes
    }

    /**
     * Items without a non-negative number are dropped, though 0 is kept. Missing or zero
     * absoluteNumber and runtime become null, and blank text fields become null through str.
     */
    private fun parseEpisode(item: JSONObject): TvdbEpisode? {
        val number = item.optInt("number", -1)
        if (number < 0) return null
        return TvdbEpisode(
            number,
            item.optInt("absoluteNumber", 0).takeIf { it > 0 },
            item.str("name"),
            item.str("overview"),
            imageUrl(item),
            item.optInt("runtime", 0).takeIf { it > 0 },
            item.str("aired"),
            item.str("finaleType")?.lowercase(),
        )
    }

    /** English PNG artwork URLs of the given artwork `type`, best-scored first. */
    private fun parseLogos(text: String, type: Int): List<String> {
        val artworks = JSONObject(text).optJSONObject("data")?.optJSONArray("artworks") ?: return emptyList()
        // Sorts by score descending, a missing score counting as 0.0, so scores 5.0 and 9.0 come
        // out 9.0 first. Items without a usable image URL are dropped, and only URLs ending in
        // .png, in any case, are kept.
        return (0 until artworks.length())
            .mapNotNull(artworks::optJSONObject)
            .filter { it.optInt("type") == type && it.str("language") == "eng" }
            .sortedByDescending { it.optDouble("score", 0.0) }
            .mapNotNull(::imageUrl)
            .filter { it.endsWith(".png", ignoreCase = true) }
    }

    /** An `id` comes either as a number or as a prefixed string ("series-123"); both parse. */
    private fun idOf(obj: JSONObject): Int? {
        // Examples: 123 gives 123, 12.7 gives 12, "series-123" gives 123, and "abc", 0 or a
        // negative value give null. JSON null turns into the text "null" and also gives null.
        val raw = obj.opt("id") ?: return null
        return when (raw) {
            is Number -> raw.toInt()
            else -> raw.toString().substringAfterLast('-').toIntOrNull()
        }?.takeIf { it > 0 }
    }

    /**
     * Each field is null on its own when absent; the whole result is null only when "data" is
     * missing. The network prefers latestNetwork over originalNetwork.
     */
    private fun parseAiring(text: String): TvdbAiring? {
        val series = JSONObject(text).optJSONObject("data") ?: return null
        val airDays = series.optJSONObject("airsDays")
        return TvdbAiring(
            series.optJSONObject("status")?.str("name"),
            series.str("nextAired"),
            airDays
                ?.let { record -> WEEKDAYS.firstOrNull { record.optBoolean(it, false) } },
            (series.optJSONObject("latestNetwork")
                ?: series.optJSONObject("originalNetwork"))?.str("name"),
        )
    }

    /**
     * A missing key, JSON null, blank text or the literal text "null" all yield null; anything
     * else comes back trimmed.
     */
    private fun JSONObject.str(name: String): String? =
        if (isNull(name)) null else optString(name).trim().takeIf { it.isNotEmpty() && it != "null" }

    /** Merges the episodes numbered [start] through [end] (or just [start]) into one entry:
     *  distinct titles joined with " / ", runtimes summed, the last finale type found, everything
     *  else from the first episode. */
    fun merge(map: Map<Int, TvdbEpisode>, start: Int, end: Int?): TvdbEpisode? {
        if (map.isEmpty()) return null
        // Numbers missing from the map are skipped, so a range of 3 to 5 with only 3 and 5 present
        // merges two episodes; when end is below start the range is empty and the result is null.
        val family = (start..(end ?: start)).mapNotNull(map::get)
        val base = family.firstOrNull() ?: return null
        // A single match is returned as it is, keeping its own fields.
        if (family.size < 2) return base
        // Titles "Part 1", "Part 1", "Part 2" become "Part 1 / Part 2", and runtimes 22 and 23 sum
        // to 45.
        return TvdbEpisode(
            base.number,
            base.absoluteNumber,
            family.mapNotNull(TvdbEpisode::title).distinct().joinToString(" / ").ifEmpty { null },
            base.overview,
            base.stillUrl,
            family.mapNotNull(TvdbEpisode::runtime).sum().takeIf { it > 0 },
            base.airDate,
            family.lastOrNull { it.finale != null }?.finale,
        )
    }

    private fun imageUrl(obj: JSONObject): String? {
        val image = obj.str("image") ?: return null
        return when {
            // Absolute http or https URLs pass through; a path starting with a slash gets
            // TheTVDB's artwork host prepended; anything else yields null.
            image.startsWith("http") -> image
            image.startsWith("/") -> "https://artworks.thetvdb.com$image"
            else -> null
        }
    }

    /** GETs an API path with the bearer token, logging in when there is none; on 401 the failed
     *  token is replaced and the request retried once. */
    private fun apiGet(path: String): String? {
        // Remembers the token that was just rejected, so the second pass logs in again unless
        // another thread has already stored a different token.
        var lastBearer: String? = null
        repeat(2) {
            val bearer = synchronized(authLock) {
                token?.takeIf { it != lastBearer } ?: login().also { token = it }
            }
            lastBearer = bearer
            try {
                return get(MetadataHosts.url("https://api4.thetvdb.com/v4$path"), bearer)
            } catch (e: HttpException) {
                // Other statuses are rethrown at once; a 404 never gets here because get returns
                // null for it.
                if (e.code != 401) throw e
            }
        }
        // Reached only when both attempts got 401.
        throw HttpException(401)
    }

    /* Reads and closes the error body, ignoring any failure. */
    private fun drain(connection: HttpURLConnection) {
        try {
            // errorStream is null when the server sent no error body, hence the safe call.
            connection.errorStream?.use { it.readBytes() }
        } catch (_: Throwable) {
        }
    }

    /**
     * Runs while authLock is held, so other requests wait for it. A non-200 status throws
     * HttpException, and a response without data.token throws IOException.
     */
    private fun login(): String {
        val connection = URL(MetadataHosts.url("https://api4.thetvdb.com/v4/login")).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.connectTimeout = 5_000
        connection.readTimeout = 5_000
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept", "application/json")
        return try {
            connection.outputStream.use {
                it.write("{\"apikey\":\"$API_KEY\"}".toByteArray())
            }
            val status = connection.responseCode
            if (status != 200) {
                drain(connection)
                throw HttpException(status)
            }
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                .optJSONObject("data")?.str("token")
                ?: throw IOException("TheTVDB login returned no token")
        } finally {
            // Runs on every path, including after a thrown status.
            connection.disconnect()
        }
    }

    /** Returns null on 404; any other non-200 status throws [HttpException]. */
    private fun get(url: String, token: String): String? {
        // One connection per call, with five-second connect and read timeouts, like login.
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connectTimeout = 5_000
        connection.readTimeout = 5_000
        connection.setRequestProperty("Authorization", "Bearer $token")
        connection.setRequestProperty("Accept", "application/json")
        try {
            val status = connection.responseCode
            // Only 200 counts as success; other 2xx statuses fall through and throw.
            if (status == HttpURLConnection.HTTP_OK) {
                return connection.inputStream.bufferedReader().use { it.readText() }
            }
            // The error body is drained before the 404 check, so both the null return and the
            // throw read it first.
            drain(connection)
            if (status == HttpURLConnection.HTTP_NOT_FOUND) return null
            throw HttpException(status)
        } finally {
            connection.disconnect()
        }
    }
}
