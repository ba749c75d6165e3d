/*
 * Tests gridVisible, which turns a mixed item list into the grid that is shown. It takes a genre
 * id (-1 keeps all), a WatchFilter, a GridSort and an optional list of search hits. The helpers
 * build Movies with only a title, year, rating, genres and watched flag set, and all three
 * fixtures are shared by both tests.
 */
package com.example.beam.ui.screens

import com.example.beam.data.MegaNode
import com.example.beam.data.Movie
import com.example.beam.ui.components.GridSort
import com.example.beam.ui.components.WatchFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GridScreenRulesTest {
    /**
     * The name serves as both the id and the name of the node, with no remote.
     */
    private fun node(name: String) = MegaNode(1L, name, name, null, null)
    private fun movie(title: String, year: String?, rating: Double?, genres: List<Int>, watched: Boolean = false) =
        Movie(title, year, null, node(title), rating = rating, genreIds = genres, watched = watched)

    private val alien = movie("Alien", "1979", 8.5, listOf(27, 878))
    private val matrix = movie("The Matrix", "1999", 8.7, listOf(28, 878), watched = true)
    /**
     * Brave has no year and no rating, so it exercises the unknown-last rule.
     */
    private val brave = movie("Brave", null, null, listOf(16))

    @Test
    fun gridSortsByTitleIgnoringTheAndPutsUnknownYearsAndRatingsLast() {
        val all = listOf<Any>(matrix, brave, alien)
        // "The Matrix" sorts as "Matrix", after Brave. By year, descending, 1999 comes before
        // 1979, with the missing year last. By rating, ascending, 8.5 comes before 8.7, with the
        // missing rating last.
        assertEquals(listOf(alien, brave, matrix), gridVisible(all, -1, WatchFilter.ALL, GridSort.TITLE_ASC, null))
        assertEquals(listOf(matrix, alien, brave), gridVisible(all, -1, WatchFilter.ALL, GridSort.YEAR_DESC, null))
        assertEquals(listOf(alien, matrix, brave), gridVisible(all, -1, WatchFilter.ALL, GridSort.RATING_ASC, null))
    }

    @Test
    fun gridFiltersByGenreAndWatchStateAndKeepsSearchHitOrder() {
        val all = listOf<Any>(matrix, brave, alien)
        // Genre 878 matches Alien and The Matrix; UNWATCHED then drops The Matrix, which is
        // watched.
        assertEquals(listOf(alien, matrix), gridVisible(all, 878, WatchFilter.ALL, GridSort.TITLE_ASC, null))
        assertEquals(listOf(alien), gridVisible(all, 878, WatchFilter.UNWATCHED, GridSort.TITLE_ASC, null))
        assertEquals(listOf(matrix), gridVisible(all, -1, WatchFilter.WATCHED, GridSort.TITLE_ASC, null))
        // Hits come in tier order, not sort order.
        assertEquals(listOf(matrix, alien), gridVisible(all, -1, WatchFilter.ALL, GridSort.TITLE_ASC, listOf(matrix, alien)))
    }
}
