package com.example.beam.data

import android.app.ActivityManager
import android.content.Context
import android.hardware.display.DisplayManager
import android.net.TrafficStats
import android.net.Uri
import android.os.Build
import android.os.Debug
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import com.example.beam.data.db.AnalysisEntity
import com.example.beam.data.db.AppDatabase
import com.example.beam.data.db.EpisodeEntity
import com.example.beam.data.db.MovieEntity
import com.example.beam.data.db.ShowEntity
import com.example.beam.data.db.WatchEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Builds the JSON payloads served to the web control surface: device and engine stats,
 *  the log tail, the library catalog and the watch history. */
object WebStatsCollector {

    /** Ring of recent app events (at most 300) for the web Logs tab. */
    val events = ArrayDeque<String>()
    val eventTime = SimpleDateFormat("", Locale.US)

    // Background scope for title-logo fetches started by [withLogo].
    val logoScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val logoRequests: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    @Volatile var logoTmdb: TmdbRepository? = null

    /** Cached title/app info per DLNA relay id. */
    val relayMeta = ConcurrentHashMap<Long, RelayMeta>()

    data class EngineProc(val pid: Int, val remote: String)

    data class RelayMeta(val title: String?, val sub: String?, val poster: String?, val app: String?)

    /** Skips blank lines and "--------" separator lines. */
    private val isLogLine: (String) -> Boolean = { it.isNotBlank() && !it.startsWith("--------") }

    /**
     * Season first, then episode: S1E10 sorts after S1E2 and before S2E1.
     */
    private val episodeOrder = compareBy<EpisodeEntity>({ it.seasonNumber }, { it.episodeNumber })

    fun detailFields(overview: String?, director: String?, writer: String?, awards: String?,
                     rated: String?, released: String?, metascore: Int?, imdb: Double?,
                     backdrop: String?, cast: String?): JSONObject = JSONObject().apply {
        put("overview", overview ?: ""); put("director", director ?: "")
        put("writer", writer ?: ""); put("awards", awards ?: "")
        put("rated", rated ?: ""); put("released", released ?: "")
        put("meta", metascore ?: -1); put("", imdb ?: -1.0)
        put("backdrop", backdrop ?: "")
        put("cast", JSONArray().apply {
            if (cast != null) runCatching {
                val a = JSONArray(cast)
                for (i in 0 until minOf(a.length(), 16)) a.optJSONObject(i)?.let { c ->
                    put(JSONObject().put("", c.optString("name"))
                        .put("", c.optString("character")))
                }
            }
        })
    }

    /** The detail fields for one title, plus a cached title logo when one exists for the
     *  entry's tmdbId. */
    fun detailJson(ctx: Context, key: String, show: Boolean): JSONObject {
        val dao = AppDatabase.get(ctx).catalogDao()
        val obj = if (show) dao.showByKey(key)?.let {
            detailFields(it.overview, it.director, it.writer, it.awards, it.rated, it.released,
                it.metascore, it.rating, it.backdropUrl, it.castJson).also { d ->
                withLogo(d, ctx, it.tmdbId, movie = false)
            }
        } else dao.movieById(key)?.let {
            detailFields(it.overview, it.director, it.writer, it.awards, it.rated, it.released,
                it.metascore, it.rating, it.backdropUrl, it.castJson).also { d ->
                withLogo(d, ctx, it.tmdbId, movie = true)
            }
        }
        return obj ?: JSONObject()
    }

    /** Maps a media id to the display name of the local drive it lives on ("" if none). */
    fun driveLabeler(ctx: Context): (String) -> String {
        val drives = LocalDrivesStore.getDrives(ctx).map { drive ->
            Pair(LocalDrivesStore.uriPrefix(drive), LocalDrivesStore.displayName(ctx, drive))
        }
        return { id -> drives.firstOrNull { id.startsWith(it.first) }?.second ?: "" }
    }

