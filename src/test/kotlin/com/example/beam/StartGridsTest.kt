package com.example.beam

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.beam.StartApp.Companion.hold
import com.example.beam.StartApp.Companion.reach
import com.example.beam.StartApp.Companion.moveTo
import com.example.beam.StartApp.Companion.focused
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
 * (test code only) with one local drive and kids mode on, the router opens the chooser, whose Local
 * opens that drive's scanned catalogue as "local_hub"; its Movies button opens the grid of that
 * catalogue, sorted by title, where the A-Z strip (60+ films) jumps to a letter and the Year pill
 * re-sorts it newest first. A film held there opens its sheet, whose rows mark it watched and put
 * it in the kids hub.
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
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit().putBoolean("kids_mode", true).commit()
        System.setProperty("robolectric.createActivityContexts", "true")
        StartApp.animationsOff()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        try {
            // Kids mode on: the chooser first, whose Local opens the hub.
            reach(activity, "source_chooser") { "Local" in it }
            moveTo(activity, "down", "Local")
            StartApp.press(activity, "center")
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
            val shown = StartApp.shown(activity, titles)
            assertTrue("jumped to K: $shown", "Arrow" !in shown && shown.containsAll(listOf("Kite", "Kite Falls", "Kite Rising")))
            // Kite held, with no external player installed: its sheet's rows, Details focused; back closes it.
            hold(activity)
            assertTrue("sheet: ${StartApp.texts(activity)}", StartApp.texts(activity).containsAll(listOf("ⓘ  Details", "✓  Mark as watched",
                "↺  Mark as unwatched", "⌕  Fix match…", "＋  Add to Kids", "No external video players found.\nInstall VLC, MX Player or Kodi.")))
            assertEquals(listOf("ⓘ  Details"), focused(activity))
            StartApp.press(activity, "back")
            assertTrue("closed: ${StartApp.texts(activity)}", "ⓘ  Details" !in StartApp.texts(activity))
            // Its rows: Mark as watched badges its poster; Fix match… opens its fix-match sheet, which back closes;
            // Add to Kids puts it in the chooser's kids hub.
            fun row(label: String) { moveTo(activity, "down", "Kite"); hold(activity); moveTo(activity, "down", label); StartApp.press(activity, "center") }
            row("✓  Mark as watched")
            reach(activity, "local_movies_grid?genre={genre}") { it[it.indexOf("Kite") + 1] == "✓" }
            row("⌕  Fix match…")
            reach(activity, "local_movies_grid?genre={genre}") { "Fix match: Kite" in it }
            StartApp.press(activity, "back")
            assertTrue("closed: ${StartApp.texts(activity)}", "Fix match: Kite" !in StartApp.texts(activity))
            row("＋  Add to Kids")
            // Kids mode is on: the flagged film leaves the main library's grid.
            reach(activity, "local_movies_grid?genre={genre}") { "Kite" !in it && "Kite Rising" in it }
            repeat(3) { if (StartApp.route(activity) != "source_chooser") StartApp.press(activity, "back") }
            reach(activity, "source_chooser") { "Kids" in it }
            moveTo(activity, "up", "Kids")
            StartApp.press(activity, "center")
            reach(activity, "kids_hub") { "Kite" in it }
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            System.clearProperty("robolectric.createActivityContexts")
        }
    }

    private val titles = films.map { it.first }

    /** The grid's visible posters are the first ones of [order]. */
    private fun assertShown(activity: Activity, order: List<String>) {
        val shown = StartApp.shown(activity, titles)
        assertTrue("a screenful of posters: $shown", shown.size >= 10)
        assertEquals(order.take(shown.size), shown)
    }
}
