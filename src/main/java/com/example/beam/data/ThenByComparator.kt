/*
 * Adds a tie-breaker after an existing comparator: thenBy decides first, and classId picks the
 * field that settles ties, for movies, semantics nodes, match entries, show entities or images.
 */
package com.example.beam.data

import androidx.compose.ui.semantics.SemanticsNode
import com.example.beam.data.db.ShowEntity

class ThenByComparator<T>(val thenBy: Comparator<T>, val classId: Int) : Comparator<T> {
    override fun compare(left: T, right: T): Int = when (classId) {
        // A tie is any zero result from thenBy, and only then is the second key compared, here
        // movie titles in ascending order.
        0 -> { var result = thenBy.compare(left, right); if (result == 0) result = compareValues((left as Movie).title, (right as Movie).title); result }
        1 -> { var result = thenBy.compare(left, right); if (result == 0) result = compareValues((left as SemanticsNode).id, (right as SemanticsNode).id); result }
        2 -> { var result = thenBy.compare(left, right); if (result == 0) result = compareValues((left as HubDashboardMatch).movie.title, (right as HubDashboardMatch).movie.title); result }
        // Right is read before left, so tied matches put the higher rating first; a missing rating
        // counts as 0.0.
        3 -> { var result = thenBy.compare(left, right); if (result == 0) result = compareValues((right as HubDashboardMatch).movie.rating ?: 0.0, (left as HubDashboardMatch).movie.rating ?: 0.0); result }
        4 -> { var result = thenBy.compare(left, right); if (result == 0) result = compareValues((left as ShowEntity).title, (right as ShowEntity).title); result }
        // Tied images go higher vote average first, and from here on a missing average or count
        // counts as zero.
        5 -> { var result = thenBy.compare(left, right); if (result == 0) result = compareValues((right as TmdbImage).vote_average ?: 0.0, (left as TmdbImage).vote_average ?: 0.0); result }
        6 -> { var result = thenBy.compare(left, right); if (result == 0) result = compareValues((right as TmdbImage).vote_count ?: 0, (left as TmdbImage).vote_count ?: 0); result }
        else -> { var result = thenBy.compare(left, right); if (result == 0) result = compareValues((right as TmdbImage).vote_count ?: 0, (left as TmdbImage).vote_count ?: 0); result }
    }
}
