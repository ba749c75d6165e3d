/*
 * Runs ScanService over two temporary libraries registered as local drives, one for films and one
 * for shows. It reads the resulting local catalogue from the Room database. Each scan is started
 * as Settings starts it and waited on through ScanProgress. The tests then take a drive's folder
 * away and scan again, checking that the catalogue keeps what the last scan found.
 */
package com.example.beam.sources

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore
import com.example.beam.data.ScanProgress
import com.example.beam.data.ScanService
import com.example.beam.data.db.AppDatabase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocalScanTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * A drive gets either its Movies folder or its TV Shows folder, never both; its name is the
     * folder's name.
     */
    private fun drive(root: File, movies: Boolean) = LocalDrive(
        "file://${root.path}", root.name,
        if (movies) File(root, "Movies").path else null, if (movies) "Movies" else null,
        if (movies) null else File(root, "TV Shows").path, if (movies) null else "TV Shows", root.path,
    )

    /** Starts the scan service as Settings does and waits for the scan to end. */
    private fun scan(): ScanProgress.State {
        // completedAt from before the start tells a newly finished scan from the old state.
        val before = ScanProgress.state.value.completedAt
        // Marks the scan running before the service starts, so the loop below cannot see a stale
        // idle state and exit at once.
        ScanProgress.set(ScanProgress.State(true, "Starting…"))
        Robolectric.buildService(ScanService::class.java).create().startCommand(0, 1)
        val deadline = System.currentTimeMillis() + 60_000
        // Waits while running, then until completedAt moves; a "No drive available" phase also
        // counts as the end, even with completedAt unchanged.
        while (ScanProgress.state.value.running || (ScanProgress.state.value.completedAt == before && ScanProgress.state.value.phase != "No drive available")) {
            assertTrue("scan did not end", System.currentTimeMillis() < deadline)
            // Runs main-thread work the service posted.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return ScanProgress.state.value
    }

    /**
     * On Dispatchers.IO because Room refuses queries on the main thread by default.
     */
    private fun titles(): Pair<List<String>, List<String>> = runBlocking(Dispatchers.IO) {
        val dao = AppDatabase.get(context).catalogDao()
        dao.movies("local").map { it.title }.sorted() to dao.shows("local").map { it.title }.sorted()
    }

    @Test fun scanFillsTheLocalCatalogueAndKeepsAnUnpluggedDrivesTitles() {
        val usb = videoLibrary(tmp.newFolder("usb"))
        val internal = videoLibrary(tmp.newFolder("internal"))
        LocalDrivesStore.save(context, listOf(drive(usb, movies = true), drive(internal, movies = false)))
        val done = scan()
        assertFalse(done.running)
        // Films come from the usb drive, the show from the internal one.
        assertEquals(listOf("Alien", "Heat") to listOf("Dark"), titles())

        // The USB drive is unplugged: its films stay in the catalogue, taken from the last scan.
        assertTrue(usb.renameTo(File(tmp.root, "away")))
        val again = scan()
        // The offline drive is reported by name, here the folder name usb.
        assertEquals(listOf("usb"), again.offlineDrives.map { it.name })
        // Its films stay, though no reachable drive holds them now.
        assertEquals(listOf("Alien", "Heat") to listOf("Dark"), titles())
    }

    @Test fun noReachableDriveKeepsTheCatalogue() {
        val usb = videoLibrary(tmp.newFolder("usb"))
        LocalDrivesStore.save(context, listOf(drive(usb, movies = true)))
        scan()
        assertTrue(usb.renameTo(File(tmp.root, "away")))
        // With no drive reachable the scan ends on this phase and leaves the catalogue as it was.
        assertEquals("No drive available", scan().phase)
        assertEquals(listOf("Alien", "Heat"), titles().first)
    }
}
