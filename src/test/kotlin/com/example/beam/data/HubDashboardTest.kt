/*
 * Checks HubDashboard.build on a five-movie library: the order and contents of its rails, and that
 * the movie-of-the-day card stays the same for a given value of the third argument, which the
 * second test passes as a day number.
 */
package com.example.beam.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HubDashboardTest {
    /**
     * The node's path and name come from the title, and watched is true only when lastPlayedAt is
     * positive, so A is the only watched movie below.
     */
    private fun movie(title: String, year: String, genres: List<Int>, rating: Double = 5.0, lastPlayedAt: Long = 0) =
        Movie(title, year, null, MegaNode(1L, "$title.mkv", "$title.mkv", null, null), rating = rating,
            genreIds = genres, watched = lastPlayedAt > 0, lastPlayedAt = lastPlayedAt)

    /**
     * A, B and E share genre 878, and B also has 28. A is the only played movie, so it anchors the
     * because rail. The years fall into three decades.
     */
    private val movies = listOf(
        movie("A", "1999", listOf(878), lastPlayedAt = 100),
        movie("B", "1998", listOf(878, 28), rating = 8.0),
        movie("C", "2005", listOf(18)),
        movie("D", "2001", listOf(28)),
        movie("E", "1985", listOf(878), rating = 6.0),
    )

    @Test
    fun railsFollowTasteDecadesAndGenres() {
        val rails = HubDashboard.build(movies, emptyList(), 20_000L).associateBy { it.key }
        assertEquals(listOf("today", "because", "decades", "genres"), HubDashboard.build(movies, emptyList(), 20_000L).map { it.key })
        // Both share the anchor's genre; the better rated one leads the tie.
        assertEquals("Because you watched A", rails.getValue("because").title)
        assertEquals(listOf("B", "E"), rails.getValue("because").cards.map { (it as HubCard).item.title })
        // The decades run oldest first with their counts: 1985 gives 1980s with one, 1998 and 1999
        // give 1990s with two, and 2001 and 2005 give 2000s with two.
        assertEquals(listOf("1980s" to 1, "1990s" to 2, "2000s" to 2),
            rails.getValue("decades").cards.map { (it as HubCard).label to it.count })
        // Genres are ordered by how many movies hold them: 878 three times, 28 twice and 18 once.
        assertEquals(listOf(878, 28, 18), rails.getValue("genres").cards.map { (it as HubCard).genreId })
    }

    @Test
    fun movieOfTheDayIsAnUntouchedMovieFixedForTheDay() {
        // For each of thirty day values, the first card must be a MOVIE OF THE DAY card, must not
        // be the watched movie A, and must equal the card from a second build with the same value.
        for (day in 1L..30L) {
            val motd = HubDashboard.build(movies, emptyList(), day).first().cards.first() as HubCard
            assertEquals("MOVIE OF THE DAY", motd.badge)
            assertTrue(motd.item.title != "A")
            assertEquals(motd, HubDashboard.build(movies, emptyList(), day).first().cards.first())
        }
    }
}
