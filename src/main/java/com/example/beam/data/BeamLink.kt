/*
 * Fetches a JSON catalog of movies and shows from the host saved in settings, turns it into Movie
 * and TvShow models, and sends watched changes back by POST. The phone's own changes are held in
 * maps for watched, resume, duration and last played. overlay() lays these maps over the catalog
 * lists, and parse() reconciles or clears them each time a fresh catalog arrives. versionChanged()
 * polls a small payload so callers know when to call fetchCatalog() again. Art and cast-photo URLs
 * are rewritten to go through the host's /a relay, and both payloads push the offline-drive list
 * into DriveAvailability.
 */
package com.example.beam.data

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// Beam Link: "beam:"-keyed catalog fetched from the laptop over the LAN, plus a POST control relay.
object BeamLink {

    /**
     * Resume positions keyed "beam:<id>". Each parse refills them from the catalog's positive
     * "pos" values, and noteWatched removes single entries. overlay treats a missing entry as 0.
     */
    internal val resumeById = ConcurrentHashMap<String, Long>()
    /**
     * Watched overrides set by noteWatched. Each one survives a catalog load only while the
     * catalog still disagrees with it, and postControl drops it when the relay fails.
     */
    private val watchedById = ConcurrentHashMap<String, Boolean>()

    // Optimistic last-played / duration overlays, keyed "beam:<id>". Both are cleared on
    // every catalog load.
    private val lastPlayedById = ConcurrentHashMap<String, Long>()
    private val durById = ConcurrentHashMap<String, Long>()
    // Frame rate ("fps"), spec list ("specs") and quality badge ("badge") from the sidecar
    // fields. They are REPLACED (not merged) on every catalog load, so entries for videos
    // that left the catalog disappear. Only parse() writes them.
    @Volatile var frameRateById: Map<String, Float> = emptyMap()
        private set
    @Volatile var specsById: Map<String, List<String>> = emptyMap()
        private set
    @Volatile var badgeById: Map<String, String> = emptyMap()
        private set

    // Catalog version from link.json ("ver"); 0 until a catalog has been parsed.
    @Volatile var catalogVersion: Long = 0L
        private set

    // Re-lays the catalog with the optimistic watched/resume/duration/last-played values.
    // Lists that did not change are returned as the same instances.
    fun overlay(movies: List<Movie>, shows: List<TvShow>): Pair<List<Movie>, List<TvShow>> {
        var moviesChanged = false
        val resolvedMovies = movies.map {
            val key = "beam:${it.megaNode.id}"
            val w = watchedById[key] ?: it.watched
            val r = resumeById[key] ?: 0L
            val d = durById[key] ?: it.durationMs
            val lp = lastPlayedById[key] ?: it.lastPlayedAt
            if (w != it.watched || r != it.resumeMs || d != it.durationMs ||
                lp != it.lastPlayedAt) {
                moviesChanged = true
                it.copy(watched = w, resumeMs = r, durationMs = d, lastPlayedAt = lp)
            } else it
        }
        var showsChanged = false
        val resolvedShows = shows.map { show ->
            var seasonChanged = false
            // Change flags bubble upward: an episode change marks its season, a season change
            // marks its show, and any changed show marks the whole list, so untouched parents keep
            // their identity.
            val newSeasons = show.seasons.map { season ->
                var episodeChanged = false
                val newEpisodes = season.episodes.map { ep ->
                    val key = "beam:${ep.megaNode.id}"
                    val w = watchedById[key] ?: ep.watched
                    val r = resumeById[key] ?: 0L
                    val d = durById[key] ?: ep.durationMs
                    val lp = lastPlayedById[key] ?: ep.lastPlayedAt
                    if (w != ep.watched || r != ep.resumeMs || d != ep.durationMs ||
                        lp != ep.lastPlayedAt) {
                        episodeChanged = true
                        ep.copy(watched = w, resumeMs = r, durationMs = d, lastPlayedAt = lp)
                    } else ep
                }
                if (episodeChanged) {
                    seasonChanged = true
                    season.copy(episodes = newEpisodes)
                } else season
            }
            if (seasonChanged) {
                showsChanged = true
                show.copy(seasons = newSeasons)
            } else show
        }
        return Pair(if (moviesChanged) resolvedMovies else movies,
            if (showsChanged) resolvedShows else shows)
    }

