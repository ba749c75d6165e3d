package com.example.beam

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.beam.StartApp.Companion.reach
import com.example.beam.data.DlnaService
import com.example.beam.data.LibraryRepository
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore
import com.example.beam.data.LocalRepository
import com.example.beam.data.MediaParser
import com.example.beam.hosts.TvProviderStandIn
import com.example.beam.sources.awaitPortFree
import com.example.beam.sources.videoLibrary
import java.io.File
import java.net.Socket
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

/**
 * The media server and a home-screen card from the app's start: past the licence gate (test code
 * only) with UPnP sharing on and a scanned local catalogue, MainActivity asks for DlnaService, which
 * (started as the system would) answers on 127.0.0.1:8091 what the hidden strings leave (README);
 * once the home rows are published, the Suggestions card of Heat, delivered to MainActivity as the
 * launcher would, opens the hub and then Heat's detail page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartServerTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theServerAnswersAndAHomeCardOpensItsTitle() {
        val tv = TvProviderStandIn.register()
        val usb = videoLibrary(tmp.newFolder("usb"))
        LocalDrivesStore.save(app, listOf(LocalDrive("file://${usb.path}", "USB", File(usb, "Movies").path, "Movies",
            File(usb, "TV Shows").path, "TV Shows", usb.path)))
        runBlocking {
            val (movies, shows) = LocalRepository.listBuckets(app, LocalDrivesStore.getDrives(app))
                .let { (m, t) -> MediaParser.parseBuckets(m, t) }
            val poster = File(tmp.root, "poster.png").also {
                Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it.outputStream())
            }
            movies.forEach { it.posterUrl = Uri.fromFile(poster).toString() }
            LibraryRepository.saveCatalog(app, "local", movies, shows)
        }
        app.getSharedPreferences("licence", 0).edit().putString("kind", "unlocked").commit()
        app.getSharedPreferences("beam_settings", 0).edit().putBoolean("dlna_sharing", true).commit()
        System.setProperty("robolectric.createActivityContexts", "true")
        StartApp.animationsOff()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        var service: ServiceController<DlnaService>? = null
        try {
            reach(activity, "local_hub", "Heat")
            // The system's part: the service the app asked for is started.
            val asked = shadowOf(app).nextStartedService
            assertEquals(DlnaService::class.java.name, asked.component?.className)
            service = Robolectric.buildService(DlnaService::class.java, asked).create().startCommand(0, 1)
            val desc = request("GET /desc.xml HTTP/1.1\r\nHost: 127.0.0.1:8091\r\n\r\n")
            assertTrue(desc, desc.startsWith("HTTP/1.1 200 OK") && "urn:schemas-upnp-org:device:MediaServer:1" in desc)
            assertEquals("HTTP/1.1 404 Not Found", request("GET /stats.json HTTP/1.1\r\n\r\n").lines().first())

            // The home rows wait out 30 s from the start past the router.
            StartApp.settle(30_000)
            val deadline = System.currentTimeMillis() + 30_000
            // The programs go in one by one, off the main thread: until Heat's is there.
            fun card() = tv.tables.getValue("preview_program").values.firstOrNull { it.getAsString("title") == "Heat" }
            while (card() == null && System.currentTimeMillis() < deadline) StartApp.settle(300)
            val card = card()!!
            controller.newIntent(Intent.parseUri(card.getAsString("intent_uri"), Intent.URI_INTENT_SCHEME))
            reach(activity, "detail/{idx}", "Heat")
        } finally {
            service?.destroy()
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            System.clearProperty("robolectric.createActivityContexts")
            awaitPortFree(8091)
        }
    }

    /** One request to the server, once it is up (it starts on a thread of its own). */
    private fun request(raw: String): String {
        var tries = 0
        while (runCatching { Socket("127.0.0.1", 8091).close() }.isFailure && tries++ < 100) Thread.sleep(50)
        return Socket("127.0.0.1", 8091).use { s ->
            s.soTimeout = 5000
            s.getOutputStream().write(raw.toByteArray())
            s.getInputStream().readBytes().toString(Charsets.UTF_8)
        }
    }
}