    /** Engine row: rc heap/transfer figures plus /proc counters; null when there is
     *  nothing to report. */
    fun engineJson(ep: EngineProc?, rcPort: Int, seekPath: String?): JSONObject? {
        val heap = RcloneManager.fetchEngineHeapBytes(rcPort)
        val stats = RcloneManager.fetchSourceStats(rcPort, seekPath, true)
        val speed = stats.speedBps
        if (ep == null && heap < 0 && speed < 0) return null
        return JSONObject().apply {
            put("", heap >= 0 || speed >= 0)
            put("speedBps", speed)
            put("handleBytes", stats.handleBytes)
            put("heapBytes", heap)
            if (ep != null) {
                put("pid", ep.pid); put("", rssKb(ep.pid)); put("jiffies", jiffies(ep.pid))
            }
        }
    }

    /** An info-level event; the form most callers use. */
    fun event(tag: String, message: String) = event('I', tag, message)

    fun event(level: Char = 'I', tag: String, msg: String) {
        synchronized(events) {
            events.addLast("${eventTime.format(Date())} $level/$tag: ${msg.take(240)}")
            while (events.size > 300) events.removeFirst()
        }
    }

    /** /proc/net/tcp hex addr:port → dotted.port for IPv4 entries. */
    fun hexAddr(hex: String): String {
        val ipHex = hex.substringBefore(':'); val port = hex.substringAfter(':').toIntOrNull(16) ?: 0
        return if (ipHex.length == 8) {
            // /proc addresses are little-endian: reverse the bytes.
            (0 until 4).map { i -> ipHex.substring(i * 2, i * 2 + 2).toInt(16) }
                .let { "${it[3]}.${it[2]}.${it[1]}.${it[0]}:$port" }
        } else "" + port
    }

    /** Watch history, most recent first (at most 60), with each entry's title, poster
     *  and progress. */
    fun historyJson(ctx: Context): JSONObject {
        val db = AppDatabase.get(ctx)
        val recent = db.watchDao().all().filter { it.lastPlayedAt > 0L }
            .sortedByDescending { it.lastPlayedAt }.take(60)
        val arr = JSONArray()
        if (recent.isEmpty()) return JSONObject().put("items", arr)
        val dao = db.catalogDao()
        val movies = HashMap<String, MovieEntity>()
        val episodes = HashMap<String, EpisodeEntity>()
        val shows = HashMap<String, ShowEntity>()
        for (src in listOf("mega", "local", "box")) {
            for (m in dao.movies(src)) movies[m.mediaId] = m
            for (e in dao.episodes(src)) episodes[e.mediaId] = e
            for (s in dao.shows(src)) shows[s.showKey] = s
        }
        for (w in recent) {
            val movie = movies[w.mediaId]
            val episode = episodes[w.mediaId]
            if (movie == null && episode == null) continue
            val show = episode?.let { shows[it.showKey] }
            val o = JSONObject()
            o.put("key", w.mediaId)
            if (movie != null) {
                o.put("", movie.title)
                o.put("sub", movie.year ?: "")
                o.put("poster", movie.posterUrl ?: "")
                o.put("src", movie.source)
            } else {
                val ep = episode!!
                o.put("", show?.title ?: ep.showKey.substringAfter("::"))
                val num = String.format("", ep.episodeNumber)
                val suffix = ep.tmdbTitle?.let { "" + it } ?: ""
                o.put("sub", "" + ep.seasonNumber + "" + num + suffix)
                o.put("poster", show?.posterUrl ?: "")
                o.put("src", ep.source)
                ep.stillUrl?.let { o.put("still", it) }
            }
            o.put("", w.watched)
            o.put("prog", progressPct(w))
            o.put("", w.lastPlayedAt)
            arr.put(o)
        }
        return JSONObject().put("items", arr)
    }

    /** Cumulative CPU jiffies (utime+stime) via procfs; -1 on any failure. */
    fun jiffies(pid: Int): Long = runCatching {
        val stat = File("/proc/$pid/stat").readText()
        val f = stat.substringAfterLast(')').trim().split(*charArrayOf())
        (f[11].toLong() + f[12].toLong())  // utime+stime (0-indexed 11,12 after the ) split)
    }.getOrDefault(-1L)

