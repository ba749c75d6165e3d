/*
 * Checks OmdbRepository.fetch: ratings parsed from the response, a cache that answers repeated ids
 * without new requests, a daily lookup cap counted in beam_settings, and no request at all without
 * a key.
 */
package com.example.beam.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OmdbRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val standIn = standInFor(app)
    /**
     * The lambda supplies the API key. The last test shows that an empty key stops every lookup.
     */
    private val omdb = OmdbRepository { "omdb-test-key" }

    @After
    fun stop() = standIn.close()

    @Test
    fun ratingsComeFromOmdbOnceThenFromTheCache() {
        val meta = await { omdb.fetch("tt0133093", app) }!!
        assertEquals(8.2, meta.imdbRating!!, 0.0)
        assertEquals(83, meta.rtScore)
        assertEquals("R", meta.rated)
        // Because the request count is taken before the repeat fetch and is unchanged after it,
        // the second answer must have come from the cache.
        val asked = standIn.requests.size
        assertEquals(meta, await { omdb.fetch(" tt0133093".trim(), app) })
        assertEquals(asked, standIn.requests.size)
        // An id OMDb does not know is cached as an empty answer.
        assertNull(await { omdb.fetch("tt0000001", app) }!!.imdbRating)
    }

    @Test
    fun theDailyCapStopsLookupsAt950() {
        // The day is epoch milliseconds divided by 86,400,000. It is stored with a count of 949,
        // so one lookup is left: it takes the count to 950, and the next new id returns null
        // without a request.
        val day = System.currentTimeMillis() / 86_400_000L
        app.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
            .putLong("omdb_budget_day", day).putInt("omdb_budget_count", 949).commit()
        assertEquals(8.0, await { omdb.fetch("tt0114709", app) }!!.imdbRating!!, 0.0)
        val asked = standIn.requests.size
        assertNull(await { omdb.fetch("tt0441773", app) })
        assertEquals(asked, standIn.requests.size)
        // A new day starts a new count.
        app.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit().putLong("omdb_budget_day", day - 1).commit()
        assertEquals(7.3, await { omdb.fetch("tt0441773", app) }!!.imdbRating!!, 0.0)
    }

    @Test
    fun noKeyNoLookup() {
        assertNull(await { OmdbRepository { "" }.fetch("tt0234215", app) })
        assertEquals(0, standIn.requests.size)
    }
}
