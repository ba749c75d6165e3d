/*
 * Checks AppDatabase and its DAOs: a single instance at schema version 8 that reopens with its
 * rows, refusal of a file whose tables differ, catalog replacement limited to one source, and
 * watch-state writes. closeDatabase runs before and after each test, so every test opens the file
 * anew. The entity builders set the fields the assertions read and pass null for most of the
 * others.
 */
package com.example.beam.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    // Room refuses queries on the main thread, which is the test thread under Robolectric.
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Closing the instance and clearing it both before and after each test keeps an instance
     * opened by an earlier test out of this one.
     */
    @Before
    @After
    fun closeDatabase() {
        AppDatabase.instance?.close()
        AppDatabase.instance = null
    }

    /**
     * The kids flag is the final argument and is what kidsFlags reports. Apart from id, source and
     * title, the other values are fixed.
     */
    private fun movie(id: String, source: String, title: String, kids: Boolean = false) = MovieEntity(
        id, source, title, "2001", null, "n-$id", "$title.mkv", 10L, "file:///$id", null, 7.5, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, kids,
    )

    /**
     * Show keys take the form source::title, the same form episodes use as their showKey.
     */
    private fun show(source: String, title: String, kids: Boolean) = ShowEntity(
        "$source::$title", source, title, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, kids,
    )

    /**
     * Season and episode number follow the show key as positional arguments.
     */
    private fun episode(id: String, source: String, showKey: String, season: Int, number: Int) = EpisodeEntity(
        id, source, showKey, season, number, "$id.mkv", "n-$id", "$id.mkv", 5L, null, null, null, null, null, null, null, null,
    )

    @Test
    fun opensAtVersion8AsOneInstanceAndReopensWithItsSchema() = io {
        val db = AppDatabase.get(context)
        // get hands back the same instance while it is open.
        assertTrue(db === AppDatabase.get(context))
        assertEquals(8, db.openHelper.writableDatabase.version)
        db.watchDao().put(WatchEntity("a", 1L, 2L, false, 0, 3L))
        // Clearing the instance makes the next get open the file again.
        closeDatabase()
        // A second open checks the stored identity hash and finds the row again.
        assertEquals(1L, AppDatabase.get(context).watchDao().get("a")!!.positionMs)
    }

    @Test
    fun aFileWithAnotherSchemaIsRejected() {
        // Creates beam.db by hand with a one-column movies table at version 8, so the version
        // matches but the tables do not.
        val file = context.getDatabasePath("beam.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE movies (mediaId TEXT)")
            it.version = 8
        }
        // The mismatch shows up on the first query as an IllegalStateException whose message names
        // movies.
        val error = runCatching { io { AppDatabase.get(context).watchDao().all() } }.exceptionOrNull()
        assertTrue(error.toString(), error is IllegalStateException && error.message!!.contains("movies"))
    }

    @Test
    fun aSavedCatalogReadsBackAndReplacesOnlyItsSource() = io {
        val dao = AppDatabase.get(context).catalogDao()
        // Rows for the box source are saved first, and the two local replaces that follow must
        // leave them alone.
        dao.replaceCatalog("box", listOf(movie("b1", "box", "Other")), emptyList(), emptyList())
        dao.replaceCatalog("local", listOf(movie("old", "local", "Gone")), emptyList(), emptyList())
        // The second replace for local drops Gone and stores two movies, one show and one episode.
        dao.replaceCatalog(
            "local",
            listOf(movie("m2", "local", "Zulu"), movie("m1", "local", "Alpha", kids = true)),
            listOf(show("local", "Show", kids = true)),
            listOf(episode("e1", "local", "local::Show", 1, 2)),
        )
        // movies returns rows sorted by title, so Alpha comes before Zulu whatever the insert
        // order.
        assertEquals(listOf("Alpha", "Zulu"), dao.movies("local").map { it.title })
        assertEquals(listOf("Other"), dao.movies("box").map { it.title })
        assertEquals(2, dao.episodeById("e1")!!.episodeNumber)
        // kidsFlags maps both the movie ids and the show keys of one source to their kids flags.
        assertEquals(mapOf("m1" to true, "m2" to false, "local::Show" to true), dao.kidsFlags("local"))

        dao.updateMovieMatch(mediaId = "m1", tmdbId = 42, poster = "p", backdrop = null, genres = "18", rating = 8.0, overview = "o")
        dao.updateEpisodeTmdb("e1", "Pilot", null, null, 44, null, 7.0)
        // Season 2 holds nothing of e1, which is in season 1, so Pilot is still read below.
        // clearShowEpisodeMeta then clears it for the whole show.
        dao.clearSeasonEpisodeMeta("local::Show", 2)
        val m1 = dao.movieById("m1")!!
        assertEquals(listOf<Any?>(42, "p", "18", 8.0), listOf(m1.tmdbId, m1.posterUrl, m1.genreIds, m1.rating))
        assertEquals("Pilot", dao.episodeById("e1")!!.tmdbTitle)
        dao.clearShowEpisodeMeta("local::Show")
        assertNull(dao.episodeById("e1")!!.tmdbTitle)
    }

    @Test
    fun watchStateWrites() = io {
        val dao = AppDatabase.get(context).watchDao()
        dao.put(WatchEntity("x", 60_000L, 5_400_000L, false, 2, 1L))
        // Passing 0 as the duration keeps the stored one; the position goes back to 0.
        dao.markWatched(0L, 99L, "x")
        // Marking also sets watched, raises the play count from 2 to 3 and stores 99 in the last
        // field.
        assertEquals(WatchEntity("x", 0L, 5_400_000L, true, 3, 99L), dao.get("x"))
        // An id with no row gets a new one with the given duration and a play count of 1.
        dao.markWatched(1_000L, 100L, "new")
        assertEquals(WatchEntity("new", 0L, 1_000L, true, 1, 100L), dao.get("new"))
        dao.clear("x")
        assertNull(dao.get("x"))
        // clear removes only x.
        assertEquals(listOf("new"), dao.all().map { it.mediaId })
    }
}
