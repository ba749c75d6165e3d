package com.example.beam.server

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import android.content.Intent
import com.example.beam.data.BootReceiver
import com.example.beam.data.DlnaManager
import com.example.beam.data.DlnaService
import com.example.beam.data.License
import com.example.beam.data.SettingsStore
import java.net.Socket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The media server on 127.0.0.1:8091 as DlnaManager runs it, with the answers its hidden (empty)
 * strings leave working: the UPnP description and the ConnectionManager SOAP calls; every other
 * path is taken by the stream route (404) or, with only the dashboard on, by the art route (302).
 */
@RunWith(RobolectricTestRunner::class)
class DlnaServerTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private fun settings(dlna: Boolean, dashboard: Boolean) {
        ctx.getSharedPreferences("beam_settings", 0).edit()
            .putBoolean("dlna_sharing", dlna).putBoolean("web_dashboard", dashboard).commit()
    }

    private fun startServer() {
        DlnaManager.start(ctx)
        awaitServer()
    }

    private fun awaitServer() {
        repeat(100) {
            if (runCatching { Socket("127.0.0.1", 8091).close() }.isSuccess) return
            Thread.sleep(50)
        }
        error("server did not come up")
    }

    private fun request(raw: String): String = Socket("127.0.0.1", 8091).use { s ->
        s.soTimeout = 5000
        s.getOutputStream().write(raw.toByteArray())
        s.getInputStream().readBytes().toString(Charsets.UTF_8)
    }

    @After
    fun stop() = DlnaManager.stop()

    @Test
    fun upnpDescriptionAndConnectionManager() {
        settings(dlna = true, dashboard = false)
        startServer()
        val desc = request("GET /desc.xml HTTP/1.1\r\nHost: 127.0.0.1:8091\r\n\r\n")
        assertTrue(desc, desc.startsWith("HTTP/1.1 200 OK"))
        assertTrue(desc.contains("<UDN>uuid:" + SettingsStore.dlnaUuid(ctx) + "</UDN>"))
        assertTrue(desc.contains("urn:schemas-upnp-org:device:MediaServer:1"))

        val soap = request("POST /cm/control HTTP/1.1\r\nHost: 127.0.0.1:8091\r\n" +
            "SOAPACTION: \"urn:schemas-upnp-org:service:ConnectionManager:1#GetProtocolInfo\"\r\n" +
            "Content-Length: 0\r\n\r\n")
        assertTrue(soap, soap.startsWith("HTTP/1.1 200 OK"))
        assertTrue(soap.contains("<Source>http-get:*:*:*</Source>"))

        // The stream route's prefix is hidden: it takes every later path and finds no media id.
        assertEquals("HTTP/1.1 404 Not Found", request("GET /stats.json HTTP/1.1\r\n\r\n").lines().first())
    }

    @Test
    fun dashboardAloneAnswersEveryPathWithTheArtRedirect() {
        settings(dlna = false, dashboard = true)
        startServer()
        // The art route's prefix is hidden too: it takes /Beam and the rest, and redirects.
        assertEquals("HTTP/1.1 302 Found", request("GET /Beam HTTP/1.1\r\n\r\n").lines().first())
        assertEquals("HTTP/1.1 302 Found", request("GET /desc.xml HTTP/1.1\r\n\r\n").lines().first())
    }

    @Test
    fun serviceStartsTheServerOnlyWhenTheLicenceAllows() {
        // After a reboot too: the receiver starts the service only with a server on and the licence allowing.
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        BootReceiver().onReceive(ctx, boot)
        assertEquals(null, shadowOf(ctx as Application).nextStartedService)
        settings(dlna = true, dashboard = false)
        assertTrue(License.evaluate(ctx).blocked)
        BootReceiver().onReceive(ctx, boot)
        assertEquals(null, shadowOf(ctx as Application).nextStartedService)
        val blocked = Robolectric.buildService(DlnaService::class.java).create().startCommand(0, 1).get()
        assertTrue(shadowOf(blocked).isStoppedBySelf)
        Thread.sleep(300)
        assertFalse(DlnaManager.running)

        // Past the gate, by the test alone: the licence answer an unlocked TV keeps.
        ctx.getSharedPreferences("licence", 0).edit().putString("kind", "unlocked").commit()
        BootReceiver().onReceive(ctx, boot)
        assertEquals(DlnaService::class.java.name, shadowOf(ctx as Application).nextStartedService.component?.className)
        val service = Robolectric.buildService(DlnaService::class.java).create().startCommand(0, 2).get()
        assertFalse(shadowOf(service).isStoppedBySelf)
        awaitServer()
        assertTrue(request("GET /desc.xml HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 200 OK"))
    }
}
