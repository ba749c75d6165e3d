/*
 * Feeds JSON command strings to WebControl.handle and checks both the JSON answer and the first
 * event put on WebControl.events. The shared values uiUp, session and pendingFling decide the
 * answers, so tearDown resets them after each test.
 */
package com.example.beam.server

import android.content.Context
import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.WebControl
import com.example.beam.data.WebPlaybackStatus
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The phone remote's commands as WebControl answers them and hands them to the TV UI's event flow. */
@RunWith(RobolectricTestRunner::class)
class WebControlTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        // Releases the ExoPlayer a test may have put in the shared session before the session is
        // dropped.
        WebPlaybackStatus.session?.player?.release()
        WebPlaybackStatus.session = null
        WebControl.uiUp = false
        WebControl.pendingFling.value = null
    }

    /** Answers [body] and returns it with the first event it emitted, if any. */
    private fun handle(body: String): Pair<org.json.JSONObject, WebControl.Event?> = runBlocking {
        // UNDISPATCHED subscribes to events before handle runs, so an event emitted during handle
        // is not missed.
        val event = async(start = CoroutineStart.UNDISPATCHED) { WebControl.events.first() }
        val answer = WebControl.handle(ctx, body)
        // Runs any work handle posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        // Waits 300 ms for an event; null means handle emitted none.
        val got = withTimeoutOrNull(300) { event.await() }
        // Stops the collector when no event came.
        event.cancel()
        answer to got
    }

    @Test
    fun stopReachesThePlayerOnlyWhenTheUiIsUpAndSomethingPlays() {
        // With uiUp false the command is refused before any session is looked at.
        assertEquals("app not open on the TV", handle("""{"action":"stop"}""").first.getString("err"))
        WebControl.uiUp = true
        assertEquals("nothing playing", handle("""{"action":"stop"}""").first.getString("err"))
        // A session holding a real player is what lets stop through.
        WebPlaybackStatus.session = WebPlaybackStatus.Session("Film", "file:///m/film.mkv", "file:///m/film.mkv",
            ExoPlayer.Builder(ctx).build(), AtomicLong(), AtomicLong())
        val (answer, event) = handle("""{"action":"stop"}""")
        assertTrue(answer.getBoolean("ok"))
        // Stop is a single object, so the very same instance must arrive.
        assertSame(WebControl.Event.Stop, event)
    }

    @Test
    fun rescanAndBadRequests() {
        WebControl.uiUp = true
        val (answer, event) = handle("""{"action":"rescan","source":"box"}""")
        assertTrue(answer.getBoolean("ok"))
        assertEquals("box", (event as WebControl.Event.Rescan).source)
        // Only known sources pass; nas is refused.
        assertEquals("bad source", handle("""{"action":"rescan","source":"nas"}""").first.getString("err"))
        assertEquals("bad request", handle("not json").first.getString("err"))
        assertEquals("unknown action", handle("""{"action":"dance"}""").first.getString("err"))
        // fling without a key is rejected even with the UI up.
        assertEquals("bad key", handle("""{"action":"fling"}""").first.getString("err"))
    }

    @Test
    fun flingIsLeftForTheUi() {
        // uiUp is not set here, yet the fling is accepted: it is stored in pendingFling for the
        // UI, and the answer says it is starting.
        val answer = handle("""{"action":"fling","key":"file:///m/film.mkv"}""").first
        assertTrue(answer.getBoolean("ok"))
        assertTrue(answer.getBoolean("starting"))
        assertEquals("file:///m/film.mkv", WebControl.pendingFling.value?.mediaId)
    }
}
