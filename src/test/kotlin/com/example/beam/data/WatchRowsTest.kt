/*
 * Checks the pure builders of LibraryRepository. buildUpNext picks the episode after a show's last
 * finished one, buildContinue lists started but unfinished movies and episodes, and mediaId
 * derives an id from a node's path, uri and source. Each show in the fixture covers one case, and
 * every item has a duration of 100,000 ms.
 */
package com.example.beam.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WatchRowsTest {
    /**
     * File names follow Show.S{s}E{n}.mkv with unpadded numbers, and the node path puts the show
     * as a folder.
     */
    private fun ep(show: String, s: Int, n: Int, watched: Boolean = false, resumeMs: Long = 0, lastPlayedAt: Long = 0) =
        Episode(n, null, "$show.S${s}E$n.mkv", MegaNode(1L, "$show/S${s}E$n.mkv", "$show.S${s}E$n.mkv", null, null),
            watched = watched, resumeMs = resumeMs, durationMs = 100_000, lastPlayedAt = lastPlayedAt)

    private fun show(title: String, vararg seasons: Pair<Int, List<Episode>>) =
        TvShow(title, null, seasons.map { Season(it.first, it.second) })

    private fun movie(title: String, watched: Boolean = false, resumeMs: Long = 0, lastPlayedAt: Long = 0) =
        Movie(title, "2000", null, MegaNode(1L, "$title.mkv", "$title.mkv", null, null),
            watched = watched, resumeMs = resumeMs, durationMs = 100_000, lastPlayedAt = lastPlayedAt)

    private val shows = listOf(
        // Finished E2 last: E3 is up next.
        show("X", 1 to listOf(ep("X", 1, 1, true, lastPlayedAt = 100), ep("X", 1, 2, true, lastPlayedAt = 200), ep("X", 1, 3))),
        // Stopped inside E2: it continues, nothing is up next.
        show("Y", 1 to listOf(ep("Y", 1, 1, true, lastPlayedAt = 50), ep("Y", 1, 2, resumeMs = 60_000, lastPlayedAt = 300))),
        // Season 1 done: the next season's first episode follows.
        show("Z", 2 to listOf(ep("Z", 2, 1)), 1 to listOf(ep("Z", 1, 1, true, lastPlayedAt = 500))),
        // All watched, and never started: neither row.
        show("W", 1 to listOf(ep("W", 1, 1, true, lastPlayedAt = 10))),
        show("V", 1 to listOf(ep("V", 1, 1))),
    )

    @Test
    fun upNextIsTheEpisodeAfterTheLastFinishedOne() {
        val upNext = LibraryRepository.buildUpNext(shows)
        // Z comes first because its last play at 500 is newer than X's at 200. Z's season 2 is
        // listed before season 1, yet after 1 E1 it still moves on to 2 E1.
        assertEquals(listOf("Z" to (2 to 1), "X" to (1 to 3)), upNext.map { it.title to (it.seasonNumber to it.episodeNumber) })
        // The subtitle is S and the season, a space, E and the episode, then a middle dot and Up
        // next.
        assertEquals("S1 E3 \u00b7 Up next", upNext[1].subtitle)
        // recency is taken from the last play of the finished E2, 200, because the pending E3
        // never played.
        assertEquals(200L, upNext[1].recency)
        assertEquals(LibraryRepository.mediaId(shows[0].seasons[0].episodes[2].megaNode), upNext[1].mediaId)
    }

    @Test
    fun continueWatchingHoldsStartedUnfinishedItemsNewestFirst() {
        // Only M1 is started and unfinished. Its 400 is newer than the 300 of Y's E2, so it comes
        // first. X and Z have no resume point, so they stay out.
        val movies = listOf(movie("M1", resumeMs = 1_000, lastPlayedAt = 400), movie("M2", watched = true, lastPlayedAt = 900), movie("M3"))
        val rows = LibraryRepository.buildContinue(movies, shows)
        assertEquals(listOf("M1", "Y"), rows.map { it.title })
        assertEquals(true, rows[0].hasProgress)
        assertEquals(listOf(false, true), rows.map { it.isEpisode })
        assertEquals(60_000L, rows[1].resumeMs)
    }

    @Test
    fun mediaIdsFollowTheSource() {
        // With no uri and no source, the id is the path. A uri replaces the path. A source is put
        // before the path with a colon, even when the path is itself a file uri.
        assertEquals("Movies/a.mkv", LibraryRepository.mediaId(MegaNode(1, "Movies/a.mkv", "a.mkv", null, null)))
        assertEquals("file:///storage/x/a.mkv", LibraryRepository.mediaId(MegaNode(1, "a.mkv", "a.mkv", "file:///storage/x/a.mkv", null)))
        assertEquals("box1:Movies/a.mkv", LibraryRepository.mediaId(MegaNode(1, "Movies/a.mkv", "a.mkv", null, "box1")))
        assertEquals("beam:file:///a.mkv", LibraryRepository.mediaId(MegaNode(1, "file:///a.mkv", "a.mkv", null, "beam")))
    }
}
