package com.example.beam

import android.content.Context
import android.graphics.Bitmap
import android.media.tv.TvContract
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.beam.StartApp.Companion.reach
import com.example.beam.data.LibraryRepository
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore
import com.example.beam.data.LocalRepository
import com.example.beam.data.MediaParser
import com.example.beam.data.WebControl
import com.example.beam.hosts.TvProviderStandIn
import com.example.beam.sources.videoLibrary
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
 * The phone remote and the launcher's home rows from the app's start: past the licence gate (test
 * code only) with a local drive and its scanned catalogue, the router opens the local hub; a title
 * flung from the web page plays, the remote's Stop leaves the player, and the rows reach the
 * launcher's provider once the collector's wait is over.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartRemoteTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun aFlungTitlePlaysTheRemoteStopsItAndTheHomeRowsArePublished() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val tv = TvProviderStandIn.register()
        val usb = videoLibrary(tmp.newFolder("usb"))
        LocalDrivesStore.save(context, listOf(LocalDrive("file://${usb.path}", "USB", File(usb, "Movies").path, "Movies",
            File(usb, "TV Shows").path, "TV Shows", usb.path)))
        // The catalogue as a scan leaves it, with a poster for the cards (no metadata service here).
        val poster = File(tmp.root, "poster.png").also {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it.outputStream())
        }
        val heat = runBlocking {
            val (movieNodes, tvNodes) = LocalRepository.listBuckets(context, LocalDrivesStore.getDrives(context))
            val (movies, shows) = MediaParser.parseBuckets(movieNodes, tvNodes)
            movies.forEach { it.posterUrl = Uri.fromFile(poster).toString() }
            LibraryRepository.saveCatalog(context, "local", movies, shows)
            movies.first { it.title == "Heat" }
        }
        context.getSharedPreferences("licence", Context.MODE_PRIVATE).edit().putString("kind", "unlocked").commit()
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit().putBoolean("home_rows", true).commit()
        System.setProperty("robolectric.createActivityContexts", "true")
        StartApp.animationsOff()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        try {
            reach(activity, "local_hub", null)
            // The home rows wait out 30 s from the start past the router: the clock runs on meanwhile.
            StartApp.settle(30_000)

            val fling = WebControl.handle(context, """{"action":"fling","key":"${LibraryRepository.mediaId(heat.megaNode)}"}""")
            assertEquals(false, fling.getBoolean("starting"))
            reach(activity, "player", null)

            val stop = WebControl.handle(context, """{"action":"stop"}""")
            assertTrue("stop answered $stop", stop.getBoolean("ok"))
            reach(activity, "local_hub", null)

            val deadline = System.currentTimeMillis() + 30_000
            // The programs go in one by one, off the main thread: both of them.
            while (tv.tables.getValue("preview_program").size < 2 && System.currentTimeMillis() < deadline) StartApp.settle(300)
            val channels = tv.tables.getValue("channel").values.map { it.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME) }
            assertEquals(listOf("Suggestions"), channels)
            assertEquals(listOf("Alien", "Heat"), tv.tables.getValue("preview_program").values.map { it.getAsString("title") }.sorted())
            // Stop left the player once: the hub stays.
            assertEquals("local_hub", StartApp.route(activity))
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            System.clearProperty("robolectric.createActivityContexts")
        }
    }
}
