package com.example.beam

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.EpisodeSourceStore
import com.example.beam.data.Episode
import com.example.beam.data.MegaNode
import com.example.beam.data.Movie
import com.example.beam.data.Season
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.data.await
import com.example.beam.data.standInFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The per-season episode source (SetSeasonEpisodeSource.kt): a switch stores the user's pick and re-sources the season. */
@RunWith(RobolectricTestRunner::class)
class SeasonSourceSwitchTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val standIn = standInFor(app)

    @After
    fun stop() = standIn.close()

    private fun episode(n: Int) = "Miraculous.S01E0$n.mkv".let { Episode(n, null, it, MegaNode(n.toLong(), it, it, null, "mega")) }

    @Test
    fun switchingASeasonToTvdbAndBackReloadsItsTitles() {
        app.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit().putString("tmdb_api_key", "tmdb-test-key").commit()
        val tmdb = TmdbRepository { app }
        // TMDB orders this season by air date, TheTVDB by its own numbering: episode 1 differs.
        val show = TvShow("Miraculous", null, listOf(Season(1, (1..4).map { episode(it) })), tmdbId = 65334)
        val shows = mutableStateOf(listOf(show))
        val linkMode = mutableStateOf(false)
        // An older "tvdb:" entry is replaced by the new pick.
        app.getSharedPreferences("episode_source_v1", Context.MODE_PRIVATE).edit().putString("tvdb:65334:1", "1").commit()
        // The reload at the end replaces the lists with the stored catalogue, which this test has not saved.
        fun switch(tvdb: Boolean) = await {
            shows.value = listOf(show)
            setSeasonEpisodeSource(app, 65334, 1, tvdb, tmdb, shows, linkMode, mutableStateOf(emptyList()), mutableStateOf(emptyList()),
                show, mutableStateOf(emptyList<Movie>()), mutableStateOf(emptyList()), mutableStateOf(false), mutableStateOf(emptyList()))
        }
        switch(false)
        assertFalse(EpisodeSourceStore.usesTvdb(app, 65334, 1))
        assertFalse(app.getSharedPreferences("episode_source_v1", Context.MODE_PRIVATE).contains("tvdb:65334:1"))
        assertEquals("The Bubbler", show.seasons[0].episodes[0].title)
        switch(true)
        assertTrue(EpisodeSourceStore.usesTvdb(app, 65334, 1))
        assertEquals(listOf("Stormy Weather", "The Bubbler", "Mr. Pigeon", "Lady Wifi"), show.seasons[0].episodes.map { it.title })
    }
}
