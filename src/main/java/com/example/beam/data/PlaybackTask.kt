/*
 * Runs one of two unrelated jobs, with first, second and positionMs read according to classId.
 * Class 0 casts them to a Context and a media id and marks that item watched at the given
 * position. It then passes the stored row to MegaWatchSync and bumps the watch version. Any other
 * class treats first as a media3 video renderer event dispatcher and second as a video output. It
 * sends event 26 to the player's analytics collector and, only for the player's current output, to
 * its listener set. A classId that doesn't match the argument types fails with a
 * ClassCastException at the first cast.
 */
package com.example.beam.data

import android.content.Context
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.analytics.`DefaultAnalyticsCollector$$ExternalSyntheticLambda18`
import androidx.media3.exoplayer.video.VideoRendererEventListener
import coil.`EventListener$Factory$$ExternalSyntheticLambda0`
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
                val positionMs = positionMs
                val dao = AppDatabase.get(context).watchDao()
                // Unlike the batch path, the caller's position is stored rather than 0.
                dao.markWatched(positionMs, System.currentTimeMillis(), mediaId)
                if (MegaWatchSync.tracks(mediaId)) {
                    dao.get(mediaId)?.let { MegaWatchSync.noteLocal(context, mediaId, it) }
                }
                LibraryRepository.bumpWatchVersion()
            }
            else -> {
                // Video output event: report it to analytics and, for the current output, to player listeners
                val dispatcher = f as VideoRendererEventListener.EventDispatcher
                val i = Util.SDK_INT
                // The dispatcher's listener must be the player's component listener. Its enclosing
                // instance is the player that owns the analytics collector and the listeners.
                val exoPlayer = (dispatcher.listener as ExoPlayerImpl.ComponentListener).`this$0`
                val defaultAnalyticsCollector = exoPlayer.analyticsCollector as DefaultAnalyticsCollector
                // The event time is taken from the media period currently being read, and the same
                // time is passed both to sendEvent and into the callback.
                val eventTime = defaultAnalyticsCollector.generateReadingMediaPeriodEventTime()
                // In this branch positionMs is passed unchanged to the analytics callback,
                // together with second.
                defaultAnalyticsCollector.sendEvent(
                    eventTime,
                    26,
                    `DefaultAnalyticsCollector$$ExternalSyntheticLambda18`(
                        eventTime,
                        s,
                        positionMs
                    )
                )
                // This is reference equality, so an event for an output that is no longer attached
                // reaches analytics only.
                if (exoPlayer.videoOutput === s) {
                    exoPlayer.listeners.sendEvent(
                        26,
                        `EventListener$Factory$$ExternalSyntheticLambda0`(12)
                    )
                }
            }
        }
    }
}
