/*
 * Checks buildRows, which sorts continue-watching items into launcher rows, and publishRows, which
 * writes those rows into a TvProviderStandIn registered before each test. Cards get local PNG art
 * so image loading needs no network. Publishing runs through offMain, which pumps the main looper
 * while a background thread works. The publishing test makes three calls in order: create, prune
 * one card, then clear everything with a null map.
 */
package com.example.beam.server

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.tv.TvContract
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.example.beam.buildRows
import com.example.beam.data.ContinueItem
import com.example.beam.data.LauncherRows
import com.example.beam.data.MegaNode
import com.example.beam.hosts.TvProviderStandIn
import com.example.beam.publishRows
import java.io.File
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home-screen rows: which items go to which row, and what publishing leaves in the provider. */
@RunWith(RobolectricTestRunner::class)
class HomeRowsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var tv: TvProviderStandIn

    @Before
    fun setUp() {
        tv = TvProviderStandIn.register()
        // Shared LauncherRows state, reset before each test so publishing here starts from the
        // same setting.
        LauncherRows.holdWrites = false
    }

    /**
     * Runs [block] off the main thread, as the app does (Dispatchers.IO), while the main looper
     * runs: Coil, which loads the card art, hands work to the main thread.
     */
    private fun <T> offMain(block: suspend () -> T): T {
        // supplyAsync runs the block on the common pool; runBlocking bridges the suspend call
        // there.
        val done = CompletableFuture.supplyAsync { runBlocking { block() } }
        // Steps the paused main looper 10 ms at a time until the future finishes; a failure in the
        // block still ends the loop and is rethrown by get.
        while (!done.isDone) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        return done.get()
    }

    /** A backdrop image on disk, so cards render without the network. */
    private fun art(name: String): String {
        val file = File(ctx.cacheDir, "$name.png")
        Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF336699.toInt()) }
            .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        return Uri.fromFile(file).toString()
    }

    private fun item(id: String, recency: Long, node: MegaNode = MegaNode(1, id, "$id.mkv", "file:///m/$id.mkv", null)) =
        ContinueItem(id, "Title $id", null, null, node, 60_000, 600_000, recency,
            art(id), null, null, "2020", null, tmdbId = id.hashCode())

    private fun megaItem(id: String, recency: Long) = item(id, recency, MegaNode(1, id, "$id.mkv", null, null))

    @Test
    fun rowsTakeTheirItemsAsTheRulesSay() = runBlocking {
        // Recencies 10, 30 and 20: newest first would give m, b, a before any filtering.
        val local = item("a", 10)
        val mega = megaItem("m", 30)
        val box = item("b", 20, MegaNode(1, "b", "b.mkv", null, "box1"))
        // Positional call: the MEGA item goes in the first list, the local and box items in the
        // next two, and u in the second state holder.
        val rows = buildRows(
            false, listOf(mega), listOf(local), listOf(box), emptyList(), 0, emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), listOf(mega, local),
            mutableStateOf(emptyList()), mutableStateOf(listOf(item("u", 5))), mutableStateOf(emptyList()),
            mutableStateOf(false), mutableStateOf(emptyList()),
        )
        // Without MEGA its items stay out; the rest is newest first.
        assertEquals(listOf("b", "a"), rows.getValue(LauncherRows.Row.CONTINUE).map { it.mediaId })
        assertEquals(listOf("u"), rows.getValue(LauncherRows.Row.UP_NEXT).map { it.mediaId })
        // A row that is not built is missing from the map, not present and empty.
        assertFalse(rows.containsKey(LauncherRows.Row.KIDS_CONTINUE))

        // The per-source lists are emptied and the sixteenth argument switched to true. The kids
        // rows then come from the twelfth list, where the MEGA item is again dropped.
        val kidsRows = buildRows(
            false, emptyList(), emptyList(), emptyList(), emptyList(), 0, emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), listOf(mega, local),
            mutableStateOf(emptyList()), mutableStateOf(emptyList()), mutableStateOf(emptyList()),
            mutableStateOf(true), mutableStateOf(emptyList()),
        )
        assertEquals(listOf("a"), kidsRows.getValue(LauncherRows.Row.KIDS_CONTINUE).map { it.mediaId })
        // KIDS_UP_NEXT, unlike KIDS_CONTINUE in the first call, is a key even with nothing in it.
        assertEquals(emptyList<ContinueItem>(), kidsRows.getValue(LauncherRows.Row.KIDS_UP_NEXT))
    }

    @Test
    fun publishingCreatesPrunesAndClearsTheRows() {
        val a = item("a", 20)
        val b = item("b", 10)
        assertFalse(offMain { publishRows(ctx, mapOf(LauncherRows.Row.CONTINUE to listOf(a, b))) })
        val channel = tv.tables.getValue("channel").entries.single()
        assertEquals("Continue Watching", channel.value.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME))
        assertTrue(tv.logoFile(channel.key).length() > 0)
        // Sorted by weight, highest first, the cards come out as a then b, matching newest first.
        val cards = tv.tables.getValue("preview_program").values.sortedByDescending { it.getAsInteger("weight") }
        assertEquals(listOf("Title a", "Title b"), cards.map { it.getAsString("title") })
        assertEquals("com.example.beam.homecards", Uri.parse(cards[0].getAsString("poster_art_uri")).authority)

        // A card's intent opens its title through LauncherRows.
        LauncherRows.accept(Intent.parseUri(cards[1].getAsString("intent_uri"), Intent.URI_INTENT_SCHEME))
        // accept reads the card's intent and leaves b as the title waiting to be opened.
        assertEquals("b", LauncherRows.pendingOpen.value?.mediaId)

        // b left the row: its card goes, a's stays.
        offMain { publishRows(ctx, mapOf(LauncherRows.Row.CONTINUE to listOf(a))) }
        // Only the card whose item left the row is deleted.
        assertEquals(listOf("Title a"), tv.tables.getValue("preview_program").values.map { it.getAsString("title") })

        // Rows off: every channel and card file goes.
        offMain { publishRows(ctx, null) }
        assertTrue(tv.tables.getValue("channel").isEmpty())
        assertTrue(tv.tables.getValue("preview_program").isEmpty())
        // listFiles gives null if the directory is gone, and the safe call lets that pass too.
        assertNull(File(ctx.filesDir, "home_cards").listFiles()?.firstOrNull())
    }
}
