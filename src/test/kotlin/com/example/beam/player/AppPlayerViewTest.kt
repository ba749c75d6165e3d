/*
 * Renders AppPlayerView in a plain Robolectric activity on a generated 40-second WAV file. It
 * checks that the player is loaded on that file's URI at or past the 20-second resume point. Two
 * Back presses must then call onPlayerBack exactly once and turn playWhenReady off. They must also
 * leave a watch row for the media session id whose position is still past the resume point.
 */
package com.example.beam.player

import android.net.Uri
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.example.beam.StartApp
import com.example.beam.data.LibraryRepository
import com.example.beam.data.db.AppDatabase
import com.example.beam.data.db.WatchEntity
import com.example.beam.ui.components.AppPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.RandomAccessFile

/** The player route's view: ExoPlayer prepared on the stream at the resume point; Back saves the position and leaves once. */
@RunWith(RobolectricTestRunner::class)
class AppPlayerViewTest {

    /** A mono 8 kHz 16-bit PCM WAV of [seconds] of silence. */
    private fun wav(file: File, seconds: Int): File {
        // Byte count of the samples: 8000 samples a second × 2 bytes each × seconds, so 40 seconds
        // gives 640,000 bytes.
        val data = 8000 * 2 * seconds
        RandomAccessFile(file, "rw").use { f ->
            fun le(v: Int, n: Int) = repeat(n) { f.write((v shr (8 * it)) and 0xFF) }
            // 36 + data is the RIFF chunk size: the 36 header bytes that follow the size field,
            // plus the samples.
            f.writeBytes("RIFF"); le(36 + data, 4); f.writeBytes("WAVEfmt "); le(16, 4); le(1, 2); le(1, 2)
            le(8000, 4); le(16000, 4); le(2, 2); le(16, 2); f.writeBytes("data"); le(data, 4)
            // All-zero samples are silence.
            f.write(ByteArray(data))
        }
        return file
    }

    @Test
    fun preparesStreamAtResumePositionAndBackSavesAndLeavesOnce() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // 40 seconds long, so a 20-second resume lands mid-stream and the position window below
        // has room on both sides.
        val url = Uri.fromFile(wav(File(activity.cacheDir, "tone.wav"), 40)).toString()
        var backs = 0
        activity.setContent {
            AppPlayerView(
                streamUrl = url, mediaSessionId = "local:tone", resumePositionMs = 20_000L, titleOverlay = "Tone",
                posterTitle = "Tone", posterQuality = "tone.wav", effectiveFrameRate = null, backdropUrl = null,
                showLoadingOverlay = false, streamAdvisory = null, nextLabel = null, onPlayNext = {},
                nextEnabled = false, prevEnabled = false, onPlayPrev = {}, onPlayerBack = { backs++ },
            )
        }
        // Lets the composition, and the player's preparation and seek, run before the view is
        // looked up.
        ShadowLooper.idleMainLooper()
        val playerView = StartApp.playerView(activity.window.decorView)!!
        val player = playerView.player!!
        assertEquals(url, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The window is open above because playback may have moved on from 20 s; it must not have
        // started at 0.
        assertTrue("position ${player.currentPosition}", player.currentPosition in 20_000L until 40_000L)

        assertTrue(playerView.hasFocus())
        // Two full down/up presses; backs stays at 1 only if the second press does not call
        // onPlayerBack again.
        repeat(2) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        ShadowLooper.idleMainLooper()
        assertEquals(1, backs)
        assertEquals(false, player.playWhenReady)
        // Read on the write thread, after the save queued before it.
        val row = LibraryRepository.writeExecutor.submit<WatchEntity?> { AppDatabase.get(activity).watchDao().get("local:tone") }.get()!!
        assertTrue("saved ${row.positionMs}", row.positionMs in 20_000L until 40_000L)
    }
}
