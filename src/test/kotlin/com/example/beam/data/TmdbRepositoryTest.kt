/*
 * Checks TmdbRepository against the answers served by the standIn. Poster matching sets ids and
 * urls directly on the Movie and TvShow objects, enrichDetails fills in cast and episode titles,
 * and the collection and IMDb lookups return ids. Because the objects change in place, each
 * assertion reads their fields after the awaited call. An empty key must lead to no request.
 */
package com.example.beam.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TmdbRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val standIn = standInFor(app)

    @After
    fun stop() = standIn.close()

    /**
     * Every node has the source local and no uri; only the name changes.
     */
    private fun node(name: String) = MegaNode(1L, name, name, null, "local")

    @Test
    fun titlesOfALoadAreMatchedAndFilledIn() {
        // The key comes from the settings when the repository is built as MainActivity builds it.
        app.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit().putString("tmdb_api_key", "tmdb-test-key").commit()
        // This builder takes the context and reads tmdb_api_key from it, unlike the key lambdas in
        // the other tests.
        val tmdb = TmdbRepository { app }
        val movie = Movie("The Matrix", "1999", megaNode = node("The.Matrix.1999.mkv"))
        val unknown = Movie("No Such Film", "2001", megaNode = node("No.Such.Film.2001.mkv"))
        // Both fetches run inside one await. The unknown title finds no match and keeps a null
        // tmdbId.
        await { tmdb.fetchMoviePoster(movie, app); tmdb.fetchMoviePoster(unknown, app) }
        assertEquals(603, movie.tmdbId)
        assertEquals("https://image.tmdb.org/t/p/w500/poster/603.jpg", movie.posterUrl)
        assertNull(unknown.tmdbId)
        // The second episode spans 2 to 3, so its title becomes both episode titles joined with a
        // slash, as asserted below.
        val show = TvShow("Breaking Bad", null, listOf(Season(1, listOf(
            Episode(1, null, "Breaking.Bad.S01E01.mkv", node("Breaking.Bad.S01E01.mkv")),
            Episode(2, 3, "Breaking.Bad.S01E02E03.mkv", node("Breaking.Bad.S01E02E03.mkv"))))))
        await { tmdb.fetchTvShowPoster(app, show) }
        await { tmdb.enrichDetails(app, listOf(movie), listOf(show), Semaphore(4)) }
        assertEquals(1396, show.tmdbId)
        assertTrue(movie.castJson!!.contains("Keanu Reeves"))
        // Collection 603 lists the parts 603 and 604.
        assertEquals(listOf(603, 604), await { tmdb.fetchMovieCollection(app, 603) }!!.partIds)
        assertEquals("Pilot", show.seasons[0].episodes[0].title)
        assertEquals("Cat's in the Bag... / ...And the Bag's in the River", show.seasons[0].episodes[1].title)
        assertEquals("tt0903747", await { tmdb.fetchImdbId(app, 1396, false) })
    }

    @Test
    fun noKeyLeavesTitlesAsTheyAre() {
        val movie = Movie("The Matrix", "1999", megaNode = node("m.mkv"))
        await { TmdbRepository { "" }.fetchMoviePoster(movie, app) }
        assertNull(movie.tmdbId)
        assertEquals(0, standIn.requests.size)
    }

    @Test
    fun upNextItemsGetTheirEpisodeStill() {
        val show = TvShow("Breaking Bad", null, emptyList(), tmdbId = 1396)
        // The two items differ only in isUpNext, so the one that is not Up Next must come back
        // equal to a freshly built item(false).
        fun item(upNext: Boolean) = ContinueItem("bb", "Breaking Bad", null, null, node("bb.mkv"), 0L, 0L, 0L, null, null, null, null, null,
            isEpisode = true, isUpNext = upNext, seasonNumber = 1, episodeNumber = 2)
        val items = await {
            // The call runs inside coroutineScope. The map links the item's title Breaking Bad to
            // the show and its tmdbId 1396.
            coroutineScope { enrichUpNextStills(listOf(item(true), item(false)), mapOf(show.title to show), Semaphore(2), TmdbRepository { "tmdb-test-key" }, app) }
        }
        assertEquals("Cat's in the Bag...", items[0].episodeTitle)
        // The still url includes the show id and the season number, as 1396_1_.
        assertTrue(items[0].stillUrl!!.startsWith("https://image.tmdb.org/t/p/w300/still/1396_1_"))
        // Only Up Next items are looked up.
        assertEquals(item(false), items[1])
    }
}