    fun baseUrl(context: Context): String? {
        val host = SettingsStore.getLinkHost(context).trim().removeSuffix("/")
        if (host.isEmpty()) return null
        val bare = host.removePrefix("http://").removePrefix("https://")
        val hostPort = if (':' !in bare) "$bare:8091" else bare
        return "http://$hostPort"
    }

    // Returns null on ANY failure (offline, wrong IP, laptop off) so the caller keeps its cache.
    suspend fun fetchCatalog(context: Context): Pair<List<Movie>, List<TvShow>>? = withContext(Dispatchers.IO) {
        val base = baseUrl(context) ?: return@withContext null
        val json = runCatching {
            val conn = URL("$base/link.json").openConnection() as HttpURLConnection
            conn.connectTimeout = 4_000
            conn.readTimeout = 20_000
            // Setting Accept-Encoding by hand turns off HttpURLConnection's transparent
            // decompression, so the stream is unwrapped manually below whenever Content-Encoding
            // names gzip.
            conn.setRequestProperty("Accept-Encoding", "gzip")
            try {
                // A status other than 200 yields null just as an exception does, so both cases are
                // logged as a fetch failure.
                if (conn.responseCode != 200) null
                else {
                    val stream = if (conn.contentEncoding?.contains("gzip") == true)
                        GZIPInputStream(conn.inputStream) else conn.inputStream
                    stream.bufferedReader().use { JSONObject(it.readText()) }
                }
            } finally {
                // disconnect sits in finally, so the connection is released even when reading or
                // JSON building throws inside runCatching.
                conn.disconnect()
            }
        }.getOrNull()
        if (json == null) {
            WebStatsCollector.event('W', "BeamLink", "catalog fetch failed ($base)")
            return@withContext null
        }
        // Parsing is wrapped separately so a malformed catalog is logged as a parse error, not a
        // fetch error; either way the result is null. parse touches shared state only after every
        // item has been read, so a failed fetch or parse leaves all overlays as they were.
        val parsed = runCatching { parse(json, base) }
        if (parsed.isSuccess) {
            val (movies, shows) = parsed.getOrThrow()
            WebStatsCollector.event('I', "BeamLink",
                "catalog: ${movies.size} movies, ${shows.size} shows")
        } else {
            WebStatsCollector.event('E', "BeamLink", "catalog parse failed")
        }
        parsed.getOrNull()
    }

    // True when link.ver reports a version other than the last parsed catalog's. Also
    // applies the offline-drive list carried by the same payload.
    suspend fun versionChanged(context: Context): Boolean = withContext(Dispatchers.IO) {
        // A version of 0 means no catalog has been parsed yet, so there is nothing to compare and
        // false is returned without a request.
        val ver = catalogVersion
        if (ver == 0L) return@withContext false
        val base = baseUrl(context) ?: return@withContext false
        val json = runCatching {
            val conn = URL("$base/link.ver").openConnection() as HttpURLConnection
            // Any failure here, including a status other than 200, reports false (unchanged)
            // rather than forcing a reload.
            conn.connectTimeout = 2_000
            conn.readTimeout = 2_000
            try {
                if (conn.responseCode != 200) null
                else conn.inputStream.bufferedReader().use { JSONObject(it.readText()) }
            } finally {
                conn.disconnect()
            }
        }.getOrNull() ?: return@withContext false
        // The offline list is applied before the comparison, so it updates even when the version
        // has not changed.
        applyOffline(json)
        // Compares the payload's "v" against catalogVersion; a missing "v" reads as 0 and
        // therefore counts as a change.
        json.optLong("v") != ver
    }

    // Replaces the offline-drive list with the payload's "off" array; absent or empty clears it.
    fun applyOffline(linkPayload: JSONObject) {
        val arr = linkPayload.optJSONArray("off")
        val offline = if (arr == null || arr.length() == 0) emptyList()
            else List(arr.length()) { arr.getString(it) }
        // update swaps the state atomically and copy keeps every other field of the drive state.
        DriveAvailability._state.update { it.copy(linkOfflinePrefixes = offline) }
    }

