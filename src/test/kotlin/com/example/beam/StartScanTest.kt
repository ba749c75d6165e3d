package com.example.beam

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import androidx.test.core.app.ApplicationProvider
import com.example.beam.StartApp.Companion.keys
import com.example.beam.StartApp.Companion.moveTo
import com.example.beam.StartApp.Companion.reach
import com.example.beam.data.LocalDrivesStore
import com.example.beam.data.ScanProgress
import com.example.beam.data.ScanService
import com.example.beam.data.WebControl
import com.example.beam.sources.videoLibrary
import com.example.beam.data.db.AppDatabase
import com.example.beam.hosts.MetadataStandIn
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * The local library from the app's start, by D-pad keys: past the licence gate (test code only) with
 * no source and a USB volume plugged in, the router opens Settings, and down walks its rows towards
 * Local Drives; its Add drive adds the volume, whose Movies and TV Shows folders are chosen and
 * saved; Scan Library runs the scan to its end and View Library opens the local hub, with the
 * scanned titles in the "local" catalogue, enriched by the scan itself from the metadata stand-in;
 * a film added and the phone's rescan then reach the hub's lists once the scan ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartScanTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun fromTheStartAVolumeAddedInSettingsScansIntoTheLocalHub() {
        val usb = videoLibrary(tmp.newFolder("usb"))
        listOf("Movies/Toy Story (1995).mkv", "TV Shows/Breaking Bad/Season 1/Breaking.Bad.S01E01.Pilot.mkv")
            .forEach { File(usb, it).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) } }
        val meta = MetadataStandIn()
        app.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
            .putString("metadata_base_url", meta.baseUrl).putString("tmdb_api_key", "tmdb-test-key").commit()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("usb", usb, "USB stick", Process.myUserHandle(), "mounted").setIsRemovable(true).build())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
        app.getSharedPreferences("licence", Context.MODE_PRIVATE).edit().putString("kind", "unlocked").commit()
        System.setProperty("robolectric.createActivityContexts", "true")
        // Frames only as the looper's clock moves: unpaused, each frame runs at once and a list's
        // scroll-to-focus animation never ends.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        try {
            reach(activity, "settings", "Licence")
            // Licence's Manage, the TMDB and OMDb keys, Mega and the two seedbox slots, Player Mode, Local Drives' Add drive.
            keys(activity, "down", "down", "down", "down", "down", "down", "down", "down", "center")
            reach(activity, "drive_chooser", "USB stick")
            keys(activity, "down", "center")
            assertEquals("drive_folders", StartApp.route(activity))
            // The summary's two rows, the drive's own folder, then its Movies folder as Movies, TV Shows folder as TV Shows.
            keys(activity, "down", "down", "down", "down", "center", "right", "down", "center", "down", "left", "center")
            reach(activity, "local_drives", "USB stick")
            val drive = LocalDrivesStore.getDrives(app).single()
            assertEquals(listOf(File(usb, "Movies").path, File(usb, "TV Shows").path), listOf(drive.moviesDocId, drive.tvDocId))
            keys(activity, "down", "right", "center")
            reach(activity, "scan", null)
            // The system's part: the service the app asked for is started.
            Robolectric.buildService(ScanService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            reach(activity, "scan", "View Library")
            keys(activity, "center")
            reach(activity, "local_hub", "MOVIE OF THE DAY")
            val dao = AppDatabase.get(app).catalogDao()
            // The scan's TMDB id, poster and genres from the stand-in; titles it does not know have none.
            val poster = "https://image.tmdb.org/t/p/w500/poster/"
            assertEquals(listOf(listOf("Alien", null, null, null), listOf("Heat", null, null, null),
                listOf("Toy Story", 862, poster + "862.jpg", "16,10751,35"), listOf("Breaking Bad", 1396, poster + "1396.jpg", "18,80"),
                listOf("Dark", null, null, null)), runBlocking(Dispatchers.IO) {
                dao.movies("local").sortedBy { it.title }.map { listOf(it.title, it.tmdbId, it.posterUrl, it.genreIds) } +
                    dao.shows("local").sortedBy { it.title }.map { listOf(it.title, it.tmdbId, it.posterUrl, it.genreIds) } })
            // A film added, and the phone's rescan run while the hub shows: once it ends, the hub's lists hold the film.
            File(usb, "Movies/Zodiac (2007).mkv").writeBytes(ByteArray(4096))
            WebControl.handle(app, JSONObject().put("action", "rescan").put("source", "local").toString())
            Robolectric.buildService(ScanService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 2)
            reach(activity, "local_hub") { !ScanProgress.state.value.running && "MOVIE OF THE DAY" in it }
            moveTo(activity, "up", "Movies"); keys(activity, "center")
            reach(activity, "local_movies_grid?genre={genre}", "Zodiac")
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            System.clearProperty("robolectric.createActivityContexts")
            ShadowChoreographer.setPaused(false)
            meta.close()
        }
    }
}
