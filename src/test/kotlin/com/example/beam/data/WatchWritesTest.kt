/*
 * Checks how LibraryRepository writes watch state into AppDatabase: saveProgress with its resume
 * and finish thresholds, the version counter, and marks and clears for one id or many. Writes are
 * queued, so every read first calls awaitPendingWrites. After each test the database instance is
 * closed and cleared, so the next test opens it again.
 */
package com.example.beam.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WatchWritesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Runs the block on the IO dispatcher and waits for its result, which keeps Room queries off
     * the test thread.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @After
    fun closeDatabase() {
        // Queued writes are awaited before the instance is closed.
        awaitPendingWrites()
        AppDatabase.instance?.close()
        AppDatabase.instance = null
    }

    /**
     * Reads the stored row once all queued writes have finished, or null when the id has no row.
     */
    private fun row(id: String) = io { awaitPendingWrites(); AppDatabase.get(context).watchDao().get(id) }

    @Test
    fun progressKeepsAResumePointUntilTheItemIsFinished() {
        // Each of the four saveProgress calls below raises watchVersionAtomic by one, checked at
        // the end as version + 4.
        val version = LibraryRepository.watchVersionAtomic.get()
        LibraryRepository.saveProgress(context, "Movies/a.mkv", 30_000, 100_000)
        assertEquals(listOf(30_000L, 100_000L), row("Movies/a.mkv")!!.let { listOf(it.positionMs, it.durationMs) })
        // Fifteen seconds or less is no resume point; a report without duration keeps the stored one.
        LibraryRepository.saveProgress(context, "Movies/a.mkv", 10_000, 0)
        assertEquals(listOf(0L, 100_000L), row("Movies/a.mkv")!!.let { listOf(it.positionMs, it.durationMs) })
        // Past 92 % the item is finished: watched, one more play, back to the start.
        LibraryRepository.saveProgress(context, "Movies/a.mkv", 95_000, 100_000)
        // 95,000 of 100,000 is 95 %, which is past the 92 % threshold.
        val done = row("Movies/a.mkv")!!
        assertEquals(Triple(0L, true, 1), Triple(done.positionMs, done.watched, done.playCount))
        // Further reports of the same play, past 92 %, count no more plays.
        LibraryRepository.saveProgress(context, "Movies/a.mkv", 97_000, 100_000)
        assertEquals(1, row("Movies/a.mkv")!!.playCount)
        assertEquals(version + 4, LibraryRepository.watchVersionAtomic.get())
    }

    @Test
    fun marksStoreTheDurationAndClearsRemoveTheRow() {
        // Marking stores 5,400,000 as the duration, 0 as the position and one play.
        LibraryRepository.markWatched(context, "Movies/b.mkv", 5_400_000)
        val marked = row("Movies/b.mkv")!!
        assertEquals(listOf(0L, 5_400_000L, 1L), listOf(marked.positionMs, marked.durationMs, marked.playCount.toLong()))
        LibraryRepository.clearWatch(context, "Movies/b.mkv")
        assertNull(row("Movies/b.mkv"))
        // The many-id forms apply the same mark and clear to each id.
        LibraryRepository.markManyWatched(context, listOf("x.mkv", "y.mkv"))
        assertTrue(row("x.mkv")!!.watched && row("y.mkv")!!.watched)
        LibraryRepository.clearManyWatch(context, listOf("x.mkv", "y.mkv"))
        assertNull(row("x.mkv"))
        assertNull(row("y.mkv"))
    }
}
