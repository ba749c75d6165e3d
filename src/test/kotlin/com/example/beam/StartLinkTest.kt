package com.example.beam

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ApplicationProvider
import com.example.beam.StartApp.Companion.keys
import com.example.beam.StartApp.Companion.reach
import com.example.beam.StartApp.Companion.select
import com.example.beam.StartApp.Companion.focused
import com.example.beam.StartApp.Companion.focusedNode
import com.example.beam.hosts.BeamLinkStandIn
import com.example.beam.sources.videoLibrary
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * Beam Link from the app's start, by D-pad keys: past the licence gate (test code only) with no
 * source, the router opens Settings; Player Mode (Beam Link) goes on, the main device's address is
 * set to the stand-in host and Kids Mode goes on; back routes to the source chooser, whose Local
 * opens the host's catalogue as the local library's hub. With the host gone, the next visit leaves
 * the chooser showing "Beam server unreachable".
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartLinkTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun fromTheStartPlayerModeWithTheHostSetLoadsItsCatalogue() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val laptop = videoLibrary(tmp.newFolder("laptop"))
        val host = BeamLinkStandIn(laptop)
        context.getSharedPreferences("licence", Context.MODE_PRIVATE).edit().putString("kind", "unlocked").commit()
        System.setProperty("robolectric.createActivityContexts", "true")
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        try {
            reach(activity, "settings", "Licence")
            // Licence's Manage, the TMDB and OMDb keys, Mega and the two seedbox slots, Player Mode.
            keys(activity, "down", "down", "down", "down", "down", "down", "down", "center")
            reach(activity, "settings", "Set address")
            keys(activity, "down", "center")
            reach(activity, "settings", "Main Beam device")
            typeAndDone(activity, host.host)
            reach(activity, "settings", "Streaming local content from ${host.host}")
            // With Kids Mode on too, back from Settings routes afresh to the source chooser.
            select(activity, "down", "Kids Mode")
            select(activity, "up", "Back")
            reach(activity, "source_chooser", host.host)
            select(activity, "left", "Local")
            reach(activity, "local_hub", "Heat")
            val prefs = context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
            assertEquals(true to host.host, prefs.getBoolean("link_player_mode", false) to prefs.getString("link_host", null))
            // The hero's Details, its "✓ Watched": the mark reaches the host.
            select(activity, "right", "Details")
            reach(activity, "detail/{idx}", "✓ Watched")
            select(activity, "right", "✓ Watched")
            val marked = System.currentTimeMillis() + 10_000
            while (host.watched.isEmpty() && System.currentTimeMillis() < marked) StartApp.settle(300)
            assertEquals(mapOf(File(laptop, "Movies/Heat (1995).mkv").toURI().toString().replace("file:/", "file:///") to true), host.watched.toMap())
            keys(activity, "back")
            reach(activity, "local_hub", "Alien") // Heat, watched, is no longer featured
            // A film added on the host changes its version: the app's poll counts it on the chooser.
            File(laptop, "Movies/Ronin (1998).mkv").writeBytes(ByteArray(1024))
            keys(activity, "back")
            fun movies() = StartApp.texts(activity).let { it[it.indexOf("MOVIES") - 1] }
            val until = System.currentTimeMillis() + 40_000 // the poll's delay runs on the real clock: 15 s
            while (movies() != "3" && System.currentTimeMillis() < until) StartApp.settle(300)
            assertEquals("source_chooser" to "3", StartApp.route(activity) to movies())
            // The host goes away: the next visit to the linked library finds it unreachable.
            host.close()
            select(activity, "left", "Local")
            reach(activity, "local_hub", null)
            keys(activity, "back")
            reach(activity, "source_chooser", "Beam server unreachable")
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            System.clearProperty("robolectric.createActivityContexts")
            ShadowChoreographer.setPaused(false)
            host.close()
        }
    }

    /** Types [text] into the focused field with the TV's keyboard, and its Done. */
    private fun typeAndDone(activity: Activity, text: String) {
        val field = focusedNode(activity)!!
        StartApp.type(activity, text)
        field.config[SemanticsActions.OnImeAction].action!!()
        StartApp.settle(300)
    }
}
