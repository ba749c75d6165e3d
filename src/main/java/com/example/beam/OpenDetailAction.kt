/*
 * A function object that opens a detail view through openDetail, using the caller's detail stack
 * and suggestion cache. classId decides whether the untyped argument is cast to ContinueItem or to
 * Movie. A wrong type makes the cast throw.
 */
package com.example.beam

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import com.example.beam.data.ContinueItem
import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie

class OpenDetailAction(
    private val navController: NavHostController, private val detailStack: SnapshotStateList<ContinueItem>, private val suggestionCache: MutableMap<Int, List<ContinueItem>>, private val classId: Int,
) : (Any?) -> Unit {
    // Variants 0, 4 and 5 receive continue items; the others receive movies.
    override operator fun invoke(p1: Any?) {
        when (classId) {
            0, 4, 5 -> invoke(p1 as ContinueItem)
            else -> invoke(p1 as Movie)
        }
    }

    operator fun invoke(p1: ContinueItem) {
        openDetail(navController, detailStack, suggestionCache, p1)
    }

    operator fun invoke(p1: Movie) {
        // The movie is first converted with LibraryRepository.movieItem, with null for its other
        // two arguments, so openDetail always receives a ContinueItem.
        openDetail(navController, detailStack, suggestionCache, LibraryRepository.movieItem(p1, null, null))
    }
}
