package com.example.beam.data

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.beam.MovieCandidateSearch
import com.example.beam.TvCandidateSearch
import com.example.beam.applyMovieMatch
import com.example.beam.applyShowMatch
import com.example.beam.data.db.AppDatabase
import com.example.beam.ui.components.FixMatchSheet
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// The sheet is a Compose rule test: it keeps to the NATIVE sandbox (see DriveSetupRulesTest).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class FixMatchTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val standIn = standInFor(app)
    /**
     * Kept so teardown can end the activity the sheet test builds; it stays null in the other
     * test, hence the safe calls.
     */
    private var activity: ActivityController<ComponentActivity>? = null

    @get:Rule val compose = createEmptyComposeRule()

    @After
    fun stop() {
        activity?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        standIn.close()
        AppDatabase.instance?.close()
        AppDatabase.instance = null
    }

    /**
     * The name serves as both id and display name, so the catalogue's stored ids equal these
     * paths.
     */
    private fun node(name: String) = MegaNode(1L, name, name, null, null)

    @Test
    fun aPickedCandidateRematchesAMovieAndAShowInTheCatalogue() {
        val tmdb = TmdbRepository { "tmdb-test-key" }
        // A film matched to the wrong title, and a show not matched at all.
        val movie = Movie("Matrix", null, megaNode = node("Movies/Matrix.mkv"), tmdbId = 603)
        val show = TvShow("Breaking Bad", null, listOf(Season(1, listOf(Episode(1, null, "bb.mkv", node("TV/bb.mkv"))))))
        await { LibraryRepository.saveCatalog(app, "mega", listOf(movie), listOf(show)) }
        val movies = mutableStateOf(listOf(movie))
        val shows = mutableStateOf(listOf(show))
        // Each call makes a new empty state, so the extra lists handed to the apply functions are
        // separate objects.
        val none = { mutableStateOf(emptyList<Movie>()) }
        val noShows = { mutableStateOf(emptyList<TvShow>()) }

        val films = await { MovieCandidateSearch(tmdb)("matrix") }
        assertEquals(listOf("The Matrix (1999)", "The Matrix Reloaded (2003)"), films.map { "${it.title} (${it.year})" })
        // films[1] is The Matrix Reloaded; its id and poster are expected both in the movies state
        // and in the saved catalogue.
        await { applyMovieMatch(movie, app, films[1], "mega", movies, none(), none()) }
        assertEquals(604, movies.value[0].tmdbId)
        val saved = await { LibraryRepository.loadCatalog(app, "mega") }.first.single()
        assertEquals(604 to films[1].posterUrl, saved.tmdbId to saved.posterUrl)

        val tv = await { TvCandidateSearch(tmdb)("breaking") }.single()
        // Only shows and the saved catalogue are asserted on; the other state holders are there
        // because the call takes them.
        await { applyShowMatch(app, show, tv, "mega", tmdb, shows, noShows(), noShows(), mutableStateOf(false), none(), movies, mutableStateOf(true), none()) }
        // The show list is reloaded from the catalogue after the match.
        assertEquals(1396 to tv.posterUrl, shows.value.single().let { it.tmdbId to it.posterUrl })
        assertEquals(1396, await { LibraryRepository.loadCatalog(app, "mega") }.second.single().tmdbId)
    }

    @Test
    fun theSheetListsTheCandidatesAndHandsOverThePick() {
        var picked: TmdbCandidate? = null
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { activity = it }.get().setContent { FixMatchSheet("Fix match: Matrix", "matrix", MovieCandidateSearch(TmdbRepository { "tmdb-test-key" })) { picked = it } }
        // The rows appear only once the search has answered, so the test polls for up to 20 000 ms
        // instead of asserting at once.
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("The Matrix Reloaded (2003)").assertExists() }.isSuccess }
        // After the pick the list must not fail on the results the pick leaves behind.
        compose.onNodeWithText("The Matrix Reloaded (2003)").performClick()
        compose.waitForIdle()
        // The callback got the Reloaded candidate, id 604, and the sheet is then expected to show
        // its empty-result text in place of the old rows.
        assertEquals(604, picked?.id)
        compose.onNodeWithText("No matches found.").assertExists()
    }
}