    /**
     * Builds the models in one pass over "movies" and "shows" and collects sidecar data into local
     * maps. Shared state is swapped only after every item has been read. Required keys (id, t,
     * name, fn, e, s) use get*, so one missing key aborts the whole parse. Optional keys go
     * through parseStr, parseInt or parseDbl and become null.
     */
    private fun parse(obj: JSONObject, base: String): Pair<List<Movie>, List<TvShow>> {
        val panelWatched = HashMap<String, Boolean>()
        val panelFps = HashMap<String, Float>()
        val panelPos = HashMap<String, Long>()
        val panelSpecs = HashMap<String, List<String>>()
        val panelBadge = HashMap<String, String>()

        // A missing array is treated as empty, so a catalog holding only shows still parses.
        val moviesArr = obj.optJSONArray("movies") ?: JSONArray()
        val movies = ArrayList<Movie>(moviesArr.length())
        for (i in 0 until moviesArr.length()) {
            val m = moviesArr.getJSONObject(i)
            val id = m.getString("id")
            parseSidecar(panelWatched, panelFps, panelSpecs, panelPos, panelBadge, m, id)
            // pos, dur and lp default to 0 through optLong when absent, and w defaults to false.
            movies.add(
                Movie(
                    title = m.getString("t"),
                    year = m.parseStr("y"),
                    posterUrl = parseArt(base, m.parseStr("poster")),
                    megaNode = MegaNode(m.optLong("size"), id, m.getString("name"), null, "beam"),
                    backdropUrl = parseArt(base, m.parseStr("backdrop")),
                    rating = m.parseDbl("rating"),
                    overview = m.parseStr("overview"),
                    watched = m.optBoolean("w"),
                    resumeMs = m.optLong("pos"),
                    durationMs = m.optLong("dur"),
                    lastPlayedAt = m.optLong("lp"),
                    tmdbId = m.parseInt("tmdb"),
                    genreIds = m.parseGenreList("g"),
                    imdbRating = m.parseDbl("imdb"),
                    imdbVotes = m.parseStr("votes"),
                    rtRating = m.parseInt("rt"),
                    metascore = m.parseInt("meta"),
                    rated = m.parseStr("rated"),
                    awards = m.parseStr("awards"),
                    director = m.parseStr("dir"),
                    writer = m.parseStr("wr"),
                    released = m.parseStr("rel"),
                    castJson = m.parseRelayCast("cast", base),
                    inKids = m.optBoolean("kids"),
                )
            )
        }

        val showsArr = obj.optJSONArray("shows") ?: JSONArray()
        val shows = ArrayList<TvShow>(showsArr.length())
        for (i in 0 until showsArr.length()) {
            val s = showsArr.getJSONObject(i)
            val spRaw = s.parseStr("sp")
            val spMap = spRaw?.let {
                // Season posters arrive as a JSON string inside the show. Gson with the
                // SeasonPosterType token decodes its keys to Int, and bad JSON falls back to an
                // empty map instead of failing the show.
                runCatching { Gson().fromJson<Map<Int, String>>(it, SeasonPosterType().type) }.getOrNull()
            } ?: emptyMap()
            // Season posters are relay-prefixed like the other art URLs.
            val spMapResolved = spMap.mapValues { parseArt(base, it.value)!! }
            // The resolved map is serialized again for seasonPostersJson; an empty map becomes
            // null instead of "{}".
            val spJson = if (spMapResolved.isEmpty()) null else Gson().toJson(spMapResolved)
            val epsArr = s.optJSONArray("eps") ?: JSONArray()
            // Episodes are grouped by their "s" number, so their order in the payload does not
            // matter; seasons and episodes are sorted below.
            val seasonMap = HashMap<Int, ArrayList<Episode>>()

            for (j in 0 until epsArr.length()) {
                val e = epsArr.getJSONObject(j)
                val id = e.getString("id")
                parseSidecar(panelWatched, panelFps, panelSpecs, panelPos, panelBadge, e, id)
                val fn = e.getString("fn")
                val ep = e.getInt("e")
                val seasonNum = e.getInt("s")
                val seasonList = seasonMap.getOrPut(seasonNum) { ArrayList() }
                // endEpisode is set only when MediaParser.tvShowRegex matches the "fn" text;
                // spanEnd then works from that match and the episode number, and no match leaves
                // it null.
                val endEp = MediaParser.tvShowRegex.find(fn)?.let { MediaParser.spanEnd(it, ep) }
                seasonList.add(
                    Episode(
                        number = ep,
                        endNumber = endEp,
                        fileName = fn,
                        megaNode = MegaNode(e.optLong("size"), id, e.getString("name"), null, "beam"),
                        watched = e.optBoolean("w"),
                        resumeMs = e.optLong("pos"),
                        durationMs = e.optLong("dur"),
                        title = e.parseStr("tt"),
                        overview = e.parseStr("tov"),
                        stillUrl = parseArt(base, e.parseStr("still")),
                        runtime = e.parseInt("run"),
                        airDate = e.parseStr("air"),
                        rating = e.parseDbl("er"),
                        lastPlayedAt = e.optLong("lp"),
                    )
                )
            }

            val seasons = ArrayList<Season>(seasonMap.size)
            // The TreeMap copy walks seasons in ascending number, so keys 2, 0, 1 come out as 0,
            // 1, 2; each season's episodes are then sorted by number.
            for ((seasonNum, eps) in TreeMap<Int, ArrayList<Episode>>(seasonMap)) {
                val sorted = eps.sortedBy { it.number }
                seasons.add(
                    Season(
                        posterUrl = spMapResolved[seasonNum],
                        episodes = sorted,
                        number = seasonNum,
                    )
                )
            }

            shows.add(
                TvShow(
                    title = s.getString("t"),
                    posterUrl = parseArt(base, s.parseStr("poster")),
                    seasons = seasons,
                    tmdbId = s.parseInt("tmdb"),
                    backdropUrl = parseArt(base, s.parseStr("backdrop")),
                    rating = s.parseDbl("rating"),
                    overview = s.parseStr("overview"),
                    year = s.parseStr("y"),
                    genreIds = s.parseGenreList("g"),
                    imdbRating = s.parseDbl("imdb"),
                    imdbVotes = s.parseStr("votes"),
                    rtRating = s.parseInt("rt"),
                    metascore = s.parseInt("meta"),
                    rated = s.parseStr("rated"),
                    awards = s.parseStr("awards"),
                    director = s.parseStr("dir"),
                    writer = s.parseStr("wr"),
                    released = s.parseStr("rel"),
                    castJson = s.parseRelayCast("cast", base),
                    seasonPostersJson = spJson,
                    inKids = s.optBoolean("kids"),
                )
            )
        }

        // Resume positions are replaced by the laptop's; a watched override is dropped once
        // the laptop agrees with it or no longer lists the item.
        resumeById.clear()
        resumeById.putAll(panelPos)
        // Example: an override of true for a key is removed when the catalog also says true and
        // kept when it says false. An item missing from the catalog leaves no panelWatched entry,
        // so its override is removed too.
        watchedById.entries.removeAll { entry ->
            val w = panelWatched[entry.key]
            w == null || w == entry.value
        }
        // Optimistic overlays are wiped; sidecar-derived maps are replaced, not merged.
        lastPlayedById.clear()
        durById.clear()
        // Version and offline list both come from the same payload as the items.
        catalogVersion = obj.optLong("ver")
        applyOffline(obj)
        frameRateById = panelFps
        specsById = panelSpecs
        badgeById = panelBadge
        return Pair(movies, shows)
    }

