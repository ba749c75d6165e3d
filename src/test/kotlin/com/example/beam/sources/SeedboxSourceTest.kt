/*
 * Tests seedbox sources against SeedboxStandIn servers that serve the videoLibrary files with a
 * user and password. slot writes the host and login of a box into the "beam_settings" preferences
 * under a prefix chosen by slot number, and SeedboxManager builds one remote per filled slot. The
 * tests check three things: that a title on box1 streams through a local engine found again by its
 * port; that loading the "box" catalogue keeps only the video files, tagged with their remote; and
 * that a box which goes down is reported offline while its titles remain from the stored
 * catalogue. tearDown stops every engine and waits for each port to be free.
 */
package com.example.beam.sources

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.DriveAvailability
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.RcloneService
import com.example.beam.data.SeedboxManager
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.data.loadCatalog
import com.example.beam.hosts.SeedboxStandIn
import com.example.beam.loadBoxMedia
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SeedboxSourceTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var box: SeedboxStandIn
    private lateinit var files: File

    @Before fun setUp() {
        installRclone(context)
        files = videoLibrary(tmp.newFolder("seedbox"))
        // The password contains ':' and '@', which separate user, password and host in URL syntax,
        // so streaming also covers credentials with these characters.
        box = SeedboxStandIn(files, "alice", "pa:ss@1")
        slot(1, box.url, "alice", "pa:ss@1")
    }

    @After fun tearDown() {
        SeedboxManager.all.forEach { it.stop(); awaitPortFree(it.port) }
        box.close()
    }

    /**
     * Slot 2 writes the keys "seedbox2_host", "seedbox2_user" and "seedbox2_pass"; any other n
     * uses the "seedbox_" prefix.
     */
    private fun slot(n: Int, host: String, user: String, pass: String) {
        val p = if (n == 2) "seedbox2_" else "seedbox_"
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
            .putString(p + "host", host).putString(p + "user", user).putString(p + "pass", pass).commit()
    }

    @Test fun titleStreamsThroughTheEnginesWebDav() = runBlocking(Dispatchers.IO) {
        // Only the first slot is filled, so configured yields a single remote, box1.
        assertEquals(listOf("box1"), SeedboxManager.configured(context).map { it.remoteName })
        // Built by hand, without a listing: the id is the path relative to the box root, and the
        // last field names the remote.
        val heat = MegaNode(4096, "Movies/Heat (1995).mkv", "Heat (1995).mkv", null, "box1")
        val url = MegaRepository(context).streamUrl(context, heat)!!
        // The port of the stream URL identifies the engine that serves it, and forPort maps that
        // port back to the first entry of SeedboxManager.all.
        assertEquals(SeedboxManager.all[0], SeedboxManager.forPort(URL(url).port))
        assertArrayEquals(File(files, "Movies/Heat (1995).mkv").readBytes(), URL(url).readBytes())
        // The engine that came up holds the process with the keep-alive service.
        assertEquals(RcloneService::class.java.name, shadowOf(context as Application).nextStartedService?.component?.className)
        // Box media ids join the remote and the path with a colon.
        assertTrue(SeedboxManager.isBoxMediaId("box1:Movies/Heat (1995).mkv"))
    }

    /** Loads the "box" catalogue as the app does and reads it back from the database. */
    private fun loadBox(): Pair<List<Movie>, List<TvShow>> = runBlocking(Dispatchers.IO) {
        // coroutineScope returns only after everything started inside it has finished, so
        // loadCatalog reads a complete catalogue from the database; the two fresh states are not
        // read.
        coroutineScope { loadBoxMedia(context, TmdbRepository { context }, mutableStateOf(emptyList()), mutableStateOf(emptyList())) }
        loadCatalog(context, "box")
    }

    @Test fun listingFillsTheBoxCatalogueWithItsVideoFiles() {
        val (movies, shows) = loadBox()
        // poster.jpg is no video: only the films and episodes, each by its path on the box.
        assertEquals(listOf("Movies/Alien (1979).mp4" to "Alien (1979).mp4", "Movies/Heat (1995).mkv" to "Heat (1995).mkv"),
            movies.sortedBy { it.megaNode.id }.map { it.megaNode.id to it.megaNode.name })
        // The title drops the parenthesised year and the extension of the file name, and the size
        // is the 4096 bytes that videoLibrary wrote.
        assertEquals(4096L, movies.first { it.title == "Heat" }.megaNode.size)
        // single() fails unless there is exactly one show called Dark with exactly one season.
        val eps = shows.single { it.title == "Dark" }.seasons.single().episodes
        assertEquals(listOf("TV Shows/Dark/Season 1/Dark.S01E01.Secrets.mkv", "TV Shows/Dark/Season 1/Dark.S01E02.Lies.mkv"), eps.map { it.megaNode.id })
        assertEquals(setOf("box1"), (movies.map { it.megaNode } + eps.map { it.megaNode }).map { it.remote }.toSet())
    }

    @Test fun deadBoxIsMarkedUnreachableAndKeepsItsCachedTitles() {
        // The second box serves one 1024-byte film; its root is the "box2" folder, so the id is
        // "Movies/Brazil (1985).mkv".
        val other = File(tmp.newFolder("box2"), "Movies/Brazil (1985).mkv").apply { parentFile.mkdirs(); writeBytes(ByteArray(1024)) }
        val box2 = SeedboxStandIn(other.parentFile.parentFile, "bob", "secret")
        slot(2, box2.url, "bob", "secret")
        // With both boxes up, the films of both are listed and no remote is offline.
        assertEquals(listOf("Alien", "Brazil", "Heat"), loadBox().first.map { it.title }.sorted())
        assertEquals(emptySet<String>(), DriveAvailability.state.value.offlineBoxRemotes)

        // The second box goes down: it is marked unreachable, the first still lists, and the
        // second's titles stay from the cached catalogue.
        box2.close()
        // The catalogue is reloaded while box2 is closed and box1 is still serving.
        val (movies, _) = loadBox()
        assertEquals(setOf("box2"), DriveAvailability.state.value.offlineBoxRemotes)
        assertEquals(listOf("Alien", "Brazil", "Heat"), movies.map { it.title }.sorted())
        // isOffline answers per node, from the remote of that node.
        assertTrue(DriveAvailability.state.value.isOffline(movies.first { it.title == "Brazil" }.megaNode))
    }
}
