/*
 * Lists a temporary video library through a LocalDrive saved in LocalDrivesStore. It then moves
 * the drive's folder away to check how DriveAvailability marks the drive and its files offline.
 */
package com.example.beam.sources

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.DriveAvailability
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore
import com.example.beam.data.LocalRepository
import com.example.beam.data.MegaNode
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDrivesTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var usb: File
    private lateinit var drive: LocalDrive

    @Before fun setUp() {
        usb = videoLibrary(tmp.newFolder("usb"))
        // A dot-named episode, there so the listing can be seen to skip it.
        File(usb, "TV Shows/Dark/Season 1/.Dark.S01E03.mkv").writeBytes(ByteArray(10))
        drive = LocalDrive("file://${usb.path}", "USB", File(usb, "Movies").path, "Movies", File(usb, "TV Shows").path, "TV Shows", usb.path)
        LocalDrivesStore.save(context, listOf(drive))
    }

    @Test fun listingKeepsVideoFilesAndSkipsHiddenOnes() = runBlocking {
        val (movies, tv) = LocalRepository.listBuckets(context, LocalDrivesStore.getDrives(context))
        assertEquals(listOf("Alien (1979).mp4", "Heat (1995).mkv"), movies.map { it.name }.sorted())
        // TV ids are paths below the TV folder: show, season, file.
        assertEquals(listOf("Dark/Season 1/Dark.S01E01.Secrets.mkv", "Dark/Season 1/Dark.S01E02.Lies.mkv"), tv.map { it.id }.sorted())
        // Each film's URI begins with the drive's prefix, the same prefix that shows up in
        // offlinePrefixes below.
        assertTrue(movies.all { it.playbackUri!!.startsWith(LocalDrivesStore.uriPrefix(drive)) })
    }

    @Test fun unpluggedDriveShowsOffline() = runBlocking {
        // Heat's node is taken while the drive is still present.
        val heat = LocalRepository.listBuckets(context, listOf(drive)).first.first { it.name.startsWith("Heat") }
        DriveAvailability.refresh(context)
        // refresh recounts reachable drives; the one saved drive is there.
        assertEquals(1, DriveAvailability.state.value.connected)
        assertFalse(DriveAvailability.state.value.isOffline(heat))

        // Moving the root folder away makes the saved path unreachable, like an unplugged drive.
        assertTrue(usb.renameTo(File(tmp.root, "elsewhere")))
        assertFalse(LocalDrivesStore.isAvailable(context, drive))
        DriveAvailability.refresh(context)
        val snap = DriveAvailability.state.value
        assertEquals(0, snap.connected)
        // The unreachable drive's URI prefix is listed as offline, and Heat, whose URI starts with
        // it, counts as offline.
        assertEquals(listOf(LocalDrivesStore.uriPrefix(drive)), snap.offlinePrefixes)
        assertTrue(snap.isOffline(heat))
        // Files of other sources are not affected.
        assertFalse(snap.isOffline(MegaNode(1, "library/Movies/Heat (1995).mkv", "Heat (1995).mkv", null, null)))
    }
}
