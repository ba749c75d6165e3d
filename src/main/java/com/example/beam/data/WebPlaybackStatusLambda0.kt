/*
 * Runs one of several unrelated tasks, chosen by kind, and casts the three constructor arguments
 * to the types that branch needs. Branch 0 serves WebPlaybackStatus: it must run on the main
 * thread, as readOnMain requires, and it fills a one-slot array and then releases a CountDownLatch
 * so a waiting thread can collect the snapshot. The other branches carry emoji font loading, media
 * period queue updates, player format changes, DRM and media source events, video size changes and
 * Retrofit callback delivery. Passing an argument of the wrong type for the given kind fails with
 * ClassCastException when run() executes.
 */
package com.example.beam.data

import android.content.Context
import android.util.Pair
import androidx.emoji2.text.`EmojiCompatInitializer$BackgroundDefaultLoader$1`
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.exoplayer.MediaPeriodQueue
import androidx.media3.exoplayer.MediaSourceList
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.analytics.`DefaultAnalyticsCollector$$ExternalSyntheticLambda9`
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.media3.exoplayer.video.VideoSink
import androidx.recyclerview.widget.ViewInfoStore
import androidx.security.crypto.MasterKey
import coil.util._Calls
import coil.util._Logs
import com.google.common.base.`Splitter$1`
import com.google.common.collect.ImmutableList
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import org.json.JSONObject
import retrofit2.Callback
import retrofit2.DefaultCallAdapterFactory
import retrofit2.Response

/** Birleştirilmiş Runnable gövdeleri; [kind] hangisinin çalışacağını seçer. */
class WebPlaybackStatusLambda0(private val firstArg: Any?, private val secondArg: Any?, private val thirdArg: Any?, private val kind: Int) : Runnable {