    // Collects the optional per-item sidecar fields ("w", "pos", "fps", "specs", "badge")
    // under the item's "beam:<id>" key.
    private fun parseSidecar(
        panelWatched: HashMap<String, Boolean>,
        panelFps: HashMap<String, Float>,
        panelSpecs: HashMap<String, List<String>>,
        panelPos: HashMap<String, Long>,
        panelBadge: HashMap<String, String>,
        item: JSONObject,
        id: String,
    ) {
        val key = "beam:$id"
        // Only items that already have a watched override record the catalog's "w", because that
        // is all the reconciliation in parse reads.
        if (watchedById.containsKey(key)) panelWatched[key] = item.optBoolean("w")
        // Zero or missing positions are skipped, so such items get no resumeById entry and overlay
        // falls back to 0.
        item.optLong("pos").takeIf { it > 0L }?.let { panelPos[key] = it }
        if (item.has("fps") && !item.isNull("fps")) {
            // A JSON null "fps" is excluded because getDouble would throw on it.
            panelFps[key] = item.getDouble("fps").toFloat()
        }
        item.optJSONArray("specs")?.let { arr ->
            if (arr.length() > 0) {
                // An empty "specs" array adds no entry, so specsById never holds an empty list.
                panelSpecs[key] = List(arr.length()) { arr.getString(it) }
            }
        }
        item.parseStr("badge")?.let { panelBadge[key] = it }
    }

    // A JSON int, or null when the key is absent/null.
    private fun JSONObject.parseInt(key: String): Int? =
        if (has(key) && !isNull(key)) getInt(key) else null

    // A JSON double, or null when the key is absent/null.
    private fun JSONObject.parseDbl(key: String): Double? =
        if (has(key) && !isNull(key)) getDouble(key) else null

