/*
 * Runs BeamLink against a BeamLinkStandIn host serving a video library made in a temporary folder.
 * The host's address is written to the link_host setting before each test. The tests cover
 * catalogue mapping and a watched mark that shows at once, then goes to the host and back. They
 * also cover a mark undone when the host cannot take it, and keeping the last lists when the host
 * goes away.
 */
package com.example.beam.sources

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.BeamLink
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.fetchLinkCatalog
import com.example.beam.hosts.BeamLinkStandIn
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BeamLinkTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var host: BeamLinkStandIn

    @Before fun setUp() {
        host = BeamLinkStandIn(videoLibrary(tmp.newFolder("laptop")))
        // Must run before any fetch, since the tests switch hosts only through this stored
        // setting.
        setHost(host.host)
    }

    @After fun tearDown() = host.close()

    /**
     * commit writes synchronously, so the setting is in place when the next line runs.
     */
    private fun setHost(h: String) =
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit().putString("link_host", h).commit()

    @Test fun catalogueMapsFilmsAndEpisodes() = runBlocking {
        val (movies, shows) = BeamLink.fetchCatalog(context)!!
        assertEquals(listOf("Alien" to "1979", "Heat" to "1995"), movies.map { it.title to it.year })
        // Films from this source are tagged with remote "beam".
        assertEquals("beam", movies[0].megaNode.remote)
        val ep = shows.single().seasons.single().episodes
        // The file name stays the file name and the host's episode title is the title.
        assertEquals(listOf("Dark.S01E01.Secrets.mkv", "Dark.S01E02.Lies.mkv"), ep.map { it.fileName })
        assertEquals(listOf("Secrets", "Lies"), ep.map { it.title })
        assertEquals(listOf(1, 2), ep.map { it.number })
        assertEquals(1, shows.single().seasons.single().number)
    }

    @Test fun watchedMarkReachesTheHostAndComesBack() = runBlocking {
        val movies = mutableStateOf<List<Movie>>(emptyList())
        val shows = mutableStateOf<List<TvShow>>(emptyList())
        val online = mutableStateOf(false)
        fetchLinkCatalog(context, movies, shows, online)
        assertTrue(online.value)
        val heat = movies.value.first { it.title == "Heat" }
        // Watched keys are the node id prefixed with "beam:".
        val key = "beam:${heat.megaNode.id}"
        // Right after a fetch the stored version matches the host's.
        assertFalse(BeamLink.versionChanged(context))

        BeamLink.noteWatched(key, true)
        // The mark shows at once, before the host has it.
        assertTrue(BeamLink.overlay(movies.value, shows.value).first.first { it.title == "Heat" }.watched)
        BeamLink.postWatched(context, key, true)
        // postWatched reached the host: its watched map holds true for Heat's id.
        assertEquals(true, host.watched[heat.megaNode.id])
        // The host's catalogue changed version and now carries the mark itself.
        assertTrue(BeamLink.versionChanged(context))
        fetchLinkCatalog(context, movies, shows, online)
        assertTrue(movies.value.first { it.title == "Heat" }.watched)
        // The refetch stores the new version, so it no longer counts as changed.
        assertFalse(BeamLink.versionChanged(context))
    }

    @Test fun refusedMarkIsUndone() = runBlocking {
        val (movies, shows) = BeamLink.fetchCatalog(context)!!
        // A mark for a file the host does not have is posted first; only Alien is asserted on.
        BeamLink.noteWatched("beam:file:///nowhere.mkv", true)
        BeamLink.postWatched(context, "beam:file:///nowhere.mkv", true)
        val alien = movies.first { it.title == "Alien" }
        BeamLink.noteWatched("beam:${alien.megaNode.id}", true)
        // Closing the host makes Alien's post fail.
        host.close()
        BeamLink.postWatched(context, "beam:${alien.megaNode.id}", true)
        // The failed post took Alien's mark back out of the overlay.
        assertFalse(BeamLink.overlay(movies, shows).first.first { it.title == "Alien" }.watched)
    }

    @Test fun unreachableHostKeepsTheListsAndGoesOffline() = runBlocking {
        val movies = mutableStateOf<List<Movie>>(emptyList())
        val shows = mutableStateOf<List<TvShow>>(emptyList())
        val online = mutableStateOf(true)
        fetchLinkCatalog(context, movies, shows, online)
        // The lists as fetched from the reachable host.
        val kept = movies.value
        host.close()
        fetchLinkCatalog(context, movies, shows, online)
        assertFalse(online.value)
        // The failed fetch leaves the lists as they were and only flips online.
        assertEquals(kept, movies.value)
        setHost("")
        // A blank link_host makes fetchCatalog answer null.
        assertNull(BeamLink.fetchCatalog(context))
    }
}
