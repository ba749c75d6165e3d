/*
 * Sorts ints by HubDashboard.rarity over the shared films and genre counts, passing the arguments
 * swapped so higher scores come first.
 */
package com.example.beam.data

/** Orders ints by descending rarity among [films] and [genreCount]. */
internal class SimilarToContentsComparator(
    private val films: List<*>,
    private val genreCount: Map<*, *>,
) : Comparator<Int> {
    override fun compare(
        outer: Int,
        other: Int,
    ): Int = compareValues(HubDashboard.rarity(films, genreCount, other), HubDashboard.rarity(films, genreCount, outer))
}
