package com.example.beam

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import com.example.beam.StartApp.Companion.moveTo
import com.example.beam.StartApp.Companion.focused
import com.example.beam.StartApp.Companion.reach
import com.example.beam.data.LibraryRepository
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore
import com.example.beam.data.LocalRepository
import com.example.beam.data.MediaParser
import com.example.beam.data.setMovieKidsBlock
import com.example.beam.data.setShowKidsBlock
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
 * The local hub's rails, the genre and TV grids and the kids hub from the app's start, walked by
 * D-pad keys: with kids mode on the router opens the source chooser; Local opens the hub, whose
 * cards open detail pages and whose genre card opens the genre's grid; TV Shows opens the shows
 * grid, whose Surprise pill opens a show's page; the chooser's Kids button opens the kids hub, whose
 * titles open their kids detail pages.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartHubsTest {
    @get:Rule val tmp = TemporaryFolder()

    // Title, year, TMDB genres (16 Animation, 18 Drama, 28 Action), kids flag.
    private val films = listOf(Film("Toy Meadow", 1995, 16, kids = true), Film("Paper Boats", 2003, 16, kids = true),
        Film("Iron Harbor", 1988, 28), Film("Night Ledger", 2011, 18), Film("Cold Courtyard", 2015, 18, 28), Film("Quiet Fields", 1979, 18))
    private val shows = listOf("Dark", "Bluey Days", "Harbor Watch")
    private data class Film(val title: String, val year: Int, val genres: List<Int>, val kids: Boolean) {
        constructor(title: String, year: Int, vararg genres: Int, kids: Boolean = false) : this(title, year, genres.toList(), kids)
    }

    @Test
    fun fromTheStartThroughTheHubsAndGrids() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val root = tmp.newFolder("usb")
        films.forEach { File(root, "Movies/${it.title} (${it.year}).mkv").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1024)) } }
        shows.forEach { File(root, "TV Shows/$it/Season 1/${it.replace(' ', '.')}.S01E01.mkv").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1024)) } }
        val drive = LocalDrive("file://${root.path}", root.name, File(root, "Movies").path, "Movies",
            File(root, "TV Shows").path, "TV Shows", root.path)
        LocalDrivesStore.save(context, listOf(drive))
        // The catalogue as a scan saves it, with the genres TMDB gives; then the kids flags as the title menus set them.
        runBlocking {
            val (movies, parsedShows) = LocalRepository.listBuckets(context, listOf(drive))
            val (m, s) = MediaParser.parseBuckets(movies, parsedShows)
            LibraryRepository.saveCatalog(context, "local", m.onEach { mv -> mv.genreIds = films.first { it.title == mv.title }.genres }, s)
            m.filter { mv -> films.first { it.title == mv.title }.kids }.forEach { LibraryRepository.setMovieKidsBlock(context, mediaIdOf(it.megaNode), true) }
            LibraryRepository.setShowKidsBlock(context, LibraryRepository.showKey("local", "Bluey Days"), true)
        }
        context.getSharedPreferences("licence", Context.MODE_PRIVATE).edit().putString("kind", "unlocked").commit()
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit().putBoolean("kids_mode", true).commit()
        System.setProperty("robolectric.createActivityContexts", "true")
        StartApp.animationsOff()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        try {
            reach(activity, "source_chooser") { "Local" in it && "Kids" in it }
            moveTo(activity, "down", "Local")
            StartApp.press(activity, "center")
            // The hub: down from the hero's Play to the Today rail's movie of the day, whose card opens its page.
            reach(activity, "local_hub") { "▶  Play" in it && "Today" in it }
            moveTo(activity, "down", "MOVIE OF THE DAY")
            val motd = focused(activity).first()
            StartApp.press(activity, "center")
            reach(activity, "detail/{idx}") { motd in it }
            // Back on the hub: the first key takes focus to the hero's Play (the rail's return focus is asked
            // for before the rails are laid out here); down to the Today rail again.
            backTo(activity, "local_hub")
            moveTo(activity, "right", "▶  Play")
            moveTo(activity, "down", "MOVIE OF THE DAY")
            StartApp.press(activity, "right")
            assertTrue("${focused(activity)}", "Surprise film" in focused(activity))
            StartApp.press(activity, "down")
            assertTrue("${focused(activity)}", focused(activity).first() in shows)
            StartApp.press(activity, "down")
            assertTrue("${focused(activity)}", focused(activity).first().matches(Regex("\\d{4}s")))
            StartApp.press(activity, "down")
            moveTo(activity, "left", "Drama")
            assertEquals(listOf("Drama", "3 movies"), focused(activity))
            // The genre card opens the movies grid filtered to that genre; its pill clears the filter.
            StartApp.press(activity, "center")
            reach(activity, "local_movies_grid?genre={genre}") { "Drama  ✕" in it }
            assertEquals(listOf("Cold Courtyard", "Night Ledger", "Quiet Fields"), StartApp.shown(activity, titles))
            header(activity, "Cold Courtyard", "Drama  ✕")
            StartApp.press(activity, "center")
            // Kids mode is on: the films flagged for Kids have left the main library.
            assertEquals(films.filter { !it.kids }.map { it.title }.sorted(), StartApp.shown(activity, titles))
            // Settings' Show Genres switched off: back on the hub, the decades are the last rail; Back there brings
            // the hub to the top with the featured title (the movie of the day) and its Play focused.
            backTo(activity, "local_hub")
            moveTo(activity, "right", "▶  Play")
            moveTo(activity, "up", "Movies")
            moveTo(activity, "right", "Settings")
            StartApp.press(activity, "center")
            reach(activity, "settings", "TMDB API Key")
            moveTo(activity, "down", "Show Genres")
            StartApp.press(activity, "center")
            backTo(activity, "local_hub")
            moveTo(activity, "right", "▶  Play")
            moveTo(activity, "down", "MOVIE OF THE DAY")
            repeat(3) { StartApp.press(activity, "down") }
            assertTrue("${focused(activity)}", focused(activity).first().matches(Regex("\\d{4}s")))
            StartApp.press(activity, "back")
            assertEquals(listOf("▶  Play"), focused(activity))
            val hero = StartApp.texts(activity)
            assertTrue("hero: $hero", hero.indexOf(motd) in 0 until hero.indexOf("▶  Play"))
            // Up to the top bar: TV Shows opens the shows grid, whose Surprise pill opens a show's page.
            moveTo(activity, "up", "Movies")
            moveTo(activity, "right", "TV Shows")
            StartApp.press(activity, "center")
            reach(activity, "local_tv_shows_grid") { "Surprise" in it }
            assertEquals((shows - "Bluey Days").sorted(), StartApp.shown(activity, titles))
            header(activity, "Dark", "Surprise")
            StartApp.press(activity, "center")
            reach(activity, "detail/{idx}") { "TV SHOW" in it && it.any { t -> t in shows } }
            // Back to the chooser; its Kids button opens the kids hub, with the kids titles alone.
            backTo(activity, "source_chooser")
            moveTo(activity, "up", "Kids")
            StartApp.press(activity, "center")
            reach(activity, "kids_hub") { "Toy Meadow" in it }
            assertEquals(setOf("Toy Meadow", "Paper Boats", "Bluey Days"), StartApp.texts(activity).filter { it in titles }.toSet())
            // A kids show's page: down from Play enters the Seasons rail, whose season opens its episodes; back, the
            // screen laid out after each message as a TV's drawn frames would, returns to the season, and back again to Play.
            moveTo(activity, "down", "Bluey Days")
            StartApp.press(activity, "center")
            reach(activity, "detail/{idx}") { "Seasons" in it }
            StartApp.press(activity, "down")
            assertEquals(listOf("1", "Season 1"), focused(activity))
            StartApp.press(activity, "center")
            reach(activity, "episodes_grid") { "Episode 1" in it }
            // Held, the episode's kids menu marks it watched.
            StartApp.hold(activity)
            moveTo(activity, "down", "✓  Mark as watched")
            StartApp.press(activity, "center")
            reach(activity, "episodes_grid") { "✓ Watched" in it }
            listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { activity.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
            repeat(100) { shadowOf(Looper.getMainLooper()).runOneTask(); focused(activity) }
            assertEquals(listOf("1", "Season 1"), focused(activity))
            StartApp.press(activity, "back")
            assertEquals(listOf("▶  Play"), focused(activity))
            // A kids film's page: down from Play enters More Like This, up returns to Play.
            backTo(activity, "kids_hub")
            moveTo(activity, "down", "Paper Boats")
            StartApp.press(activity, "center")
            reach(activity, "detail/{idx}") { "More Like This" in it }
            StartApp.press(activity, "down")
            assertEquals(listOf("Toy Meadow"), focused(activity))
            StartApp.press(activity, "up")
            assertEquals(listOf("▶  Play"), focused(activity))
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            System.clearProperty("robolectric.createActivityContexts")
        }
    }

    private val titles = films.map { it.title } + shows

    /** From the grid's first poster [first], up into the header and along it to the pill [pill]. */
    private fun header(activity: Activity, first: String, pill: String) {
        moveTo(activity, "down", first)
        StartApp.press(activity, "up")
        moveTo(activity, "left", "⌕  Search")
        moveTo(activity, "right", pill)
    }

    /** Presses Back until [route] shows (a page first takes focus back to its top). */
    private fun backTo(activity: Activity, route: String) {
        repeat(6) { if (StartApp.route(activity) != route) StartApp.press(activity, "back") }
        assertEquals(route, StartApp.route(activity))
    }
}
