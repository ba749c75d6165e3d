package com.example.beam

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.LibraryRepository
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore
import com.example.beam.data.LocalRepository
import com.example.beam.data.MediaParser
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The hub and the movies grid from the app's start, walked by D-pad keys: past the licence gate
 * (test code only) with one local drive, whose scanned catalogue the router opens as "local_hub";
 * its Movies button opens the grid of that catalogue, sorted by title, where the A-Z strip (60+
 * films) jumps to a letter and the Year pill re-sorts it newest first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartGridsTest {
    @get:Rule val tmp = TemporaryFolder()

    // 60 films, three to a word, one year each: Arrow (1950), Arrow Rising (1951), ... Tide Falls (2009).
    private val words = listOf("Arrow", "Bloom", "Cedar", "Dune", "Ember", "Frost", "Grove", "Harbor", "Iris", "Jade",
        "Kite", "Lumen", "Maple", "Noon", "Orbit", "Prism", "Quill", "Raven", "Stone", "Tide")
    private val films = words.flatMap { listOf(it, "$it Rising", "$it Falls") }.mapIndexed { i, t -> t to 1950 + i }

    @Test
    fun fromTheStartThroughTheLocalHubToTheMoviesGrid() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val root = tmp.newFolder("usb")
        films.forEach { (title, year) -> File(root, "Movies/$title ($year).mkv").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1024)) } }
        File(root, "TV Shows/Dark/Season 1/Dark.S01E01.mkv").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1024)) }
        val drive = LocalDrive("file://${root.path}", root.name, File(root, "Movies").path, "Movies",
            File(root, "TV Shows").path, "TV Shows", root.path)
        LocalDrivesStore.save(context, listOf(drive))
        // The catalogue as a scan saves it (RunScan): listed, parsed, stored under "local".
        runBlocking {
            val (movies, shows) = LocalRepository.listBuckets(context, listOf(drive))
            val (m, s) = MediaParser.parseBuckets(movies, shows)
            LibraryRepository.saveCatalog(context, "local", m, s)
        }
        context.getSharedPreferences("licence", Context.MODE_PRIVATE).edit().putString("kind", "unlocked").commit()
        System.setProperty("robolectric.createActivityContexts", "true")
        StartApp.animationsOff()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        try {
            // The hub: its hero shows the first rail's first card, the movie of the day, above the rails.
            reach(activity, "local_hub") { "▶  Play" in it && "Today" in it }
            val hub = StartApp.texts(activity)
            val motd = hub[hub.indexOf("MOVIE OF THE DAY") - 1]
            assertTrue("hero and Today rail on $motd: $hub", motd in titles && hub.indexOf(motd) < hub.indexOf("▶  Play") &&
                hub.indexOf("▶  Play") < hub.indexOf("Today") && "Surprise film" in hub)
            // Up to the top bar's Movies button: the grid of the catalogue, by title.
            moveTo(activity, "up", "Movies")
            StartApp.press(activity, "center")
            reach(activity, "local_movies_grid?genre={genre}") { it.any { t -> t in titles } }
            assertShown(activity, titles.sorted())
            // Into the grid, then up to the header: the Year pill sorts newest first.
            moveTo(activity, "down", "Arrow")
            moveTo(activity, "up", "Year ↓")
            StartApp.press(activity, "center")
            assertShown(activity, films.sortedByDescending { it.second }.map { it.first })
            // Back to the title order; right along the first row into the A-Z strip, down to K: the grid jumps to Kite.
            moveTo(activity, "left", "Title ↑")
            StartApp.press(activity, "center")
            assertShown(activity, titles.sorted())
            moveTo(activity, "down", "Arrow")
            moveTo(activity, "right", "B")
            moveTo(activity, "down", "K")
            StartApp.press(activity, "center")
            assertEquals(listOf("Kite"), focused(activity))
            val shown = shown(activity)
            assertTrue("jumped to K: $shown", "Arrow" !in shown && shown.containsAll(listOf("Kite", "Kite Falls", "Kite Rising")))
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            System.clearProperty("robolectric.createActivityContexts")
        }
    }

    private val titles = films.map { it.first }

    /** Waits (up to 20 s: the catalogue loads on real threads) for [route] with texts that pass [shown]. */
    private fun reach(activity: Activity, route: String, shown: (List<String>) -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline && !(StartApp.route(activity) == route && shown(StartApp.texts(activity)))) StartApp.settle(300)
        assertEquals("route, with ${StartApp.texts(activity)}", route, StartApp.route(activity))
        assertTrue("texts on $route: ${StartApp.texts(activity)}", shown(StartApp.texts(activity)))
    }

    /** Presses [key] until the focused element shows [text] (at most 12 times). */
    private fun moveTo(activity: Activity, key: String, text: String) {
        repeat(12) { if (text in focused(activity)) return; StartApp.press(activity, key) }
        assertTrue("$key to $text, focused: ${focused(activity)}", text in focused(activity))
    }

    /** The titles of the placed posters (a lazy grid keeps some it no longer places), top to bottom. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun shown(activity: Activity): List<String> {
        val view = StartApp.composeView(activity.window.decorView) as ViewRootForTest
        view.measureAndLayoutForTest()
        fun walk(n: SemanticsNode): List<String> = if (!n.layoutInfo.isPlaced) emptyList() else
            (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text }?.filter { it in titles } ?: emptyList()) + n.children.flatMap(::walk)
        return walk(view.semanticsOwner.unmergedRootSemanticsNode)
    }

    /** The grid's visible posters are the first ones of [order]. */
    private fun assertShown(activity: Activity, order: List<String>) {
        val shown = shown(activity)
        assertTrue("a screenful of posters: $shown", shown.size >= 10)
        assertEquals(order.take(shown.size), shown)
    }

    /** The texts under the focused node of the Compose semantics tree. */
    private fun focused(activity: Activity): List<String> {
        val view = StartApp.composeView(activity.window.decorView) as? ViewRootForTest ?: return emptyList()
        fun texts(n: SemanticsNode): List<String> =
            (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + n.children.flatMap(::texts)
        fun find(n: SemanticsNode): SemanticsNode? =
            if (n.config.getOrNull(SemanticsProperties.Focused) == true) n else n.children.firstNotNullOfOrNull(::find)
        return find(view.semanticsOwner.unmergedRootSemanticsNode)?.let(::texts) ?: emptyList()
    }
}
