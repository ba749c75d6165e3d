/*
 * Parses a fixed listing of MegaNode paths with MediaParser.parseNodes, saves the result as the
 * "mega" source's catalogue through LibraryRepository and reads it back. The tests check three
 * things: the titles, ids and season and episode layout survive the round trip; enrichment and
 * flags kept in the store can be copied onto a newly parsed listing; and watch records written
 * through the DAO drive the Continue Watching and Up Next rows built from the reloaded catalogue.
 */
package com.example.beam.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.db.AppDatabase
import com.example.beam.data.db.WatchEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogFlowTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Runs each test body blocking on Dispatchers.IO, so the repository and DAO calls run off the
     * Robolectric main thread.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * AppDatabase.instance is shared across the process; closing it and setting it to null makes
     * the next test's AppDatabase.get start from a new database instead of this test's rows.
     */
    @After
    fun closeDatabase() {
        AppDatabase.instance?.close()
        AppDatabase.instance = null
    }

    /**
     * The second MegaNode argument is the full path, which becomes the item's id (checked for
     * Alien below); the third is the file name alone.
     */
    private val listing = listOf(
        "Movies/The.Matrix.1999.1080p.BluRay.x264.mkv",
        "Movies/Alien (1979)/movie.mkv",
        "Movies/Inception.2010.mkv",
        "Misc/holiday_clip.avi",
        "TV/Breaking Bad/Season 1/Breaking.Bad.S01E01.Pilot.720p.mkv",
        "TV/Breaking Bad/Season 1/Breaking.Bad.S01E02.mkv",
        "TV/Breaking Bad/Season 1/Breaking.Bad.S01E03.mkv",
        "TV/Breaking Bad/Season 2/breaking_bad_s02e01-e02.mkv",
        "TV/Doctor Who (2005)/Doctor.Who.2005.S01E01.mkv",
        "TV/Doctor Who (2005)/Doctor.Who.2005.S01E02.mkv",
        "TV/Doctor Who (2005)/Doctor.Who.2005.1x03.mkv",
        "TV/Doctor Who (2005)/Specials/Doctor.Who.S00E01.mkv",
    ).map { MegaNode(7L, it, it.substringAfterLast('/'), null, null) }

    /**
     * Each call parses afresh, so the second parse in the carry-over test yields objects that have
     * never seen the saved enrichment.
     */
    private fun parsed() = MediaParser.parseNodes(listing)

    @Test
    fun aListingIsSavedAsTheSourcesCatalogAndReadBack() = io {
        val (movies, shows) = parsed()
        LibraryRepository.saveCatalog(context, "mega", movies, shows)
        val (m, s) = LibraryRepository.loadCatalog(context, "mega")
        // Titles are cleaned from release names and folders: dots, year and quality tags drop out,
        // underscores become spaces, and "holiday clip" sorts last because lowercase follows
        // uppercase.
        assertEquals(listOf("Alien", "Inception", "The Matrix", "holiday clip"), m.map { it.title }.sorted())
        // A file named movie.mkv takes its title from its folder, yet the id keeps the full path.
        assertEquals("Movies/Alien (1979)/movie.mkv", m.first { it.title == "Alien" }.megaNode.id)
        // Breaking Bad's s02e01-e02 file is expected as one episode labelled 1–2; Doctor Who loses
        // its (2005), its Specials folder becomes season 0, and 1x03 counts as S01E03.
        assertEquals(mapOf("Breaking Bad" to listOf(1 to listOf("1", "2", "3"), 2 to listOf("1–2")),
                "Doctor Who" to listOf(0 to listOf("1"), 1 to listOf("1", "2", "3"))),
            s.associate { show -> show.title to show.seasons.map { it.number to it.episodes.map { e -> e.numberLabel } } })
        assertTrue(LibraryRepository.hasCatalog(context, "mega"))
        assertFalse(LibraryRepository.hasCatalog(context, "box"))
    }

    @Test
    fun enrichmentAndKidsFlagsCarryOverARebuild() = io {
        val (movies, shows) = parsed()
        movies.first { it.title == "Inception" }.apply { castJson = "[cast]"; inKids = true }
        shows.first { it.title == "Doctor Who" }.apply { castJson = "[who]"; seasonPostersJson = "{\"1\":\"p1\"}" }
        shows.first { it.title == "Breaking Bad" }.seasons[0].episodes[0].title = "Pilot"
        LibraryRepository.saveCatalog(context, "mega", movies, shows)

        // A fresh listing knows none of it until carried over.
        val (fresh, freshShows) = parsed()
        // Copies cast, kids flag, season posters and episode titles from the stored catalogue onto
        // the fresh objects, matched by title.
        LibraryRepository.carryOverEnrichment(context, "mega", fresh, freshShows)
        val inception = fresh.first { it.title == "Inception" }
        assertEquals("[cast]" to true, inception.castJson to inception.inKids)
        val who = freshShows.first { it.title == "Doctor Who" }
        assertEquals("[who]" to "{\"1\":\"p1\"}", who.castJson to who.seasonPostersJson)
        assertEquals("Pilot", freshShows.first { it.title == "Breaking Bad" }.seasons[0].episodes[0].title)
        // Alien had no enrichment saved, so nothing is carried onto it and its cast stays null.
        assertEquals(null, fresh.first { it.title == "Alien" }.castJson)
    }

    @Test
    fun storedWatchStateFeedsContinueWatchingAndUpNext() = io {
        val (movies, shows) = parsed()
        LibraryRepository.saveCatalog(context, "mega", movies, shows)
        val bb = shows.first { it.title == "Breaking Bad" }.seasons[0].episodes
        val dao = AppDatabase.get(context).watchDao()
        // Marking Breaking Bad's first episode watched is what the Up Next row below is expected
        // to turn into episode 2.
        dao.markWatched(2_700_000, 1_000, LibraryRepository.mediaId(bb[0].megaNode))
        dao.put(WatchEntity(LibraryRepository.mediaId(movies.first { it.title == "Alien" }.megaNode), 600_000, 7_000_000, false, 0, 2_000))

        val (m, s) = LibraryRepository.loadCatalog(context, "mega")
        // Only Alien is expected in Continue Watching: the finished Breaking Bad episode does not
        // appear there, while Alien's stored entry does.
        assertEquals(listOf("Alien"), LibraryRepository.buildContinue(m, s).map { it.title })
        assertEquals(listOf("Breaking Bad" to 2), LibraryRepository.buildUpNext(s).map { it.title to it.episodeNumber })
    }
}
