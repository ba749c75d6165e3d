/*
 * Assembles the items for each launcher row from the per-source lists. Continue and up-next rows
 * are merged with byRecency, the suggestions row is interleaved from rotating picks, and kids rows
 * are added only in kids mode. Sources marked mega are used only when mega is true.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.LauncherRows
import com.example.beam.data.LibraryRepository
import com.example.beam.data.Movie
import com.example.beam.data.TvShow

suspend fun buildRows(
    mega: Boolean,
    megaContinue: List<ContinueItem>,
    localContinue: List<ContinueItem>,
    boxContinue: List<ContinueItem>,
    movies: List<Movie>,
    rotation: Long,
    localMovies: List<Movie>,
    boxMovies: List<Movie>,
    tvShows: List<TvShow>,
    localTvShows: List<TvShow>,
    boxTvShows: List<TvShow>,
    kidsContinue: List<ContinueItem>,
    megaUpNext: MutableState<List<ContinueItem>>,
    localUpNext: MutableState<List<ContinueItem>>,
    boxUpNext: MutableState<List<ContinueItem>>,
    kidsMode: MutableState<Boolean>,
    kidsUpNext: MutableState<List<ContinueItem>>,
): Map<LauncherRows.Row, List<ContinueItem>> = buildMap {
    put(
        LauncherRows.Row.CONTINUE,
        LauncherRows.byRecency(
            (if (mega) megaContinue else emptyList()), localContinue, boxContinue,
        ),
    )
    put(
        LauncherRows.Row.UP_NEXT,
        LauncherRows.byRecency(
            (if (mega) megaUpNext.value else emptyList()), localUpNext.value, boxUpNext.value
        ),
    )
    // Round-robin interleave across the suggestion sources.
    val suggestions = listOf(
        (if (mega) LibraryRepository.rotatingMovieSuggestions(movies, rotation) else emptyList()),
        LibraryRepository.rotatingMovieSuggestions(localMovies, rotation),
        LibraryRepository.rotatingMovieSuggestions(boxMovies, rotation),
        (if (mega) LibraryRepository.rotatingShowSuggestions(tvShows, rotation) else emptyList()),
        LibraryRepository.rotatingShowSuggestions(localTvShows, rotation),
        LibraryRepository.rotatingShowSuggestions(boxTvShows, rotation),
    )
    // Takes the i-th item of each source in turn, so with sources of sizes 2, 0 and 1 the order is
    // first[0], third[0], first[1].
    val interleaved = ArrayList<ContinueItem>()
    for (i in 0 until suggestions.maxOf { it.size }) {
        for (source in suggestions) source.getOrNull(i)?.let { interleaved.add(it) }
    }
    put(LauncherRows.Row.SUGGESTIONS, interleaved)
    // When kids mode is off, the kids rows are left out of the map, which publishRows treats as
    // removing their channels.
    if (kidsMode.value) {
        // Both kids rows are filtered by this same predicate.
        val kidsOk = LauncherRows.kidsFilter(mega)
        put(LauncherRows.Row.KIDS_CONTINUE, kidsContinue.filter(kidsOk))
        put(LauncherRows.Row.KIDS_UP_NEXT, kidsUpNext.value.filter(kidsOk))
    }
}
