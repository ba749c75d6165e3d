/*
 * Runs one of two unrelated jobs, with first, second and positionMs read according to classId.
 * Class 0 casts them to a Context and a media id and marks that item watched with the given
 * duration (positionMs carries the caller's duration there). It then passes the stored row to MegaWatchSync and bumps the watch version. Any other
 * class treats first as a media3 video renderer event dispatcher and second as a video output. It
 * sends event 26 to the player's analytics collector and, only for the player's current output, to
 * its listener set. A classId that doesn't match the argument types fails with a
 * ClassCastException at the first cast.
 */
package com.example.beam.data

import android.content.Context
import androidx.media3.exoplayer.video.VideoRendererEventListener
import com.example.beam.data.db.AppDatabase

internal class PlaybackTask(
    private val first: Any,
    private val second: Any,
    private val positionMs: Long,
    private val classId: Int
) : Runnable {
    override fun run() {
        val f = first
        val s = second
        when (classId) {
            0 -> {
                // markWatched
                val context = f as Context
                val mediaId = s as String
                val durationMs = positionMs
                val dao = AppDatabase.get(context).watchDao()
                // Unlike the batch path, the caller's duration is stored rather than 0; the resume
                // position goes back to 0 as for any finished item.
                dao.markWatched(durationMs, System.currentTimeMillis(), mediaId)
                if (MegaWatchSync.tracks(mediaId)) {
                    dao.get(mediaId)?.let { MegaWatchSync.noteLocal(context, mediaId, it) }
                }
                LibraryRepository.bumpWatchVersion()
            }
            else -> {
                // Video output event: report it to analytics and, for the current output, to player listeners
                val dispatcher = f as VideoRendererEventListener.EventDispatcher
                // The player's analytics collector and listener set are its own internals; the
                // dispatcher hands the first rendered frame of output second to them itself.
                dispatcher.renderedFirstFrame(s)
            }
        }
    }
}
