package com.example.beam

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.beam.StartApp.Companion.reach
import com.example.beam.data.SeedboxManager
import com.example.beam.hosts.MetadataStandIn
import com.example.beam.hosts.SeedboxStandIn
import com.example.beam.sources.installRclone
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

/**
 * The jobs from the app's start, walked by D-pad keys: past the licence gate (test code only), the
 * router opens the seedbox hub with the stand-in seedbox's title, named by the metadata stand-in;
 * down and center open its detail page (the movie of the day), center again plays it, and back returns
 * to the film's page with its ratings (the box catalog, a show's episodes among it, reloaded from the DB).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartWalkTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun fromTheStartThroughTheSeedboxHubAndDetailToThePlayer() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installRclone(context)
        val files = tmp.newFolder("seedbox")
        listOf("Movies/The Matrix (1999).mkv", "TV Shows/Miraculous/Season 1/Miraculous.S01E01.mkv")
            .forEach { File(files, it).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) } }
        SeedboxStandIn(files, "alice", "secret").use { box ->
            MetadataStandIn().use { meta ->
                context.getSharedPreferences("licence", Context.MODE_PRIVATE).edit().putString("kind", "unlocked").commit()
                context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
                    .putString("seedbox_host", box.url).putString("seedbox_user", "alice").putString("seedbox_pass", "secret")
                    .putString("metadata_base_url", meta.baseUrl).putString("tmdb_api_key", "tmdb-test-key")
                    .putString("omdb_api_key", "omdb-test-key").commit()
                System.setProperty("robolectric.createActivityContexts", "true")
                StartApp.animationsOff()
                val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
                val activity = controller.get()
                try {
                    // The hero (with the first title) can come before the rails: wait for the Today rail.
                    reach(activity, "box_hub", "MOVIE OF THE DAY")
                    // The hero's Play takes the focus; down reaches the movie of the day.
                    StartApp.moveTo(activity, "down", "MOVIE OF THE DAY")
                    StartApp.press(activity, "center")
                    reach(activity, "detail/{idx}", "The Matrix")
                    StartApp.press(activity, "center")
                    reach(activity, "player", null)
                    StartApp.press(activity, "back")
                    reach(activity, "detail/{idx}", "IMDb 8.2")
                    assertEquals("MOVIE", StartApp.texts(activity).first())
                } finally {
                    controller.pause().stop().destroy()
                    shadowOf(Looper.getMainLooper()).idle()
                    SeedboxManager.all.forEach { it.stop() }
                    System.clearProperty("robolectric.createActivityContexts")
                }
            }
        }
    }
}