    /** The whole library catalog: movies and shows from every source with posters, probe
     *  specs, watch progress and the next episode to watch. */
    fun libraryJson(ctx: Context): JSONObject {
        val db = AppDatabase.get(ctx)
        val dao = db.catalogDao()
        val probes = db.analysisDao().all().associateBy { it.mediaId }
        val watch = db.watchDao().all().associateBy { it.mediaId }
        val labels = driveLabeler(ctx)
        val movieArr = JSONArray()
        val showArr = JSONArray()
        for (src in listOf("mega", "local", "box")) {
            for (m in dao.movies(src)) {
                val a = probes[m.mediaId]
                val w = watch[m.mediaId]
                val o = JSONObject()
                o.put("", m.title)
                o.put("", m.year ?: "")
                o.put("src", m.source)
                o.put("size", m.nodeSize)
                o.put("poster", m.posterUrl ?: "")
                o.put("path", sourcePathLabel(m.mediaId, m.nodeName, labels))
                o.put("kids", m.inKids)
                o.put("video", specLabel(a))
                o.put("audio", a?.audio ?: "")
                o.put("key", m.mediaId)
                o.put("", m.genreIds ?: "")
                o.put("", m.tmdbId ?: 0)
                o.put("", m.imdbRating ?: -1.0)
                o.put("votes", m.imdbVotes ?: "")
                o.put("", m.rtRating ?: -1)
                o.put("", w != null && w.watched)
                o.put("prog", progressPct(w))
                o.put("", w?.lastPlayedAt ?: 0L)
                putResume(o, w)
                if (w != null && w.lastPlayedAt > 0L) putCardArt(o, ctx, m.backdropUrl, m.tmdbId, true)
                movieArr.put(o)
            }
            val byShow = dao.episodes(src).groupBy { it.showKey }
            for (s in dao.shows(src)) {
                val eps = byShow[s.showKey] ?: emptyList()
                val a = eps.firstNotNullOfOrNull { probes[it.mediaId] }
                val ws = eps.mapNotNull { watch[it.mediaId] }
                // First unwatched episode in season/episode order, once anything was played.
                val next = if (ws.isNotEmpty()) {
                    eps.sortedWith(episodeOrder)
                        .firstOrNull { e -> !(watch[e.mediaId]?.watched ?: false) }
                } else null
                val o = JSONObject()
                o.put("", s.title)
                o.put("", s.year ?: "")
                o.put("src", s.source)
                o.put("", eps.size)
                o.put("size", eps.sumOf { it.nodeSize })
                o.put("poster", s.posterUrl ?: "")
                o.put("kids", s.inKids)
                o.put("video", specLabel(a))
                o.put("audio", a?.audio ?: "")
                o.put("key", s.showKey)
                o.put("", s.genreIds ?: "")
                o.put("next", next?.let { e ->
                    "" + e.seasonNumber + "" + e.episodeNumber + (e.tmdbTitle?.let { "" + it } ?: "")
                } ?: "")
                o.put("", s.tmdbId ?: 0)
                o.put("", s.imdbRating ?: -1.0)
                o.put("votes", s.imdbVotes ?: "")
                o.put("", s.rtRating ?: -1)
                o.put("", ws.count { it.watched })
                o.put("", ws.any { !it.watched && it.positionMs > 0L })
                o.put("", ws.maxOfOrNull { it.lastPlayedAt } ?: 0L)
                if (ws.any { it.lastPlayedAt > 0L }) putCardArt(o, ctx, s.backdropUrl, s.tmdbId, false)
                showArr.put(o)
            }
        }
        return JSONObject().put("movies", movieArr).put("shows", showArr)
    }

