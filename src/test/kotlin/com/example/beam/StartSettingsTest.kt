package com.example.beam

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import com.example.beam.StartApp.Companion.keys
import com.example.beam.StartApp.Companion.moveTo
import com.example.beam.StartApp.Companion.focused
import com.example.beam.StartApp.Companion.reach
import com.example.beam.data.DlnaService
import com.example.beam.data.LibraryRepository
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore
import com.example.beam.data.LocalRepository
import com.example.beam.data.MediaParser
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDisplayManager

/**
 * Settings and the source chooser from the app's start, by D-pad keys: past the licence gate (test
 * code only) with a scanned local drive and a seedbox slot, the router opens the chooser; its gear
 * opens Settings, where the TMDB key is emptied, Show Genres switched off, the media server
 * switched on and off (its service started and stopped) and 50Hz picked; Local opens
 * the local hub (stored as last_source), whose top bar opens Settings. After the activity is made anew,
 * the chooser focuses Local and Settings still shows the changes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartSettingsTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)

    @Test
    fun fromTheStartSettingsChangesHoldAndTheChooserRemembersLocal() {
        val root = videoLibrary(tmp.newFolder("usb"))
        val drive = LocalDrive("file://${root.path}", "USB", File(root, "Movies").path, "Movies", File(root, "TV Shows").path, "TV Shows", root.path)
        LocalDrivesStore.save(context, listOf(drive))
        runBlocking {
            val (movies, shows) = LocalRepository.listBuckets(context, listOf(drive))
            val (m, s) = MediaParser.parseBuckets(movies, shows)
            LibraryRepository.saveCatalog(context, "local", m, s)
        }
        // A second source (a seedbox slot nobody answers, with no rclone to list it): the router shows the chooser.
        prefs.edit().putString("seedbox_host", "http://127.0.0.1:9").putString("seedbox_user", "u").putString("seedbox_pass", "p")
            .putString("tmdb_api_key", "tmdb-key-5678").putString("metadata_base_url", "http://127.0.0.1:9").commit()
        context.getSharedPreferences("licence", Context.MODE_PRIVATE).edit().putString("kind", "unlocked").commit()
        System.setProperty("robolectric.createActivityContexts", "true")
        ShadowChoreographer.setPaused(true)
        // The TV's display modes at its resolution: 60 Hz (the current one) and 50 Hz.
        ShadowDisplayManager.setSupportedModes(0, ShadowDisplayManager.ModeBuilder.modeBuilder(0).setWidth(960).setHeight(540).setRefreshRate(60f).build(),
            ShadowDisplayManager.ModeBuilder.modeBuilder(1).setWidth(960).setHeight(540).setRefreshRate(50f).build())
        var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            var activity = controller.get()
            // No source picked yet: the stack's card (the seedbox) has the focus; up to the gear opens Settings.
            reach(activity, "source_chooser", "Seedbox")
            assertTrue("Seedbox" in focused(activity))
            moveTo(activity, "up", "⚙")
            keys(activity, "center")
            reach(activity, "settings", "TMDB API Key")
            // The TMDB key emptied in its editor (cursor to the end, delete each character, the keyboard's Done):
            // stored as an empty key, and the row shows it unset.
            moveTo(activity, "down", "TMDB API Key")
            assertTrue("••••••5678" in focused(activity))
            keys(activity, "center")
            type(activity, KeyEvent.KEYCODE_MOVE_END)
            repeat(13) { type(activity, KeyEvent.KEYCODE_DEL) }
            type(activity, KeyEvent.KEYCODE_ENTER)
            assertEquals(listOf("Not set", "Set"), focused(activity).takeLast(2))
            assertEquals("", prefs.getString("tmdb_api_key", null))
            moveTo(activity, "down", "Show Genres")
            keys(activity, "center")
            assertEquals("OFF", focused(activity).last())
            // The media server's toggle starts the server's service; off again, it stops it.
            moveTo(activity, "down", "Media Server for Kodi (UPnP)")
            keys(activity, "center")
            val system = shadowOf(context as Application)
            assertEquals(DlnaService::class.java.name, generateSequence { system.nextStartedService }.last().component?.className)
            keys(activity, "center")
            assertEquals(DlnaService::class.java.name, system.nextStoppedService?.component?.className)
            // Down the playback and sharing toggles to the rates this TV offers (50, 59.94 and 60 Hz): 50Hz,
            // applied to the window at once; then the image cache's 1 GB.
            moveTo(activity, "down", "59.94Hz")
            moveTo(activity, "left", "50Hz")
            keys(activity, "center")
            assertEquals(50f, activity.window.attributes.preferredRefreshRate)
            keys(activity, "down")
            moveTo(activity, "right", "1 GB")
            keys(activity, "center")
            assertEquals(listOf(false, 50f, 1024), listOf(prefs.getBoolean("hub_genres", true), prefs.getFloat("app_refresh_rate", 0f), prefs.getInt("image_cache_mb", 0)))
            // Back to the chooser; Local is picked, stored, and opens the local hub, whose top bar opens Settings.
            keys(activity, "back")
            reach(activity, "source_chooser", "Seedbox")
            moveTo(activity, "left", "Local")
            keys(activity, "center")
            reach(activity, "local_hub", "Heat")
            assertEquals("local", prefs.getString("last_source", null))
            moveTo(activity, "up", "Movies")
            moveTo(activity, "right", "Settings")
            keys(activity, "center")
            reach(activity, "settings", "TMDB API Key")
            // The app restarts: this activity ends and a new one starts, at 50 Hz (mode 1) again.
            controller.pause().stop().destroy()
            controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            activity = controller.get()
            assertEquals(1, activity.window.attributes.preferredDisplayModeId)
            // The chooser focuses Local, the last source; its Settings keep the changes.
            reach(activity, "source_chooser", "Seedbox")
            assertTrue("Local" in focused(activity))
            moveTo(activity, "up", "⚙")
            keys(activity, "center")
            reach(activity, "settings", "TMDB API Key")
            moveTo(activity, "down", "TMDB API Key")
            assertEquals(listOf("Not set", "Set"), focused(activity).takeLast(2))
            moveTo(activity, "down", "Show Genres")
            assertEquals("OFF", focused(activity).last())
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            System.clearProperty("robolectric.createActivityContexts")
            ShadowChoreographer.setPaused(false)
        }
    }

    /** A key of the keyboard (the text field's own keys). */
    private fun type(activity: Activity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        StartApp.settle(200)
    }
}
