/*
 * Drives PlayerListener directly with a STATE_ENDED call and counts its two outcome callbacks: one
 * that plays the next title, one that ends the session. UpNextCardState.autoAdvanceCount carries
 * the run of automatic advances across listeners, so each test resets it before its first end.
 */
package com.example.beam.player

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import com.example.beam.ui.components.AudioFallback
import com.example.beam.ui.components.PlayerListener
import com.example.beam.ui.components.UpNextCardState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/** At the end of a title the player moves on to the next one, five times in a row at most. */
@RunWith(RobolectricTestRunner::class)
class UpNextAdvanceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val player = ExoPlayer.Builder(context).build()
    private var next = 0
    private var ended = 0

    /**
     * Only the lambdas counting next and ended are watched; the other arguments are fresh holders,
     * false or empty.
     */
    private fun session(upNext: UpNextCardState, label: String?) = PlayerListener(
        context, mutableStateOf(false), mutableStateOf(false), AudioFallback(context), player, upNext, label,
        { next++ }, null, AtomicBoolean(), AtomicReference(), { ended++ }, AtomicBoolean(), AtomicReference(), false,
    )

    /**
     * JUnit builds a new instance, and so a new player, for each test; each one is released
     * afterwards.
     */
    @After fun release() = player.release()

    @Test
    fun advancesUntilFiveInARowThenStops() {
        UpNextCardState.autoAdvanceCount = 0
        repeat(5) {
            val upNext = UpNextCardState()
            // A new card and label each time; only the shared count ties the five ends together.
            session(upNext, "S1 E${it + 2}").onPlaybackStateChanged(Player.STATE_ENDED)
            assertTrue(upNext.advanced)
        }
        assertEquals(5, next)
        assertEquals(5, UpNextCardState.autoAdvanceCount)
        // The sixth end in a row leaves the player instead ("Still watching?").
        session(UpNextCardState(), "S1 E7").onPlaybackStateChanged(Player.STATE_ENDED)
        // The sixth end calls the end callback, not the next one.
        assertEquals(5, next)
        assertEquals(1, ended)
    }

    @Test
    fun noAdvanceWithoutNextTitleOrAfterTheCardWasTurnedDown() {
        UpNextCardState.autoAdvanceCount = 0
        // A null label gives no next title, so the end falls through to the end callback, as it
        // does below for a card marked rejected.
        session(UpNextCardState(), null).onPlaybackStateChanged(Player.STATE_ENDED)
        val rejected = UpNextCardState().apply { rejected = true }
        session(rejected, "S1 E2").onPlaybackStateChanged(Player.STATE_ENDED)
        assertEquals(0, next)
        assertEquals(2, ended)
    }
}
