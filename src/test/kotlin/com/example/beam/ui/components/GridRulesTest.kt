/*
 * Tests two grid helpers. alphabetBuckets maps a jump letter to the index of the first title filed
 * under it. GridHeaderSortAction reports the next GridSort when a sort pill is tapped under the
 * current sort.
 */
package com.example.beam.ui.components

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GridRulesTest {
    @Test
    fun aLetterJumpsToTheFirstTitleUnderItIgnoringTheAndBucketingTheRest() {
        // The indices are The Abyss 0, Alien 1, Batman 2, 12 Monkeys 3, Élite 4 and Them 5.
        // Because the leading "The " is ignored, The Abyss files under A, so A maps to 0 and not
        // 1.
        val buckets = alphabetBuckets(arrayListOf("The Abyss", "Alien", "Batman", "12 Monkeys", "Élite", "Them"))
        assertEquals(0, buckets['A'])
        assertEquals(2, buckets['B'])
        // Digits and accented letters share '#', first one wins.
        assertEquals(3, buckets['#'])
        // "Them" is not "The " + title.
        assertEquals(5, buckets['T'])
    }

    @Test
    fun sortPillsToggleTheirOwnOrderAndStartFromTheirDefault() {
        var picked: GridSort? = null
        // The last argument picks the pill: 0 is title, 1 is year and 2 is rating. Tapping the
        // active pill flips its order; tapping an inactive one starts from its default, as
        // YEAR_DESC from TITLE_ASC shows.
        GridHeaderSortAction({ picked = it }, GridSort.YEAR_ASC, 0)()
        assertEquals(GridSort.TITLE_ASC, picked)
        GridHeaderSortAction({ picked = it }, GridSort.TITLE_ASC, 0)()
        assertEquals(GridSort.TITLE_DESC, picked)
        GridHeaderSortAction({ picked = it }, GridSort.TITLE_ASC, 1)()
        assertEquals(GridSort.YEAR_DESC, picked)
        GridHeaderSortAction({ picked = it }, GridSort.RATING_DESC, 2)()
        assertEquals(GridSort.RATING_ASC, picked)
    }
}
