package com.example.beam.player

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.ExternalPlayer
import com.example.beam.data.PlayerApp
import com.example.beam.hosts.ExternalPlayerStandIn
import com.example.beam.ui.components.ExternalPlayerSheetContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Installed players are listed for the hand-off, and what they hand back is read as milliseconds;
 * with none installed, the sheet opens.
 */
// The sheet is a Compose rule test: it keeps to the NATIVE sandbox (see DriveSetupRulesTest).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ExternalPlayerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun listsPlayersByLabelAndReadsTheirResult() {
        val vlc = ExternalPlayerStandIn.register(context, "org.videolan.vlc", "VLC")
        ExternalPlayerStandIn.register(context, "com.mxtech.videoplayer.ad", "MX Player")
        val stream = Uri.parse("http://127.0.0.1:8080/mega/Film.mkv")

        @Suppress("UNCHECKED_CAST")
        val players = ExternalPlayer.resolvePlayers(context, stream) as List<PlayerApp>
        assertEquals(listOf("MX Player", "VLC"), players.map { it.label })
        assertEquals(vlc, players[1].component)

        // The hand-off: VIEW on the stream, explicit component; the stand-in answers as VLC does.
        ExternalPlayerStandIn.stopAtMs = 754_000L
        ExternalPlayerStandIn.durationMs = 5_400_000L
        val handoff = Intent(Intent.ACTION_VIEW).setDataAndType(stream, "video/*").setComponent(players[1].component)
        val standIn = Robolectric.buildActivity(ExternalPlayerStandIn::class.java, handoff).setup().get()
        val extras = shadowOf(standIn).resultIntent.extras
        assertEquals(754_000L, ExternalPlayer.`parseResult$ms`(extras, "extra_position"))
        assertEquals(5_400_000L, ExternalPlayer.`parseResult$ms`(extras, "extra_duration"))
        assertNull(ExternalPlayer.`parseResult$ms`(extras, "position"))
        assertEquals(Uri.parse("http://x/y.mkv"), ExternalPlayer.handoffUri(context, "http://x/y.mkv"))
    }

    @Test
    fun withNoPlayerTheSheetOpensOnItsRowsAlone() {
        // An episode's sheet with no player installed: its watched rows, none holding the default focus.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.get().setContent { ExternalPlayerSheetContent("Pilot", null, {}, {}, null, null, emptyList(), true, {}, false) }
        compose.onNodeWithText("✓  Mark as watched").assertExists()
        activity.pause().stop().destroy()
    }
}