    /** The local (non content://) catalog with full metadata, watch state and probe
     *  specs, for the link view. */
    fun linkJson(ctx: Context): JSONObject {
        runBlocking { DriveAvailability.refresh(ctx) }
        val db = AppDatabase.get(ctx)
        val dao = db.catalogDao()
        val probes = db.analysisDao().all().associateBy { it.mediaId }
        val watch = db.watchDao().all().associateBy { it.mediaId }

        fun putOpt2(o: JSONObject, key: String, value: Any?) {
            if (value != null) o.put(key, value)
        }

        fun putWatch(o: JSONObject, id: String) {
            val w = watch[id]
            o.put("", w != null && w.watched)
            o.put("pos", w?.positionMs ?: 0L)
            o.put("", w?.durationMs ?: 0L)
            o.put("", w?.lastPlayedAt ?: 0L)
        }

        fun putProbe(o: JSONObject, id: String) {
            val a = probes[id] ?: return
            a.frameRate?.takeIf { it > 0f }?.let { o.put("fps", it.toDouble()) }
            MediaAnalyzer.specTokens(a).takeIf { it.isNotEmpty() }?.let { o.put("specs", JSONArray(it)) }
            MediaAnalyzer.heroBadge(a)?.let { o.put("badge", it) }
        }

        val movieArr = JSONArray()
        for (m in dao.movies("local")) {
            if (m.mediaId.startsWith("content://")) continue
            val o = JSONObject()
            o.put("", m.mediaId)
            o.put("", m.title)
            o.put("name", m.nodeName)
            o.put("size", m.nodeSize)
            o.put("kids", m.inKids)
            putOpt2(o, "", m.year)
            putOpt2(o, "poster", m.posterUrl)
            putOpt2(o, "backdrop", m.backdropUrl)
            putOpt2(o, "rating", m.rating)
            putOpt2(o, "overview", m.overview)
            putOpt2(o, "", m.tmdbId)
            putOpt2(o, "", m.genreIds)
            putOpt2(o, "", m.imdbRating)
            putOpt2(o, "votes", m.imdbVotes)
            putOpt2(o, "", m.rtRating)
            putOpt2(o, "meta", m.metascore)
            putOpt2(o, "rated", m.rated)
            putOpt2(o, "awards", m.awards)
            putOpt2(o, "dir", m.director)
            putOpt2(o, "", m.writer)
            putOpt2(o, "", m.released)
            putOpt2(o, "cast", m.castJson)
            putWatch(o, m.mediaId)
            putProbe(o, m.mediaId)
            movieArr.put(o)
        }
        val showArr = JSONArray()
        val byShow = dao.episodes("local").groupBy { it.showKey }
        for (s in dao.shows("local")) {
            val epArr = JSONArray()
            for (e in byShow[s.showKey] ?: emptyList()) {
                if (e.mediaId.startsWith("content://")) continue
                val o = JSONObject()
                o.put("", e.mediaId)
                o.put("", e.seasonNumber)
                o.put("", e.episodeNumber)
                o.put("", e.fileName)
                o.put("name", e.nodeName)
                o.put("size", e.nodeSize)
                putOpt2(o, "tt", e.tmdbTitle)
                putOpt2(o, "", e.tmdbOverview)
                putOpt2(o, "still", e.stillUrl)
                putOpt2(o, "run", e.runtime)
                putOpt2(o, "", e.airDate)
                putOpt2(o, "", e.rating)
                putWatch(o, e.mediaId)
                putProbe(o, e.mediaId)
                epArr.put(o)
            }
            if (epArr.length() == 0) continue
            val o = JSONObject()
            o.put("key", s.showKey)
            o.put("", s.title)
            o.put("kids", s.inKids)
            putOpt2(o, "", s.year)
            putOpt2(o, "poster", s.posterUrl)
            putOpt2(o, "backdrop", s.backdropUrl)
            putOpt2(o, "rating", s.rating)
            putOpt2(o, "overview", s.overview)
            putOpt2(o, "", s.tmdbId)
            putOpt2(o, "", s.genreIds)
            putOpt2(o, "", s.imdbRating)
            putOpt2(o, "votes", s.imdbVotes)
            putOpt2(o, "", s.rtRating)
            putOpt2(o, "meta", s.metascore)
            putOpt2(o, "rated", s.rated)
            putOpt2(o, "awards", s.awards)
            putOpt2(o, "dir", s.director)
            putOpt2(o, "", s.writer)
            putOpt2(o, "", s.released)
            putOpt2(o, "cast", s.castJson)
            putOpt2(o, "", s.seasonPostersJson)
            o.put("", epArr)
            showArr.put(o)
        }
        return JSONObject().put("", 1).put("", LibraryRepository.watchVersionAtomic.get())
            .put("name", Build.MODEL).put("off", JSONArray(DriveAvailability.sharePrefixes()))
            .put("movies", movieArr).put("shows", showArr)
    }

