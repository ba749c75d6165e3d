package com.example.beam

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.example.beam.StartApp.Companion.keys
import com.example.beam.StartApp.Companion.playerView
import com.example.beam.StartApp.Companion.reach
import com.example.beam.StartApp.Companion.moveTo
import com.example.beam.StartApp.Companion.select
import com.example.beam.StartApp.Companion.tab
import com.example.beam.data.MegaEngine
import com.example.beam.data.db.AppDatabase
import com.example.beam.hosts.S4StandIn
import com.example.beam.sources.awaitPortFree
import com.example.beam.sources.installRclone
import com.example.beam.sources.videoLibrary
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * MEGA from the app's start, by D-pad keys: past the licence gate (test code only) with no source,
 * the router opens Settings; its Mega row opens the login screen, where a wrong secret key is
 * refused and the S4 stand-in's keys sign in; the bucket's titles load into the "mega" catalogue
 * and the MEGA hub, which shows the saved catalogue when the app is made anew with the bucket out of
 * reach; Settings' sign-out then removes the session (rclone.conf).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartMegaTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun fromTheStartSettingsSignsInToMegaAndTheHubListsTheBucket() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installRclone(context)
        val buckets = tmp.newFolder("s4")
        videoLibrary(File(buckets, "library"))
        val s4 = S4StandIn(buckets, "AKIDBEAM", "S3CRETBEAM")
        context.getSharedPreferences("licence", Context.MODE_PRIVATE).edit().putString("kind", "unlocked").commit()
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit().putString("mega_s4_endpoint", s4.endpoint).commit()
        System.setProperty("robolectric.createActivityContexts", "true")
        ShadowChoreographer.setPaused(true)
        var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var activity = controller.get()
        try {
            reach(activity, "settings", "Licence")
            // Licence's Manage, the TMDB and OMDb keys, then Mega's Sign in.
            keys(activity, "down", "down", "down", "down", "center")
            reach(activity, "login", "S4 Access Key")
            // The keys typed on the TV's keyboard, whose Tab steps from field to field and on to Login.
            keys(activity, "down")
            type(activity, "S4 Access Key", "AKIDBEAM")
            type(activity, "S4 Secret Key", "wrong")
            repeat(2) { tab(activity) }; keys(activity, "center")
            reach(activity, "login", "Invalid Credentials")
            assertFalse(File(context.filesDir, "rclone_config/rclone.conf").exists())
            type(activity, "S4 Secret Key", "S3CRETBEAM")
            keys(activity, "down"); repeat(2) { tab(activity) }; keys(activity, "center")
            reach(activity, "settings", "Sign out")
            // Back from Settings routes afresh: MEGA is the one source now.
            select(activity, "up", "Back")
            reach(activity, "main_hub", "Heat")
            val dao = AppDatabase.get(context).catalogDao()
            assertEquals(listOf("Alien", "Heat") to listOf("Dark"), runBlocking(Dispatchers.IO) {
                dao.movies("mega").map { it.title }.sorted() to dao.shows("mega").map { it.title }.sorted() })
            // The hero's Play streams the film through rclone's local server.
            moveTo(activity, "down", "▶  Play")
            keys(activity, "center")
            reach(activity, "player", null)
            val uri = playerView(activity.window.decorView)!!.player!!.currentMediaItem!!.localConfiguration!!.uri
            assertEquals("127.0.0.1:8080", uri.authority)
            assertArrayEquals(File(buckets, "library/Movies/${uri.lastPathSegment}").readBytes(), URL(uri.toString()).readBytes())
            keys(activity, "back")
            reach(activity, "main_hub", "Heat")
            // Made anew with the S4 stand-in gone, so that its listing fails: the MEGA hub shows the saved catalogue.
            s4.close()
            controller.pause().stop().destroy()
            controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            activity = controller.get()
            reach(activity, "main_hub", "Alien")
            // The hub's top bar leads to Settings, whose Mega row signs out.
            moveTo(activity, "up", "Movies")
            select(activity, "right", "Settings")
            reach(activity, "settings", "Licence")
            select(activity, "down", "Sign out")
            reach(activity, "settings", "Not connected. Sign in to stream your Mega library.")
            assertFalse(File(context.filesDir, "rclone_config/rclone.conf").exists())
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            System.clearProperty("robolectric.createActivityContexts")
            ShadowChoreographer.setPaused(false)
            MegaEngine.stop(); awaitPortFree(MegaEngine.port)
            s4.close()
        }
    }

    /** Types [text] into the field labelled [label] with the TV's keyboard. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun type(activity: Activity, label: String, text: String) {
        val view = StartApp.composeView(activity.window.decorView) as ViewRootForTest
        fun find(n: SemanticsNode): SemanticsNode? = if (SemanticsActions.SetText in n.config &&
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true) n else n.children.firstNotNullOfOrNull(::find)
        find(view.semanticsOwner.rootSemanticsNode)!!.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        StartApp.settle(300); StartApp.texts(activity)
    }
}
