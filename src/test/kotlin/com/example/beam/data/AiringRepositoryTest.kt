package com.example.beam.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiringRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val standIn = standInFor(app)

    @After
    fun stop() = standIn.close()

    @Test
    fun airingStatusComesFromTvdbThenTmdb() {
        val tmdb = TmdbRepository { "tmdb-test-key" }
        // Both prefetches run in one await, which keeps the main looper turning until the second
        // finishes.
        await { AiringRepository.prefetch(app, 65334, "tt4742876", tmdb); AiringRepository.prefetch(app, 1396, "tt0903747", tmdb) }
        assertEquals(Airing("TF1 · Saturday", "Next episode Sat 2 May 2099", null), AiringRepository.cached(app, 65334))
        assertEquals("Ended", AiringRepository.cached(app, 1396)!!.headline)
        // A fresh record is not asked for again.
        val asked = standIn.requests.size
        await { AiringRepository.prefetch(app, 1396, "tt0903747", tmdb) }
        assertEquals(asked, standIn.requests.size)
    }
}