    fun logsJson(): JSONObject {
        // Device log: this process's own logcat lines, filtered and capped.
        val device = runCatching {
            val p = ProcessBuilder("logcat", "", "", "time", "--pid=${android.os.Process.myPid()}")
                .redirectErrorStream(true).start()
            val text = p.inputStream.bufferedReader().use { it.readText() }
            p.waitFor(2, TimeUnit.SECONDS); p.destroy()
            text.lineSequence().filter(isLogLine)
                .filter { " W/" in it || "E/" in it || " F/" in it || " .Exception" in it }
                .toList().takeLast(120).map { it.take(300) }
        }.getOrDefault(emptyList())
        val app = synchronized(events) { events.toList() }
        val arr = JSONArray()
        // Merge the app's events with the device log, sorted so the Logs tab reads as
        // one stream.
        (app + device).sortedWith { a, b -> a.compareTo(b) }
            .takeLast(120).forEach { arr.put(it) }
        return JSONObject().put("lines", arr)
    }

    /** Established TCP sockets of this app + cumulative TCP counters
     *  (RetransSegs/OutSegs) from /proc — best-effort, null when nothing was read. */
    fun netDetail(): JSONObject? {
        // /proc/net is not readable by apps after Android 9.
        if (Build.VERSION.SDK_INT > 28) return null
        return runCatching {
            val out = JSONObject()
            runCatching {
                val snmp = File("/proc/net/snmp").readLines()
                    .filter { it.startsWith("Tcp:") }
                if (snmp.size >= 2) {
                    val names = snmp[0].split(Regex(""))
                    val vals = snmp[1].split(Regex(""))
                    fun at(k: String) = names.indexOf(k).takeIf { it > 0 }?.let { vals[it].toLong() }
                    at("RetransSegs")?.let { out.put("retrans", it) }
                    at("OutSegs")?.let { out.put("outSegs", it) }
                }
            }
            val socks = JSONArray()
            val uid = android.os.Process.myUid().toString()
            listOf("/proc/net/tcp", "/proc/net/tcp6").forEach { path ->
                runCatching {
                    File(path).readLines().drop(1).forEach { line ->
                        if (socks.length() >= 16) return@forEach
                        val cols = line.trim().split(Regex(""))
                        // State 01 is ESTABLISHED; column 7 is the owning uid.
                        if (cols.size < 8 || cols[3] != "01" || cols[7] != uid) return@forEach
                        socks.put(JSONObject().apply {
                            put("rem", hexAddr(cols[2]))
                            val q = cols[4].split(*charArrayOf())
                            put("", q.getOrNull(0)?.toLongOrNull(16) ?: 0L)
                            put("", q.getOrNull(1)?.toLongOrNull(16) ?: 0L)
                        })
                    }
                }
            }
            if (socks.length() == 0 && out.length() == 0) null else out.put("sockets", socks)
        }.getOrNull()
    }

    /** One process's resident kB + cumulative CPU jiffies, under a name label. */
    fun procJson(pid: Int, name: String): JSONObject =
        JSONObject().put("name", name).put("pid", pid)
            .put("", rssKb(pid)).put("jiffies", jiffies(pid))

    /** Playback position as a 0–100 percent; 0 when unwatched, finished or without a
     *  known duration. */
    fun progressPct(w: WatchEntity?): Int {
        if (w == null || w.watched || w.durationMs <= 0L) return 0
        return ((w.positionMs * 100 / w.durationMs).toInt()).coerceIn(0, 100)
    }

    /** Backdrop plus a cached title logo for a card; never fetches. */
    fun putCardArt(o: JSONObject, ctx: Context,
                   backdropUrl: String?, tmdbId: Int?, movie: Boolean) {
        if (!backdropUrl.isNullOrEmpty()) o.put("", backdropUrl)
        if (tmdbId != null) TitleLogoRepository
            .cached(tmdbId, ctx, movie).firstOrNull()?.let { o.put("logo", it) }
    }

