/*
 * Sorts in descending order: genre ids by the size of their group, or show entities by whether
 * their title matches a show.
 */
package com.example.beam.data

import com.example.beam.data.db.ShowEntity

@Suppress("UNCHECKED_CAST")
class DescendingComparator<T>(val classId: Int, val byGenre: Any?) : Comparator<T> {
    override fun compare(left: T, right: T): Int = when (classId) {
        0 -> {
            val groups = byGenre as Map<Int, List<*>>
            // getValue throws if a genre id has no entry in the map.
            compareValues(groups.getValue((right as Number).toInt()).size, groups.getValue((left as Number).toInt()).size)
        }
        else -> {
            val show = byGenre as TvShow
            // false sorts before true, so entities titled like the show come first.
            compareValues((left as ShowEntity).title != show.title, (right as ShowEntity).title != show.title)
        }
    }
}
