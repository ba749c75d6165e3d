package com.example.beam.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TvdbEpisodesTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val standIn = standInFor(app)

    @After
    fun stop() = standIn.close()

    @Test
    fun seasonsAbsoluteNumbersAndMultiEpisodeFiles() {
        // TheTVDB's default order of a season, keyed by episode number.
        val season = await { TvdbEpisodes.forSeason(1, "tt4742876") }
        assertEquals(listOf(1, 2, 3, 4), season.keys.sorted())
        assertEquals("Stormy Weather", season[1]!!.title)
        assertEquals("https://artworks.thetvdb.com/banners/episodes/295829/1_1.jpg", season[1]!!.stillUrl)
        // Absolute numbers run on across seasons: season 2 episode 1 of Breaking Bad is number 4.
        val absolute = await { TvdbEpisodes.forAbsolute("tt0903747") }
        assertEquals((1..5).toList(), absolute.keys.sorted())
        assertEquals("Seven Thirty-Seven", absolute[4]!!.title)
        assertEquals(1, absolute[4]!!.number)
        // A file holding episodes 1-2 gets both titles and the summed runtime.
        val merged = TvdbEpisodes.merge(season, 1, 2)!!
        assertEquals("Stormy Weather / The Bubbler", merged.title)
        assertEquals(44, merged.runtime)
        // Ids that are not IMDb ids never reach the service.
        val asked = standIn.requests.size
        assertTrue(await { TvdbEpisodes.forSeason(1, "tt12") }.isEmpty())
        assertEquals(asked, standIn.requests.size)
    }
}
