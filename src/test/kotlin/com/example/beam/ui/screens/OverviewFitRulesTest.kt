/*
 * Holds three test classes. OverviewFitRulesTest runs HeroOverviewFitLambda on a real text layout:
 * fit measures the text in a 300 px wide box whose height is a chosen number of line heights, then
 * passes that layout to the lambda. The lambda writes three shared states: a line budget, the
 * fitted text with a styled "more" tail, and whether the overview can expand. HubTopBarPillsTest
 * composes HubTopBar and checks that null callbacks remove the Refresh and source pills.
 * DetailRailMovedTest calls AppNavigationMenuAction directly and reads its Boolean result to tell
 * whether the cast rail has moved.
 */
package com.example.beam.ui.screens

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.beam.AppNavigationMenuAction
import com.example.beam.ui.components.HubTopBar
import com.example.beam.ui.components.RailEntry
import androidx.tv.foundation.lazy.list.TvLazyListState
import org.junit.After
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The hero overview's fitting rule (HeroOverviewFitLambda): a line budget from the height, a "more" tail. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OverviewFitRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * With a density of 1, the 20.sp text and the 300 width are both in plain pixels, and
     * measuring needs no composition.
     */
    private val measurer = TextMeasurer(createFontFamilyResolver(app), Density(1f), LayoutDirection.Ltr)
    private val style = TextStyle(fontSize = 20.sp)
    private val tail = SpanStyle(color = Color.Yellow)
    private val width = 300

    /**
     * -1 means no budget has been set yet; the tests reset it to -1 to force a new fit.
     */
    private val lines = mutableStateOf(-1)
    private val fitted = mutableStateOf(AnnotatedString(""))
    private val expandable = mutableStateOf(false)

    /** Lays [text] out in a box [heightInLines] lines high and runs the fitting on that layout. */
    private fun fit(text: String, heightInLines: Float, forceMore: Boolean = false) {
        // The line height comes from measuring a single "A". The box height is that height times
        // heightInLines, truncated to Int, so 2.5 lines holds two full lines.
        val one = measurer.measure(AnnotatedString("A"), style)
        val lineHeight = one.getLineBottom(0) - one.getLineTop(0)
        val layout = measurer.measure(AnnotatedString(text), style,
            constraints = Constraints(maxWidth = width, maxHeight = (lineHeight * heightInLines).toInt()))
        HeroOverviewFitLambda(text, forceMore, measurer, tail, lines, fitted, expandable).invoke(layout)
    }

    /**
     * Measured with the width only and no height limit, so the count is the number of lines the
     * fitted text really takes.
     */
    private fun lineCount(text: AnnotatedString) =
        measurer.measure(text, style, constraints = Constraints(maxWidth = width)).multiParagraph.lineCount

    @Test
    fun longProseIsCutAtAWordWithinTheBudgetAndEndsInMore() {
        val text = "A retired detective returns to the small coastal town where he grew up, only to find that the " +
            "old lighthouse keeper has vanished and every clue points back to a case he closed thirty years ago."
        fit(text, 2.5f)
        // The half line of the 2.5-line box is dropped, which leaves a budget of 2.
        assertEquals(2, lines.value)
        assertTrue(expandable.value)
        val shown = fitted.value.text
        assertTrue(shown, shown.endsWith("… more"))
        // What is shown before the tail is a prefix of the original, cut and not rewritten.
        assertTrue(text.startsWith(shown.removeSuffix("… more")))
        assertTrue(lineCount(fitted.value) <= 2)
        // Only the tail carries the more style.
        assertEquals(listOf(shown.length - 4 to shown.length), fitted.value.spanStyles.map { it.start to it.end })
    }

    @Test
    fun shortProseStaysWholeUnlessMoreIsForced() {
        fit("A quiet film.", 6f)
        // The budget is capped at four lines.
        assertEquals(4, lines.value)
        assertEquals("A quiet film.", fitted.value.text)
        assertFalse(expandable.value)

        // Resetting the budget makes the lambda fit again on the next call.
        lines.value = -1
        fit("A quiet film.", 6f, forceMore = true)
        // Nothing is cut, so there is no ellipsis; only " more" is appended.
        assertEquals("A quiet film. more", fitted.value.text)
        assertTrue(expandable.value)
    }

    @Test
    fun aSettledBudgetIsNotFittedAgainAndTooShortABoxShowsNothing() {
        // A three-line box settles the budget at 3; "kept" then stands in place of the fitted
        // text.
        fit("A quiet film.", 3f)
        fitted.value = AnnotatedString("kept")
        // The same box height gives the same budget, 3, so the lambda leaves the fitted text
        // alone.
        fit("Another text entirely.", 3f)
        assertEquals("kept", fitted.value.text)

        // A half-line box gives a budget of 0, which differs from 3, so the states are rewritten:
        // empty text, and nothing to expand.
        fit("A quiet film.", 0.5f)
        assertEquals(0, lines.value)
        assertEquals("", fitted.value.text)
        assertFalse(expandable.value)
    }
}

/** The hub's top bar leaves out Refresh and the source pill when the hub passes no action for them. */
// A Compose rule test: it keeps to the NATIVE sandbox (see DriveSetupRulesTest).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class HubTopBarPillsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private var activity: ActivityController<ComponentActivity>? = null

    @After
    fun close() {
        activity?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * "Local" is the source label, which the switch pill shows as "⇄  Local".
     */
    private fun bar(onSwitch: (() -> Unit)?, onRefresh: (() -> Unit)?) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { activity = it }.get().setContent {
            HubTopBar("Local", {}, {}, {}, onSwitch, onRefresh, false)
        }

    @Test
    fun nullActionsHideTheirPills() {
        bar(null, null)
        // Settings is shown whatever is passed for the two nullable actions.
        compose.onNodeWithText("Settings").assertExists()
        compose.onNodeWithText("Refresh").assertDoesNotExist()
        compose.onNodeWithText("⇄  Local").assertDoesNotExist()
    }

    @Test
    fun givenActionsShowTheirPills() {
        var refreshes = 0
        bar({}, { refreshes++ })
        compose.onNodeWithText("⇄  Local").assertExists()
        compose.onNodeWithText("Refresh").performClick()
        assertEquals(1, refreshes)
    }
}

/** The detail page's Back test for a rail (AppNavigationMenuAction 6): moved once its focus or scroll left the first card. */
@RunWith(RobolectricTestRunner::class)
class DetailRailMovedTest {
    /**
     * The list state starts at firstVisible as its first visible index, and focused is the focused
     * card index.
     */
    private fun entry(focused: Int, firstVisible: Int) = RailEntry(TvLazyListState(firstVisible), mutableStateOf(focused))

    /**
     * The rail name is given first, and the cast entry third; the other entries are left at 0, 0.
     * The result is cast to Boolean.
     */
    private fun moved(rail: String?, cast: RailEntry) =
        AppNavigationMenuAction(mutableStateOf(rail), entry(0, 0), cast, entry(0, 0), entry(0, 0), entry(0, 0))() as Boolean

    @Test
    fun aRailCountsAsMovedByFocusOrByScroll() {
        assertFalse(moved("cast", entry(0, 0)))
        assertTrue(moved("cast", entry(2, 0)))
        // A focus past card 0, or a first visible index past 0, counts as moved.
        assertTrue(moved("cast", entry(0, 3)))
        // No focused rail, or another rail than the moved one, is not a move.
        assertFalse(moved(null, entry(2, 3)))
        // With "similar" named, the result is false even though the cast entry has moved.
        assertFalse(moved("similar", entry(2, 3)))
    }
}
