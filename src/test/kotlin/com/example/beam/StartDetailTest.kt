package com.example.beam

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.beam.StartApp.Companion.keys
import com.example.beam.StartApp.Companion.tab
import com.example.beam.StartApp.Companion.hold
import com.example.beam.StartApp.Companion.moveTo
import com.example.beam.StartApp.Companion.focused
import com.example.beam.StartApp.Companion.reach
import com.example.beam.data.EpisodeSourceStore
import com.example.beam.data.SeedboxManager
import com.example.beam.data.db.AppDatabase
import com.example.beam.hosts.MetadataStandIn
import com.example.beam.hosts.SeedboxStandIn
import com.example.beam.sources.installRclone
import java.io.File
import kotlinx.coroutines.Dispatchers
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
 * Detail pages, seasons and episodes from the app's start, by D-pad keys: past the licence gate (test
 * code only) the seedbox hub's Movies grid opens The Matrix, whose page shows its meta line, OMDb
 * ratings, TMDB cast and the "More from your library" rail; that rail opens The Matrix Reloaded (its
 * collection rail), where Keanu Reeves' cast sheet lists both films. The Matrix's Fix Match, picking
 * The Matrix Reloaded, stores that match in the catalogue and the film's page shows it. The TV Shows grid opens
 * Miraculous: Cristina Vee's cast sheet (shows only) opens it again; its season's episodes in TMDB's order with their ratings, and the season menu (a held
 * center) switches the season to TheTVDB, whose order the season then shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartDetailTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun fromTheStartAFilmsDetailItsCastAndAShowsSeasons() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installRclone(context)
        val files = tmp.newFolder("seedbox")
        (listOf("Movies/The Matrix (1999).mkv", "Movies/The Matrix Reloaded (2003).mkv") +
            (1..4).map { "TV Shows/Miraculous/Season 1/Miraculous.S01E0$it.mkv" })
            .forEach { File(files, it).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) } }
        SeedboxStandIn(files, "alice", "secret").use { box ->
            MetadataStandIn().use { meta ->
                context.getSharedPreferences("licence", Context.MODE_PRIVATE).edit().putString("kind", "unlocked").commit()
                context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE).edit()
                    .putString("seedbox_host", box.url).putString("seedbox_user", "alice").putString("seedbox_pass", "secret")
                    .putString("metadata_base_url", meta.baseUrl).putString("tmdb_api_key", "tmdb-test-key")
                    .putString("omdb_api_key", "omdb-test-key").commit()
                System.setProperty("robolectric.createActivityContexts", "true")
                StartApp.animationsOff()
                val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
                val a = controller.get()
                try {
                    reach(a, "box_hub", "The Matrix")
                    moveTo(a, "up", "Movies")
                    keys(a, "center")
                    reach(a, "box_movies_grid?genre={genre}", "The Matrix")
                    moveTo(a, "down", "The Matrix")
                    keys(a, "center")
                    reach(a, "detail/{idx}", "Keanu Reeves")
                    val film = StartApp.texts(a)
                    assertTrue("film: $film", film.containsAll(listOf("The Matrix", "1999", "IMDb 8.2", "🍅 83%", "Metascore 73", "Keanu Reeves", "Neo")))
                    moveTo(a, "down", "The Matrix Reloaded")
                    assertTrue("rails: ${StartApp.texts(a)}", "More from your library" in StartApp.texts(a))
                    keys(a, "center")
                    reach(a, "detail/{idx}", "IMDb 7.0")
                    moveTo(a, "down", "Keanu Reeves")
                    keys(a, "center")
                    reach(a, "detail/{idx}", "Starring: Keanu Reeves")
                    val sheet = StartApp.texts(a).let { it.drop(it.indexOf("Starring: Keanu Reeves")) }
                    assertTrue("sheet: $sheet", sheet.containsAll(listOf("The Matrix (1999)", "The Matrix Reloaded (2003)")))
                    // Back closes the sheet, over the page.
                    keys(a, "back")
                    assertTrue("closed: ${StartApp.texts(a)}", "Starring: Keanu Reeves" !in StartApp.texts(a) && StartApp.route(a) == "detail/{idx}")
                    repeat(8) { if (StartApp.route(a) != "box_hub") keys(a, "back") }
                    // Fix match on The Matrix: the keyboard's Tab leaves the sheet's search field for its candidates.
                    moveTo(a, "up", "Movies"); keys(a, "center")
                    reach(a, "box_movies_grid?genre={genre}", "The Matrix"); moveTo(a, "down", "The Matrix"); keys(a, "center")
                    reach(a, "detail/{idx}", "Keanu Reeves"); moveTo(a, "right", "⌕ Fix Match"); keys(a, "center")
                    reach(a, "detail/{idx}", "The Matrix Reloaded (2003)"); tab(a); tab(a)
                    moveTo(a, "down", "The Matrix Reloaded (2003)"); keys(a, "center")
                    StartApp.settle(3000)
                    val row = runBlocking(Dispatchers.IO) { AppDatabase.get(context).catalogDao().movies("box") }.single { it.title == "The Matrix" }
                    assertTrue("${row.tmdbId} ${row.posterUrl}", row.tmdbId == 604 && row.posterUrl!!.endsWith("/poster/604.jpg"))
                    // The open page keeps its snapshot; opened again from the grid, it shows the new match's details.
                    keys(a, "back"); moveTo(a, "down", "The Matrix"); keys(a, "center")
                    reach(a, "detail/{idx}", "Neo and the rebels fight on.")
                    repeat(8) { if (StartApp.route(a) != "box_hub") keys(a, "back") }
                    moveTo(a, "up", "Movies")
                    moveTo(a, "right", "TV Shows")
                    keys(a, "center")
                    reach(a, "box_tv_shows_grid", null)
                    moveTo(a, "down", "Miraculous")
                    keys(a, "center")
                    reach(a, "detail/{idx}", "Season 1")
                    val show = StartApp.texts(a)
                    assertTrue("show: $show", show.containsAll(listOf("Miraculous", "IMDb 7.9", "Seasons", "Season 1")))
                    // The season's episodes, numbered by TMDB (by air date), with their IMDb ratings.
                    // Cristina Vee is only in shows: her sheet lists Miraculous, focused, and center opens its page.
                    moveTo(a, "down", "Cristina Vee"); keys(a, "center")
                    reach(a, "detail/{idx}", "Starring: Cristina Vee")
                    assertTrue("sheet: ${StartApp.texts(a)}", focused(a).any { "Miraculous" in it })
                    keys(a, "center")
                    assertTrue("page: ${StartApp.texts(a)}", "Starring: Cristina Vee" !in StartApp.texts(a) && "Season 1" in StartApp.texts(a))
                    moveTo(a, "down", "Cristina Vee"); keys(a, "up", "center")
                    // The ratings arrive after the episodes (until then a card shows its runtime).
                    reach(a, "episodes_grid") { "Stormy Weather" in it && "★ 7.4" in it }
                    assertEquals(listOf("1", "The Bubbler", "★ 7.4"), episode(a, "1"))
                    // Held center on the season: its menu switches the season to TheTVDB, which reloads its episodes from there.
                    keys(a, "back"); hold(a)
                    val asked = meta.requests.size
                    moveTo(a, "down", "⇄  Episodes from TheTVDB"); keys(a, "center")
                    StartApp.settle(3000)
                    assertTrue(EpisodeSourceStore.usesTvdb(context, 65334, 1))
                    assertTrue(meta.requests.toString(), meta.requests.drop(asked).any { "api4.thetvdb.com/v4/series/295829/episodes" in it })
                    // Opened again, the season numbers its episodes in TheTVDB's (production) order.
                    keys(a, "center")
                    reach(a, "episodes_grid", "Stormy Weather")
                    assertEquals(listOf("1", "Stormy Weather"), episode(a, "1").take(2))
                    // The page's Watched button asks for the bulk-watch dialog, whose row marks every episode.
                    keys(a, "back", "up")
                    moveTo(a, "right", "✓ Watched"); keys(a, "center")
                    assertEquals(listOf("✓  Mark all episodes watched"), focused(a)); keys(a, "center")
                    reach(a, "detail/{idx}", "↺ Unwatched")
                    moveTo(a, "down", "Season 1"); keys(a, "center")
                    reach(a, "episodes_grid", "✓ Watched")
                } finally {
                    controller.pause().stop().destroy()
                    shadowOf(Looper.getMainLooper()).idle()
                    SeedboxManager.all.forEach { it.stop() }
                    System.clearProperty("robolectric.createActivityContexts")
                }
            }
        }
    }

    /** The texts of the episode numbered [n] on the episodes grid: its number, title and rating. */
    private fun episode(a: Activity, n: String) = StartApp.texts(a).let { it.drop(it.indexOf(n)).take(3) }
}