    /** Resume position, only while the title is in progress. */
    fun putResume(o: JSONObject, w: WatchEntity?) {
        if (w != null && !w.watched && w.positionMs > 0) {
            o.put("pos", w.positionMs); o.put("", w.durationMs)
        }
    }

    /** Resident set size in kB via procfs; -1 on any failure. */
    fun rssKb(pid: Int): Long = runCatching {
        File("/proc/$pid/statm").readText().split(*charArrayOf())[1].toLong() * 4
    }.getOrDefault(-1L)

    /** The episodes of one show in season/episode order, each with its watch state. */
    fun showEpisodesJson(ctx: Context, showKey: String): JSONObject {
        val db = AppDatabase.get(ctx)
        val watch = db.watchDao().all().associateBy { it.mediaId }
        val labels = driveLabeler(ctx)
        // The show key's prefix is its source.
        val list = db.catalogDao().episodes(showKey.substringBefore("::"))
            .filter { it.showKey == showKey }
            .sortedWith(episodeOrder)
        val arr = JSONArray()
        for (e in list) {
            val w = watch[e.mediaId]
            arr.put(JSONObject().apply {
                put("", e.seasonNumber); put("", e.episodeNumber)
                put("", e.tmdbTitle ?: e.fileName)
                put("path", sourcePathLabel(e.mediaId, e.fileName, labels))
                put("size", e.nodeSize); put("", e.airDate ?: "")
                put("", w != null && w.watched)
                put("prog", progressPct(w))
                putResume(this, w)
                put("key", e.mediaId)
            })
        }
        return JSONObject().put("episodes", arr)
    }

    /** Readable source path for a file, purely from stored metadata: local files are
     *  labeled with their drive's name, box ids stay as they are and anything else is
     *  shown as a mega path. */
    fun sourcePathLabel(mediaId: String, fileName: String,
                        labels: (String) -> String): String = when {
        (mediaId.startsWith("file://") || mediaId.startsWith("content://")) &&
            labels(mediaId).isNotBlank() -> labels(mediaId).let { p ->
            if (p.isNotBlank()) p + "" + fileName else fileName
        }
        mediaId.startsWith("file://") -> Uri.parse(mediaId).path ?: mediaId
        mediaId.startsWith("content://") -> runCatching {
            // Document id "volume:path" → "/storage/volume/path".
            val docId = Uri.decode(mediaId.substringAfterLast('/'))
            val colon = docId.indexOf(":")
            "/storage/" + if (colon >= 0) docId.replaceRange(colon, colon + 1, "/")
                .toString() else docId
        }.getOrDefault(mediaId)
        SeedboxManager.isBoxMediaId(mediaId) -> mediaId
        else -> "mega:/$mediaId"
    }

    /** Short human spec string from probe data. */
    fun specLabel(a: AnalysisEntity?): String {
        if (a == null) return ""
        val parts = ArrayList<String>()
        val w = a.width; val h = a.height
        if (w != null && w > 0 && h != null && h > 0) parts += w.toString() + "" + h
        a.videoCodec?.let { parts += it }
        a.hdrType?.let { parts += it }
        a.frameRate?.takeIf { it > 0f }?.let { parts += "%.3f fps".format(Locale.US, it) }
        return parts.joinToString("")
    }

