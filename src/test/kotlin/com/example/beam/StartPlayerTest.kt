package com.example.beam

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import com.example.beam.StartApp.Companion.moveTo
import com.example.beam.StartApp.Companion.playerView
import com.example.beam.StartApp.Companion.focused
import com.example.beam.StartApp.Companion.reach
import com.example.beam.data.LibraryRepository
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore
import com.example.beam.data.LocalRepository
import com.example.beam.data.MediaParser
import com.example.beam.data.db.AppDatabase
import com.example.beam.data.db.WatchEntity
import com.example.beam.hosts.ExternalPlayerStandIn
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The player from the app's start: past the licence gate (test code only) with a local drive and its
 * scanned catalogue, the hub's Play opens the player with ExoPlayer prepared on the film's file, Back
 * saves the position and the hub's Continue Watching shows it; the detail page's "Play with…" hands the
 * film to an external player (a stand-in VLC), whose result is the progress the page then shows; a
 * show's first episode, played from its episodes grid, moves on to the next one at its end.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartPlayerTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun playBackContinueWatchingExternalPlayerAndNextEpisode() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val usb = tmp.newFolder("usb")
        wav(File(usb, "Movies/Heat (1995).mkv"), 1500)
        for (e in 1..2) wav(File(usb, "TV Shows/Dark/Season 1/Dark.S01E0$e.mkv"), if (e == 1) 5 else 600)
        val drive = LocalDrive("file://${usb.path}", "USB", File(usb, "Movies").path, "Movies", File(usb, "TV Shows").path, "TV Shows", usb.path)
        LocalDrivesStore.save(context, listOf(drive))
        val (heat, firstEpisode) = runBlocking {
            val (movieNodes, tvNodes) = LocalRepository.listBuckets(context, listOf(drive))
            val (movies, shows) = MediaParser.parseBuckets(movieNodes, tvNodes)
            LibraryRepository.saveCatalog(context, "local", movies, shows)
            movies.single() to shows.single().seasons.single().episodes.minBy { it.number }
        }
        val heatId = LibraryRepository.mediaId(heat.megaNode)
        val vlc = ExternalPlayerStandIn.register(context, "org.videolan.vlc", "VLC")
        context.getSharedPreferences("licence", Context.MODE_PRIVATE).edit().putString("kind", "unlocked").commit()
        System.setProperty("robolectric.createActivityContexts", "true")
        StartApp.animationsOff()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        try {
            reach(activity, "local_hub", "Heat")
            moveTo(activity, "down", "▶  Play")
            StartApp.press(activity, "center")
            reach(activity, "player", null)
            val player = playerView(activity.window.decorView)!!.player!!
            assertEquals(heat.megaNode.playbackUri, player.currentMediaItem!!.localConfiguration!!.uri.toString())
            assertNotEquals(Player.STATE_IDLE, player.playbackState)
            // Some of the film (the stand-in sound device plays faster than the clock), then Back: the position is saved.
            repeat(300) { if (player.currentPosition < 20_000) StartApp.settle(100) }
            StartApp.press(activity, "back")
            reach(activity, "local_hub", "Continue Watching")
            StartApp.texts(activity).let { assertEquals("Heat", it[it.indexOf("Continue Watching") + 1]) }
            val saved = watch(context, heatId)!!.positionMs
            assertTrue("saved $saved", saved in 15_000L..600_000L)
            // The hero's Details: the detail page, its Play focused; right to "Play with…".
            moveTo(activity, "right", "ⓘ  Details")
            StartApp.press(activity, "center")
            reach(activity, "detail/{idx}", "Play with…")
            moveTo(activity, "right", "Play with…")
            StartApp.press(activity, "center")
            reach(activity, "detail/{idx}", "VLC")
            StartApp.press(activity, "center")
            val deadline = System.currentTimeMillis() + 10_000
            while (shadowOf(activity).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < deadline) StartApp.settle(300)
            val sent = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_VIEW, sent.intent.action)
            assertEquals(vlc, sent.intent.component)
            // VLC stops at 12:34 of 1:30:00 and answers with its extras.
            ExternalPlayerStandIn.stopAtMs = 754_000L
            ExternalPlayerStandIn.durationMs = 5_400_000L
            val vlcRun = shadowOf(Robolectric.buildActivity(ExternalPlayerStandIn::class.java, sent.intent).setup().get())
            shadowOf(activity).receiveResult(sent.intent, vlcRun.resultCode, vlcRun.resultIntent)
            StartApp.settle(600)
            assertEquals(754_000L, watch(context, heatId)!!.positionMs)
            reach(activity, "detail/{idx}", "▶  Resume · 77m left")
            // The page's Resume starts the film where VLC stopped, not where the page was opened.
            moveTo(activity, "left", "▶  Resume · 77m left")
            StartApp.press(activity, "center")
            reach(activity, "player", null)
            val resumed = playerView(activity.window.decorView)!!.player!!.currentPosition
            assertTrue("resumed at $resumed", resumed >= 754_000L)
            StartApp.press(activity, "back")
            reach(activity, "detail/{idx}", "Play with…")
            moveTo(activity, "right", "Play with…")

            // Next episode: TV Shows, Dark, Season 1, its first episode; at its end the player moves on to the second.
            StartApp.press(activity, "back")
            reach(activity, "local_hub", "Continue Watching")
            moveTo(activity, "up", "Movies")
            moveTo(activity, "right", "TV Shows")
            StartApp.press(activity, "center")
            reach(activity, "local_tv_shows_grid", "Dark")
            moveTo(activity, "down", "Dark")
            StartApp.press(activity, "center")
            reach(activity, "detail/{idx}", "Season 1")
            moveTo(activity, "down", "Season 1")
            StartApp.press(activity, "center")
            reach(activity, "episodes_grid", "Episode 2")
            moveTo(activity, "left", "Episode 1")
            StartApp.press(activity, "center")
            fun playing() = playerView(activity.window.decorView)?.player?.currentMediaItem?.localConfiguration?.uri?.lastPathSegment
            val end = System.currentTimeMillis() + 20_000
            while (playing() != "Dark.S01E02.mkv" && System.currentTimeMillis() < end) StartApp.settle(300)
            assertEquals("player", StartApp.route(activity))
            assertEquals("Dark.S01E02.mkv", playing())
            assertEquals(true, watch(context, LibraryRepository.mediaId(firstEpisode.megaNode))!!.watched)
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            System.clearProperty("robolectric.createActivityContexts")
        }
    }

    /** The watch row of [mediaId], read on the write thread after the saves queued before it. */
    private fun watch(context: Context, mediaId: String): WatchEntity? =
        LibraryRepository.writeExecutor.submit<WatchEntity?> { AppDatabase.get(context).watchDao().get(mediaId) }.get()

    /** A mono 8 kHz 16-bit PCM WAV of [seconds] of silence (ExoPlayer plays it under any name). */
    private fun wav(file: File, seconds: Int) {
        file.parentFile!!.mkdirs()
        val data = 8000 * 2 * seconds
        RandomAccessFile(file, "rw").use { f ->
            fun le(v: Int, n: Int) = repeat(n) { f.write((v shr (8 * it)) and 0xFF) }
            f.writeBytes("RIFF"); le(36 + data, 4); f.writeBytes("WAVEfmt "); le(16, 4); le(1, 2); le(1, 2)
            le(8000, 4); le(16000, 4); le(2, 2); le(16, 2); f.writeBytes("data"); le(data, 4)
            f.write(ByteArray(data))
        }
    }

}
