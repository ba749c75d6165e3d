/*
 * Checks TitleLogoRepository against TMDB answers. fetch asks once for a title's logos.
 * prefetchAll then leaves the freshly cached record alone, and artworkUrls builds its list from
 * that cache.
 */
package com.example.beam.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TitleLogoRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val standIn = standInFor(app)

    @After
    fun stop() = standIn.close()

    @Test
    fun logoIsFetchedOnceThenServedFromTheCache() {
        val tmdb = TmdbRepository { "tmdb-test-key" }
        // tmdbId 603 ties this movie to the record that fetch has just stored, which is the record
        // prefetchAll and artworkUrls then use.
        val movie = Movie("The Matrix", "1999", megaNode = MegaNode(1L, "m", "m.mkv", null, "local"), tmdbId = 603)
        val logos = await { TitleLogoRepository.fetch(603, app, true, tmdb) }
        assertEquals(listOf("https://image.tmdb.org/t/p/w500/logo/603.png"), logos)
        // The count taken here must not grow during prefetchAll.
        val asked = standIn.requests.size
        // A fresh record is not fetched again; the artwork list takes its logo and clean backdrop.
        await { TitleLogoRepository.prefetchAll(app, tmdb, listOf(movie), emptyList(), kotlinx.coroutines.sync.Semaphore(2)) }
        assertEquals(asked, standIn.requests.size)
        // The list holds the logo first, then the clean backdrop.
        assertEquals(listOf("https://image.tmdb.org/t/p/w500/logo/603.png", "https://image.tmdb.org/t/p/w780/backdrop/603_clean.jpg"),
            await { TitleLogoRepository.artworkUrls(app, listOf(movie), emptyList()) })
    }
}