    /** Device, playback, engine, DLNA and network health in one JSON object; every
     *  best-effort read that fails only drops its own field. */
    fun statsJson(ctx: Context): JSONObject {
        val o = JSONObject()
        o.put("", System.currentTimeMillis())
        o.put("", if (DlnaManager.startedAtMs > 0L) System.currentTimeMillis() - DlnaManager.startedAtMs else 0L)
        o.put("dlnaEnabled", SettingsStore.isDlnaSharingEnabled(ctx))
        val device = JSONObject()
        device.put("model", Build.MODEL)
        device.put("android", Build.VERSION.RELEASE)
        device.put("sdk", Build.VERSION.SDK_INT)
        o.put("device", device)

        val session = WebPlaybackStatus.session
        val playback: JSONObject? = if (session != null) {
            val holder = arrayOfNulls<JSONObject>(1)
            val latch = CountDownLatch(1)
            // Snapshot the session on the main thread and wait briefly for it.
            WebPlaybackStatus.mainHandler.post {
                try { holder[0] = WebPlaybackStatus.readOnMain(session) } finally { latch.countDown() }
            }
            if (latch.await(400L, TimeUnit.MILLISECONDS)) holder[0] else null
        } else null
        o.put("playback", playback ?: JSONObject.NULL)
        if (playback != null) {
            val display = runCatching {
                val dm = ctx.getSystemService("display") as DisplayManager
                val mode = dm.displays.firstOrNull()?.mode
                mode?.let { String.format(Locale.US, "", it.physicalWidth, it.physicalHeight, it.refreshRate) }
            }.getOrNull()
            if (display != null) playback.put("display", display)
        }

        // Engine processes are found by matching their command line to the bundled binaries.
        val libDir = ctx.applicationInfo.nativeLibraryDir
        val megaBin = File(libDir, "librclone.so").absolutePath
        val shareBin = File(libDir, "libsharerclone.so").absolutePath
        val procs: List<EngineProc> = File("/proc").listFiles()?.let { files ->
            files.mapNotNull { it.name.toIntOrNull() }.mapNotNull { pid ->
                val args = runCatching { File("/proc/$pid/cmdline").readText().split('\u0000') }.getOrNull()
                if (args != null && args.size >= 4 && args[1] == "serve" &&
                    (args[0] == megaBin || args[0] == shareBin)) {
                    val remote = if (args[3].startsWith("mega:")) "mega"
                    else SeedboxManager.all.firstOrNull { args[3] == it.remoteName + ":" }?.remoteName
                        ?: return@mapNotNull null
                    EngineProc(pid, remote)
                } else null
            }
        } ?: emptyList()

        val megaProc = procs.firstOrNull { it.remote == "mega" }
        val playSource = playback?.optString("source")
        val playPath = playback?.optString("remotePath")?.takeIf { it.isNotEmpty() }
        val mega = engineJson(megaProc, 5572, if (playSource == "mega") playPath else null)
        o.put("mega", mega?.put("test", RcloneManager.testEngineActive) ?: JSONObject.NULL)
        for (engine in SeedboxManager.all) {
            val ep = procs.firstOrNull { it.remote == engine.remoteName }
            o.put(engine.remoteName, engineJson(ep, engine.rcPort,
                if (playSource == engine.remoteName) playPath else null) ?: JSONObject.NULL)
        }

        val dlna = JSONObject()
        dlna.put("target", DlnaManager.playerTarget.name)
        dlna.put("describes", DlnaManager.describeHits.get())
        dlna.put("browses", DlnaManager.browseHits.get())
        val relays = DlnaManager.relays.values.toList()
        // Forget metadata of relays that have ended.
        relayMeta.keys.retainAll(relays.map { it.id }.toSet())
        val relayArr = JSONArray()
        for (r in relays) {
            val ro = JSONObject()
            ro.put("", r.id)
            ro.put("", r.ip)
            ro.put("path", r.path)
            ro.put("bytes", r.bytes.get())
            ro.put("ageMs", System.currentTimeMillis() - r.startedAt)
            val meta = relayMeta.getOrPut(r.id) {
                val agent = r.agent
                val app = when {
                    agent.isBlank() -> null
                    agent.contains("BeamMobile", true) -> "Beam Mobile"
                    agent.contains("Kodi", true) || agent.contains("", true) -> "Kodi"
                    agent.contains("", true) -> ""
                    agent.contains("Mozilla", true) -> "Browser"
                    else -> agent.substringBefore('/').substringBefore(' ').take(24)
                        .takeIf { it.isNotBlank() }
                }
                runCatching {
                    val dao = AppDatabase.get(ctx).catalogDao()
                    val movie = dao.movieById(r.path)
                    if (movie != null) {
                        RelayMeta(movie.title, movie.year, movie.posterUrl, app)
                    } else {
                        val ep = dao.episodeById(r.path)
                        if (ep == null) {
                            RelayMeta(null, null, null, app)
                        } else {
                            val show = dao.showByKey(ep.showKey)
                            val title = show?.title ?: ep.showKey.substringAfter("::")
                            val num = String.format("", ep.episodeNumber)
                            val suffix = ep.tmdbTitle?.let { "" + it } ?: ""
                            RelayMeta(title, "" + ep.seasonNumber + "" + num + suffix, show?.posterUrl, app)
                        }
                    }
                }.getOrDefault(RelayMeta(null, null, null, app))
            }
            meta.title?.let { ro.put("", it) }
            meta.sub?.let { ro.put("sub", it) }
            meta.poster?.let { ro.put("poster", it) }
            meta.app?.let { ro.put("app", it) }
            relayArr.put(ro)
        }
        dlna.put("relays", relayArr)
        o.put("", dlna)

        val dev = JSONObject()
        runCatching {
            val am = ctx.getSystemService("activity") as ActivityManager
            val mem = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mem)
            dev.put("ramTotal", mem.totalMem)
            dev.put("ramAvail", mem.availMem)
            dev.put("", mem.lowMemory)
        }
        val procArr = JSONArray()
        procArr.put(procJson(android.os.Process.myPid(), "app"))
        for (p in procs) procArr.put(procJson(p.pid, "engine " + p.remote + ":"))
        dev.put("procs", procArr)
        val runtime = Runtime.getRuntime()
        dev.put("javaUsed", runtime.totalMemory() - runtime.freeMemory())
        dev.put("javaMax", Runtime.getRuntime().maxMemory())
        dev.put("nativeHeap", Debug.getNativeHeapAllocatedSize())
        dev.put("netRx", TrafficStats.getTotalRxBytes())
        dev.put("netTx", TrafficStats.getTotalTxBytes())
        runCatching {
            val fs = StatFs(Environment.getDataDirectory().absolutePath)
            dev.put("storFree", fs.availableBytes)
            dev.put("storTotal", fs.totalBytes)
        }
        dev.put("", SystemClock.elapsedRealtime())
        val thermal = JSONArray()
        for (i in 0 until 12) {
            val zone = File("/sys/class/thermal/thermal_zone$i")
            if (!zone.exists()) break
            runCatching {
                val type = File(zone, "type").readText().trim()
                val raw = File(zone, "temp").readText().trim().toLong()
                // Zones report millidegrees, decidegrees or whole degrees.
                val celsius = if (raw < 1000L && raw > -1000L) {
                    if (raw < 200L) raw.toDouble() else raw / 10.0
                } else raw / 1000.0
                if (celsius > -40.0 && celsius < 150.0) {
                    thermal.put(JSONObject().put("name", type).put("", celsius))
                }
            }
        }
        dev.put("thermal", if (thermal.length() > 0) thermal else JSONObject.NULL)
        val gpu = listOf("/sys/devices/gpu.0/load", "/sys/devices/platform/host1x/gpu.0/load")
            .firstNotNullOfOrNull { path ->
                runCatching { File(path).readText().trim().toInt() / 10 }.getOrNull()
            }
        dev.put("gpu", gpu ?: JSONObject.NULL)
        o.put("dev", dev)
        o.put("netd", netDetail() ?: JSONObject.NULL)
        return o
    }

    /** Adds a cached title logo, or starts a background fetch (once per title) so a
     *  later request finds it cached. */
    fun withLogo(o: JSONObject, ctx: Context,
                 tmdbId: Int?, movie: Boolean) {
        if (tmdbId == null) return
        val cached = TitleLogoRepository
            .cached(tmdbId, ctx, movie).firstOrNull()
        if (cached != null) { o.put("logo", cached); return }
        val appCtx = ctx.applicationContext
        if (logoRequests.add((if (movie) "" else "") + tmdbId)) {
            val tmdb = logoTmdb ?: TmdbRepository { appCtx }
                .also { logoTmdb = it }
            logoScope.launch {
                TitleLogoRepository.prefetch(appCtx, tmdbId, movie, tmdb)
            }
        }
    }
}
