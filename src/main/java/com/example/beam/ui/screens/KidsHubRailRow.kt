/*
 * Lays out the kids hub's movies and shows rails, each as a column with a spacer, a header and a
 * horizontal lazy row. Each rail takes its RailEntry from railEntries by a fixed rail number and
 * passes that same number to railFocusModifier. That modifier also receives both focus requesters,
 * baseRail and the shared focusedRail state. The row's item content writes the matching number
 * into lastRail on click, so railEntries indices, focus handling and click bookkeeping must stay
 * in agreement.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyRow

import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.components.RailPivot

/** Rail 1 of the kids hub: the movies row with its header. */
@Composable
internal fun KidsHubMoviesRailRow(
    railEntries: List<RailEntry>,
    focusRail: Int,
    firstFocus: FocusRequester?,
    baseRail: Int,
    topFocus: FocusRequester?,
    focusedRail: MutableState<Int>,
    movies: List<Movie>,
    lastRail: MutableState<Int>,
    returnToRail: MutableState<Boolean>,
    onMovieClick: (Movie) -> Unit,
    onMovieOptions: (Movie) -> Unit,
) {
    // Index 1 is the movies rail, so railEntries needs at least two elements; this number must
    // match the 1 passed below and the 1 the movie cards store in lastRail.
    val entry = railEntries[1]
    // The rail-level focus modifier sits on the whole column, so it covers the header and the row
    // together.
    Column(
        modifier = railFocusModifier(focusRail, firstFocus, baseRail, topFocus, focusedRail, 1),
    ) {
        // The 18.dp gap above the header is the same for both rails.
        Spacer(modifier = Modifier.height(18.dp))
        KidsRailHeader(label = "Movies")
        // The row takes its scroll state from entry.state, so the scroll position lives in the
        // caller's RailEntry. Both rails use 48.dp side padding, 16.dp between cards, and
        // RailPivot for where the focused card settles.
        TvLazyRow(
            modifier = entry.rowModifier(),
            state = entry.state,
            contentPadding = PaddingValues(horizontal = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            pivotOffsets = RailPivot,
        ) {
            // The same entry goes to the items, so the row and its cards use the same RailEntry.
            kidsHubMovieRowContent(
                movies = movies,
                lastRail = lastRail,
                returnToRail = returnToRail,
                onMovieClick = onMovieClick,
                onMovieOptions = onMovieOptions,
                entry = entry,
            )
        }
    }
}

/** Rail 2 of the kids hub: the TV shows row with its header. */
@Composable
internal fun KidsHubShowsRailRow(
    railEntries: List<RailEntry>,
    focusRail: Int,
    firstFocus: FocusRequester?,
    baseRail: Int,
    topFocus: FocusRequester?,
    focusedRail: MutableState<Int>,
    shows: List<TvShow>,
    lastRail: MutableState<Int>,
    returnToRail: MutableState<Boolean>,
    onShowClick: (TvShow) -> Unit,
    onShowOptions: (TvShow) -> Unit,
) {
    // Index 2 is the shows rail, so railEntries needs at least three elements; this composable
    // does not read index 0.
    val entry = railEntries[2]
    // Rail number 2 here must match the entry index above and the value the show cards write into
    // lastRail.
    Column(
        modifier = railFocusModifier(focusRail, firstFocus, baseRail, topFocus, focusedRail, 2),
    ) {
        Spacer(modifier = Modifier.height(18.dp))
        // Only the header label and the item content differ between the two rails.
        KidsRailHeader(label = "TV Shows")
        // This row's layout matches the movies rail, but its scroll state is entry.state from
        // railEntries[2].
        TvLazyRow(
            modifier = entry.rowModifier(),
            state = entry.state,
            contentPadding = PaddingValues(horizontal = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            pivotOffsets = RailPivot,
        ) {
            // Show items carry no keys, unlike the movie items.
            kidsHubShowRowContent(
                shows = shows,
                lastRail = lastRail,
                returnToRail = returnToRail,
                onShowClick = onShowClick,
                onShowOptions = onShowOptions,
                entry = entry,
            )
        }
    }
}
