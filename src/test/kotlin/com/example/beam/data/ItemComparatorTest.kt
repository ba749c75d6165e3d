/*
 * Checks the orders ItemComparator gives for the integer codes 3, 12 and 14 on movies, and 4 on
 * continue items.
 */
package com.example.beam.data

import org.junit.Assert.assertEquals
import org.junit.Test

class ItemComparatorTest {
    private fun node(id: String) = MegaNode(1L, id, "$id.mkv", null, null)

    @Test
    fun hubRulesOrderMoviesAndContinueItems() {
        // Each movie leads under a different rule: C is the oldest dated and best rated, A was
        // played last but has no rating, and B has no year.
        val movies = listOf(
            Movie("B", year = null, megaNode = node("b"), rating = 6.0, lastPlayedAt = 5L),
            Movie("A", year = "2020", megaNode = node("a"), rating = null, lastPlayedAt = 9L),
            Movie("C", year = "1999", megaNode = node("c"), rating = 8.5, lastPlayedAt = 1L),
        )
        // 3: by year, an undated movie last; 12: most recently played first; 14: best rated first.
        assertEquals(listOf("C", "A", "B"), movies.sortedWith(ItemComparator(3)).map { it.title })
        assertEquals(listOf("A", "B", "C"), movies.sortedWith(ItemComparator(12)).map { it.title })
        assertEquals(listOf("C", "B", "A"), movies.sortedWith(ItemComparator(14)).map { it.title })
        // A continue item's recency comes from the eighth constructor argument, here 10, 30 and
        // 20, so newest first reads 30, 20, 10.
        val items = listOf(10L, 30L, 20L).map {
            ContinueItem("m$it", "t$it", null, null, node("n$it"), 0L, 0L, it, null, null, null, null, null)
        }
        // 4: continue items newest first.
        assertEquals(listOf(30L, 20L, 10L), items.sortedWith(ItemComparator(4)).map { it.recency })
    }
}
