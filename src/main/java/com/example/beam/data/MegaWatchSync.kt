/*
 * Keeps the watch progress and kids flags of MEGA titles the same on every device signed in to
 * the account. They live in one JSON document, .beam/watch.json in the account's first bucket,
 * read and written with the bundled rclone: {"items": {mediaId: {pos, dur, w, pc, lp, at} or
 * {cleared, at}}, "kids": {mediaId or showKey: {k, at}}}, "at" being when the change was made.
 * Local changes are pushed on a background thread; a pull applies every entry changed since this
 * device last saw or made it, so the newer change wins.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase
import com.example.beam.data.db.WatchEntity
import java.util.concurrent.Executors
import org.json.JSONObject

object MegaWatchSync {
    private const val DOC = ".beam/watch.json"

    /** Set once a pull has reached the account; the foreground loop then polls less often. */
    @Volatile var engineAnswered = false
        private set

    @Volatile private var lastPullAt = 0L
    @Volatile private var bucket: String? = null
    private val pusher = Executors.newSingleThreadExecutor(DlnaManagerThreadFactory(1))

    /** MEGA media ids are paths in the buckets; local, seedbox and link ids are not synced. */
    fun tracks(mediaId: String): Boolean =
        !mediaId.startsWith("beam:") && "://" !in mediaId && !SeedboxManager.isBoxMediaId(mediaId)

    fun noteLocal(context: Context, mediaId: String, row: WatchEntity) = push(
        context, "items", mediaId,
        JSONObject().put("pos", row.positionMs).put("dur", row.durationMs).put("w", row.watched)
            .put("pc", row.playCount).put("lp", row.lastPlayedAt),
    )

    fun noteCleared(context: Context, mediaId: String) = push(context, "items", mediaId, JSONObject().put("cleared", true))

    fun noteKids(context: Context, key: String, inKids: Boolean) = push(context, "kids", key, JSONObject().put("k", inKids))

    /** Applies the account's newer entries for [nodes]; how many changed here. */
    fun pullMerge(context: Context, nodes: List<MegaNode>): Int = merge(context, nodes.mapTo(HashSet()) { it.id })

    /** Applies every newer entry unless the last pull is less than [minIntervalMs] old. */
    fun pullMergeThrottled(context: Context, minIntervalMs: Long): Int {
        if (System.currentTimeMillis() - lastPullAt < minIntervalMs) return 0
        return merge(context, null)
    }

    private fun seen(context: Context) = context.getSharedPreferences("mega_watch_sync", Context.MODE_PRIVATE)

    private fun push(context: Context, section: String, id: String, entry: JSONObject) {
        if (!MegaEngine.isConfigured(context)) return
        val at = System.currentTimeMillis()
        seen(context).edit().putLong("$section|$id", at).apply()
        val app = context.applicationContext
        pusher.execute {
            runCatching {
                val doc = readDoc(app) ?: return@runCatching
                val items = doc.optJSONObject(section) ?: JSONObject().also { doc.put(section, it) }
                items.put(id, entry.put("at", at))
                writeDoc(app, doc)
            }.onFailure { it.printStackTrace() }
        }
    }

    @Synchronized
    private fun merge(context: Context, only: Set<String>?): Int {
        if (!MegaEngine.isConfigured(context)) return 0
        lastPullAt = System.currentTimeMillis()
        val doc = readDoc(context) ?: return 0
        engineAnswered = true
        val seen = seen(context)
        val edit = seen.edit()
        val db = AppDatabase.get(context)
        var merged = 0
        for (section in listOf("items", "kids")) {
            val entries = doc.optJSONObject(section) ?: continue
            for (id in entries.keys()) {
                if (only != null && id !in only && !id.startsWith("mega::")) continue
                val e = entries.getJSONObject(id)
                val at = e.optLong("at")
                if (at <= seen.getLong("$section|$id", 0L)) continue
                when {
                    section == "kids" && id.startsWith("mega::") -> db.catalogDao().updateShowKids(id, e.optBoolean("k"))
                    section == "kids" -> db.catalogDao().updateMovieKids(id, e.optBoolean("k"))
                    e.optBoolean("cleared") -> db.watchDao().clear(id)
                    else -> db.watchDao().put(
                        WatchEntity(id, e.optLong("pos"), e.optLong("dur"), e.optBoolean("w"), e.optInt("pc"), e.optLong("lp")),
                    )
                }
                edit.putLong("$section|$id", at)
                merged++
            }
        }
        edit.apply()
        if (merged > 0) LibraryRepository.bumpWatchVersion()
        return merged
    }

    /** The document's remote path, in the account's first bucket; null while none can be listed. */
    private fun docPath(context: Context): String? = (bucket ?: run {
        val (code, out) = MegaRepository.rclone(context, "lsf", "--dirs-only", MegaEngine.remoteArg) ?: return null
        if (code != 0) return null
        out.lineSequence().firstOrNull { it.isNotBlank() }?.trimEnd('/')?.also { bucket = it }
    })?.let { "${MegaEngine.remoteArg}$it/$DOC" }

    /** The document, empty when the account has none yet; null when the account does not answer. */
    private fun readDoc(context: Context): JSONObject? {
        val path = docPath(context) ?: return null
        val (code, out) = MegaRepository.rclone(context, "cat", path) ?: return null
        return when {
            code == 0 && out.isNotBlank() -> runCatching { JSONObject(out) }.getOrElse { JSONObject() }
            // rclone's exit codes 3 and 4: directory or file not found.
            code == 0 || code == 3 || code == 4 -> JSONObject()
            else -> null
        }
    }

    private fun writeDoc(context: Context, doc: JSONObject) {
        val path = docPath(context) ?: return
        MegaRepository.rclone(context, "rcat", path, input = doc.toString())
    }
}