    // Comma-delimited genre id string → id list. Null when absent or when no id parses.
    private fun JSONObject.parseGenreList(key: String): ArrayList<Int>? {
        val raw = parseStr(key) ?: return null
        val out = ArrayList<Int>()
        // Tokens that are not numbers are dropped one by one, so "28,x,12" gives [28, 12], and "
        // 12" with a leading space fails toIntOrNull and is dropped too.
        for (s in raw.split(',')) s.toIntOrNull()?.let { out.add(it) }
        return out.takeIf { it.isNotEmpty() }
    }

    // Routes an art URL through the laptop's /a relay.
    private fun parseArt(base: String, raw: String?): String? {
        if (raw == null) return null
        return base + "/a?u=" + Uri.encode(raw)
    }

    // Relays every http "profileUrl" in the cast JSON via /a. Malformed cast JSON is
    // returned unchanged.
    private fun JSONObject.parseRelayCast(key: String, base: String): String? {
        val raw = parseStr(key) ?: return null
        return runCatching {
            val arr = JSONArray(raw)
            for (i in 0 until arr.length()) {
                val c = arr.optJSONObject(i)
                // optJSONObject gives null for entries that are not objects, and those are
                // skipped; a profileUrl that does not start with "http", including the empty
                // default, is left unchanged.
                val p = c?.optString("profileUrl", "") ?: continue
                if (p.startsWith("http")) c.put("profileUrl", parseArt(base, p))
            }
            // The entries were changed in place, so the array is serialized again here.
            arr.toString()
        }.getOrElse { raw }
    }

    /**
     * Absent keys and JSON null both give null here.
     */
    private fun JSONObject.parseStr(key: String): String? =
        if (has(key) && !isNull(key)) getString(key) else null

    /**
     * Records a watched change locally so overlay shows it at once. Sending it is the caller's job
     * through postWatched. If that send fails, the watched, last-played and duration entries are
     * undone, but the removed resume entry is not restored.
     */
    fun noteWatched(mediaId: String, watched: Boolean) {
        watchedById[mediaId] = watched
        // Optimistic state until the next catalog load: marking watched stamps last-played
        // now; un-watching zeroes last-played and duration.
        resumeById.remove(mediaId)
        if (watched) lastPlayedById[mediaId] = System.currentTimeMillis()
        else {
            lastPlayedById[mediaId] = 0L
            durById[mediaId] = 0L
        }
    }

    /**
     * POSTs [payload] to the laptop's `/control` endpoint and blocks until it responds. On
     * a failure, the optimistic watched/last-played/duration overrides for the payload's
     * "key" are dropped so the UI falls back to the laptop's values, and the failure is
     * logged.
     */
    fun postControl(context: Context, payload: JSONObject) {
        // With no host configured nothing is sent and nothing is reverted. This runs on the
        // calling thread with no dispatcher switch, so it must be called off Android's main
        // thread.
        val base = baseUrl(context) ?: return
        val transportFailure = runCatching {
            val conn = URL("$base/control").openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 3_000
            conn.readTimeout = 3_000
            conn.setRequestProperty("Content-Type", "application/json")
            try {
                conn.outputStream.use { it.write(payload.toString().toByteArray()) }
                // Reading the response body completes the exchange; an error status of 400 or more
                // makes getInputStream throw, and that counts as a failure.
                conn.inputStream.use { it.readBytes() }
            } finally {
                conn.disconnect()
            }
        }.exceptionOrNull()
        if (transportFailure != null) {
            // Payloads without a key revert nothing.
            val key = payload.optString("key").ifEmpty { null }
            if (key != null) {
                // The key was sent without its prefix, so the prefix is added back to match the
                // keys of the override maps.
                val fullKey = "beam:$key"
                watchedById.remove(fullKey)
                lastPlayedById.remove(fullKey)
                durById.remove(fullKey)
            }
            WebStatsCollector.event('W', "BeamLink",
                "watch relay failed: ${payload.optString("action")}")
        }
    }

    /**
     * Strips the "beam:" prefix before sending; postControl adds it back if it has to revert. Like
     * postControl, this blocks until the host answers or times out.
     */
    fun postWatched(context: Context, mediaId: String, watched: Boolean) {
        postControl(context, JSONObject()
            .put("action", "watched")
            .put("key", mediaId.removePrefix("beam:"))
            .put("watched", watched))
    }
}
