/*
 * Runs one progress write for a single media item, with the work chosen by classId. Class 0 sends
 * the position and duration to the Beam controller and touches nothing local. Any other class
 * merges the report into the stored watch row inside a database transaction, then notifies
 * MegaWatchSync with the committed row and bumps the library's watch version.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase
import com.example.beam.data.db.WatchEntity
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

internal class WatchWriteTask(
    private val context: Context,
    private val mediaId: String,
    private val positionMs: Long,
    private val durationMs: Long,
    private val classId: Int
) : Runnable {
    private companion object {
        // Media ids whose current play has already been counted as finished.
        val countedPlays: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }

    override fun run() {
        // classId picks the work: 0 reports to the controller, and every other value writes to the
        // local database.
        when (classId) {
            0 -> {
                // Beam media: report progress to the controller
                BeamLink.postControl(
                    context,
                    JSONObject().put("action", "progress")
                        .put("key", mediaId.removePrefix("beam:")).put("ms", positionMs).put("dur", durationMs)
                )
            }
            else -> {
                // recordWatch
                val db = AppDatabase.get(context)
                val dao = db.watchDao()
                val now = System.currentTimeMillis()
                // Reading the existing row and writing the merged row in one transaction keeps a
                // concurrent writer from landing between the read and the write.
                db.beginTransaction()
                try {
                    val existing = dao.get(mediaId)
                    // Finished means past 92% of a known duration. For example, with a duration of
                    // 100000 and a position of 93000, the threshold is 92000, so the item is
                    // finished.
                    val finished =
                        durationMs > 0 && positionMs > durationMs * 0.92
                    // A resume point is kept only past 15 seconds and only when not finished.
                    // Otherwise it is stored as 0, so the next play starts from the beginning.
                    val resume =
                        if (positionMs > 15000L && !finished) positionMs else 0L
                    // A report with no duration keeps the stored one instead of overwriting it
                    // with 0.
                    val dur = if (durationMs > 0) durationMs else (existing?.durationMs ?: 0L)
                    val watched = (existing?.watched == true) || finished
                    // The play count grows only on a finished report, so repeated progress reports
                    // within one play don't inflate it.
                    val counted = if (finished) countedPlays.add(mediaId) else {
                        countedPlays.remove(mediaId)
                        false
                    }
                    val plays = (existing?.playCount ?: 0) + (if (counted) 1 else 0)
                    dao.put(
                        WatchEntity(
                            mediaId, resume, dur,
                            watched, plays, now
                        )
                    )
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                // The row is read again after the commit, so sync receives exactly what was
                // stored.
                if (MegaWatchSync.tracks(mediaId)) {
                    dao.get(mediaId)?.let { MegaWatchSync.noteLocal(context, mediaId, it) }
                }
                LibraryRepository.bumpWatchVersion()
            }
        }
    }
}
