/*
 * Composes KidsDetailScreen inside a Robolectric ComponentActivity and checks the screen through
 * the compose rule by visible text. show fixes the title, years, genres, overview and one similar
 * title, and takes the seasons, the Play flag and the Play callback from the test. One test checks
 * that seasons take the place of the "More Like This" rail and that an enabled Play calls back
 * once. The other checks that without seasons the rail lists the similar title and that a disabled
 * Play never calls back. close tears the activity down after each test.
 */
package com.example.beam.ui.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.beam.data.ContinueItem
import com.example.beam.data.MegaNode
import com.example.beam.data.Season
import org.junit.Assert.assertEquals
import android.os.Looper
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The kids detail page's rail and Play rules. */
// Compose rule tests keep to the NATIVE sandbox: in the one shared with the activity tests, Compose never gets idle.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DetailRailRulesTest {
    /**
     * An empty compose rule hosts no content itself; show sets the content on its own activity.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The one similar entry; the second test finds it by its title, "Other Film".
     */
    private val similar = listOf(ContinueItem("m2", "Other Film", null, null, MegaNode(1L, "2", "other.mkv", null, "mega"),
        0L, 0L, 0L, null, null, null, "2020", null))

    /**
     * Held so that close can drive the activity through pause, stop and destroy.
     */
    private var activity: ActivityController<ComponentActivity>? = null

    @After
    fun close() {
        activity?.pause()?.stop()?.destroy()
        // Runs whatever the teardown posted to the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(seasons: List<Season>, playEnabled: Boolean, onPlay: () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { activity = it }.get().setContent {
        KidsDetailScreen("Bluey", null, null, listOf("2018"), listOf("Animation"), "Dogs.", "▶  Play", null, playEnabled, onPlay,
            seasons, {}, {}, similar, {}, {})
    }

    @Test
    fun seasonsTakeThePlaceOfTheSimilarRailAndPlayPlays() {
        var plays = 0
        show(listOf(Season(1, emptyList()), Season(2, emptyList())), true) { plays++ }
        compose.onNodeWithText("Seasons").assertExists()
        compose.onNodeWithText("Season 2").assertExists()
        compose.onNodeWithText("More Like This").assertDoesNotExist()
        compose.onNodeWithText("▶  Play").performClick()
        assertEquals(1, plays)
    }

    @Test
    fun withoutSeasonsTheSimilarRailShowsAndADisabledPlayDoesNothing() {
        var plays = 0
        show(emptyList(), false) { plays++ }
        compose.onNodeWithText("More Like This").assertExists()
        compose.onNodeWithText("Other Film").assertExists()
        // The click is dispatched to the disabled button, but the counter must stay at 0.
        compose.onNodeWithText("▶  Play").performClick()
        assertEquals(0, plays)
    }
}
