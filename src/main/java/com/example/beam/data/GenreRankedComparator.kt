/*
 * Ranks items of any type by how much their genres overlap an anchor set, for use in sorting.
 */
package com.example.beam.data

import java.util.HashMap

/**
 * Sorts items by descending genre score. Each genre id of an item that is in
 * [anchor] adds 1 / its count in [freq], so rarer genres count more.
 */
class GenreRankedComparator(
    private val genresOf: (Any?) -> List<Int>?,
    private val anchor: Set<Int>,
    private val freq: HashMap<Int, Int>,
) : Comparator<Any?> {
    /**
     * A null genre list scores 0; genres [1,2] with freq {1:4, 2:1} score 0.25 + 1.0 = 1.25.
     */
    private fun score(item: Any?): Double =
        (genresOf.invoke(item) ?: emptyList<Int>()).sumOf { g -> if (g in anchor) 1.0 / (freq[g] ?: 1) else 0.0 }
    override fun compare(a: Any?, b: Any?): Int = score(b).compareTo(score(a))
}