    override fun run() {
        // kind 7 and any value not listed below take the else branch.
        when (kind) {
            0 -> {
                // Durumu ana iş parçacığında okur ve bekleyen iş parçacığını bırakır.
                @Suppress("UNCHECKED_CAST")
                val outStatus = firstArg as Array<JSONObject?>
                val done = secondArg as CountDownLatch
                val s = thirdArg as WebPlaybackStatus.Session
                var res : JSONObject? = null
                // Any exception from readOnMain, including JSONException, is swallowed and leaves
                // res null. The slot is therefore always written and the latch always released, so
                // the waiter is never left blocked.
                runCatching {
                    WebPlaybackStatus.readOnMain(s).also { res = it }
                }

                // The slot is written before countDown, so a thread returning from await on the
                // latch sees the result.
                outStatus[0] = res
                done.countDown()
            }
            1 -> {
                val components = firstArg as `Splitter$1`
                val callback = secondArg as _Calls
                val executor = thirdArg as ThreadPoolExecutor
                try {
                    // Builds the font config from the Context held in components. A null result is
                    // turned into a RuntimeException that reaches the catch below.
                    val config = _Logs.create(components.`val$separatorMatcher` as Context)
                        ?: throw RuntimeException(
                            "EmojiCompat font provider not available on this device.")

                    val loader =
                        config.mMetadataLoader as FontRequestEmojiCompatConfig.FontRequestMetadataLoader
                    // The executor is assigned while loader.mLock is held and before load is
                    // called, so it is in place when loading starts.
                    synchronized(loader.mLock) {
                        loader.mExecutor = executor
                    }
                    config.mMetadataLoader
                        .load(`EmojiCompatInitializer$BackgroundDefaultLoader$1`(callback, executor))
                } catch (t: Throwable) {
                    // Every failure, including a bad cast or a missing font provider, is reported
                    // through callback.onFailed, and the executor is shut down so its threads do
                    // not linger.
                    callback.onFailed(t)
                    executor.shutdown()
                }
            }
            2 -> {
                val this_ = firstArg as MediaPeriodQueue
                @Suppress("UNCHECKED_CAST")
                val periodsBuilder = secondArg as ImmutableList.Builder<MediaSource.MediaPeriodId>
                val readingPeriod = thirdArg as MediaSource.MediaPeriodId?
                val periods = periodsBuilder.build()
                val events = this_.analyticsCollector as DefaultAnalyticsCollector
                val player = events.player!!
                val tracker = events.mediaPeriodQueueTracker
                // The tracker gets its own immutable copy of the new queue.
                tracker.mediaPeriodQueue = ImmutableList.copyOf(periods)
                // With an empty queue, the playing and reading periods keep their previous values.
                // Otherwise readingPeriod must be non-null, or the !! throws.
                if (!periods.isEmpty()) {
                    tracker.playingMediaPeriod = periods[0]
                    tracker.readingMediaPeriod = readingPeriod!!
                }
                // Filled only when unset, so an already chosen current period survives queue
                // updates.
                if (tracker.currentPlayerMediaPeriod == null) {
                    tracker.currentPlayerMediaPeriod =
                        DefaultAnalyticsCollector.MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue(
                            player,
                            tracker.mediaPeriodQueue,
                            tracker.playingMediaPeriod,
                            tracker.period);
                }
                // Timelines are refreshed from the player's current timeline after all of the
                // queue fields above are set.
                tracker.updateMediaPeriodTimelines(player.currentTimeline)
            }
            3 -> {
                val mediaSourceList = firstArg as MasterKey
                @Suppress("UNCHECKED_CAST")
                val eventId = secondArg as Pair<Int, MediaSource.MediaPeriodId?>
                val e = thirdArg as Exception
                val listener = (mediaSourceList.mKeyGenParameterSpec as MediaSourceList).eventListener as DefaultAnalyticsCollector
                // The window index comes from eventId.first and must be non-null. The period id
                // may be null.
                listener.onDrmSessionManagerError(eventId.first!!, eventId.second, e)
            }
            4 -> {
                val listenerNotificationHelper = firstArg as AudioRendererEventListener.EventDispatcher
                val videoFormat = secondArg as Format
                val decoderReuseEvaluation = thirdArg as DecoderReuseEvaluation?
                val componentListener = listenerNotificationHelper.listener as ExoPlayerImpl.ComponentListener
                // Stores the new format as the player's audioFormat before the event is sent, so
                // listeners see it already applied. This branch differs from branch 9 in the field
                // it sets, the event id and the trailing 1 passed where branch 9 passes 0.
                componentListener.`this$0`.audioFormat = videoFormat
                val events = componentListener.`this$0`.analyticsCollector as DefaultAnalyticsCollector
                // The event is stamped with the reading period's time, not the playing period's.
                val eventTime = events.generateReadingMediaPeriodEventTime()
                events.sendEvent(eventTime, AnalyticsListener.EVENT_AUDIO_INPUT_FORMAT_CHANGED, `DefaultAnalyticsCollector$$ExternalSyntheticLambda9`(eventTime, videoFormat, decoderReuseEvaluation, 1))
            }
            5 -> {
                val listenerNotificationHelper = firstArg as DrmSessionEventListener.EventDispatcher
                val mediaLoadData = secondArg as DrmSessionEventListener
                val e = thirdArg as Exception
                // Forwards a DRM error to the given listener with the dispatcher's window index
                // and media period id.
                mediaLoadData.onDrmSessionManagerError(listenerNotificationHelper.windowIndex, listenerNotificationHelper.mediaPeriodId, e)
            }
            6 -> {
                val listenerNotificationHelper = firstArg as MediaSourceEventListener.EventDispatcher
                val mediaLoadData = secondArg as MediaSourceEventListener
                val mediaLoadData2 = thirdArg as MediaLoadData
                // Forwards a downstream format change in the same way, using the dispatcher's
                // window index and period id.
                mediaLoadData.onDownstreamFormatChanged(listenerNotificationHelper.windowIndex, listenerNotificationHelper.mediaPeriodId, mediaLoadData2)
            }
            8 -> {
                val listener = firstArg as VideoSink.Listener
                // Notifies the video sink listener that the video size changed; this branch uses
                // only the first argument.
                listener.onVideoSizeChanged()
            }
            9 -> {
                val listenerNotificationHelper = firstArg as VideoRendererEventListener.EventDispatcher
                val videoFormat = secondArg as Format?
                val decoderReuseEvaluation = thirdArg as DecoderReuseEvaluation?
                val componentListener = listenerNotificationHelper.listener as ExoPlayerImpl.ComponentListener
                // videoFormat may be null, and a null value clears the player's stored video
                // format.
                componentListener.`this$0`.videoFormat = videoFormat
                val events = componentListener.`this$0`.analyticsCollector as DefaultAnalyticsCollector
                val eventTime = events.generateReadingMediaPeriodEventTime()
                events.sendEvent(eventTime, AnalyticsListener.EVENT_VIDEO_INPUT_FORMAT_CHANGED, `DefaultAnalyticsCollector$$ExternalSyntheticLambda9`(eventTime, videoFormat, decoderReuseEvaluation, 0))
            }
            10 -> {
                val store = firstArg as ViewInfoStore
                @Suppress("UNCHECKED_CAST")
                val callback = secondArg as Callback<Any?>
                @Suppress("UNCHECKED_CAST")
                val response = thirdArg as Response<Any?>
                @Suppress("UNCHECKED_CAST")
                val call = store.mOldChangedHolders as DefaultCallAdapterFactory.ExecutorCallbackCall<Any?>
                // If the underlying call was cancelled before this ran, the response is not
                // delivered; onFailure gets IOException("Canceled") instead.
                if (call.delegate.isCanceled) {
                    callback.onFailure(call, IOException("Canceled"))
                } else {
                    callback.onResponse(call, response)
                }
            }
            else -> {
                val store = firstArg as ViewInfoStore
                @Suppress("UNCHECKED_CAST")
                val callback = secondArg as Callback<Any?>
                val t = thirdArg as Throwable
                @Suppress("UNCHECKED_CAST")
                callback.onFailure(store.mOldChangedHolders as DefaultCallAdapterFactory.ExecutorCallbackCall<Any?>, t)
            }
        }
    }
}
