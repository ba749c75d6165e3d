/*
 * Orders items by values taken from the showTaste map, with classId choosing both the item type
 * and how the map is read.
 */
package com.example.beam.data

@Suppress("UNCHECKED_CAST")
class MapValueComparator<T>(val showTaste: HashMap<*, *>, val classId: Int) : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        val taste = showTaste as Map<Any?, Int?>
        return when (classId) {
            // Right is compared before left, so shows sort by descending showScore.
            0 -> compareValues(
                HubDashboard.showScore(showTaste as Map<Int, Int>, right as TvShow),
                HubDashboard.showScore(showTaste as Map<Int, Int>, left as TvShow)
            )
            1 -> compareValues(taste[(left as Pair<*, *>).first], taste[(right as Pair<*, *>).first])
            // Items missing from the map rank as Int.MAX_VALUE, so they sort after every ranked
            // item.
            2 -> compareValues(taste[left as Movie] ?: Int.MAX_VALUE, taste[right as Movie] ?: Int.MAX_VALUE)
            else -> compareValues(taste[left as TvShow] ?: Int.MAX_VALUE, taste[right as TvShow] ?: Int.MAX_VALUE)
        }
    }
}
