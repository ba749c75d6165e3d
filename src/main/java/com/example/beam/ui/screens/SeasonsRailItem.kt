/*
 * Builds a "Seasons" rail as one item of a TV lazy list: a bold heading followed by a horizontal
 * row of season tiles. Per-season watched fractions are computed from the show and handed, along
 * with the tile list, the shared return-key state and the click callbacks, to seasonTiles. The
 * row's modifier chains railRowModifier, keyed "seasons", with the rail entry's own modifier, and
 * it uses the entry's scroll state. This ties focus return and scrolling to the focus states
 * passed in.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.data.Season
import com.example.beam.data.TvShow
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.components.RailPivot

@Composable
internal fun TvLazyListItemScope.SeasonsRailItem(
    show: TvShow,
    seasonsEntry: RailEntry,
    seasons: List<Season>,
    returnRailKey: MutableState<Any?>,
    onSeasonClick: (Season) -> Unit,
    onSeasonLongClick: (Season) -> Unit,
    railReturnFocus: FocusRequester,
    focusedRail: MutableState<Any?>,
    pendingReturn: MutableState<Any?>,
) {
    Column {
        Spacer(Modifier.height(8.dp))
        Text(
            text = "Seasons",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface,
            modifier =
                Modifier
                    .padding(horizontal = 48.dp)
                    .padding(bottom = 10.dp),
        )
        // Watched fraction per season number; seasons without episodes are left out.
        val seasonProgress: Map<Int, Float> =
            remember(show) {
                // The map is keyed on show, so it is rebuilt only when a different show object
                // arrives. It is built from show.seasons, not from the seasons list that drives
                // the tiles.
                show.seasons.mapNotNull { season ->
                    if (season.episodes.isEmpty()) {
                        null
                    } else {
                        // For example, 3 of 10 episodes watched gives 0.3. The empty check above
                        // keeps this division from ever being 0/0.
                        season.number to (season.episodes.count { it.watched }.toFloat() / season.episodes.size)
                    }
                }.toMap()
            }
        // The fixed key "seasons" identifies this rail to the shared focusedRail and pendingReturn
        // states, separate from episode rails, which pass their own railKey.
        TvLazyRow(
            modifier =
                railRowModifier(railReturnFocus, focusedRail, pendingReturn, "seasons")
                    .then(seasonsEntry.rowModifier()),
            state = seasonsEntry.state,
            contentPadding = PaddingValues(horizontal = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            pivotOffsets = RailPivot,
        ) {
            // Tiles receive both the seasons to show and the progress map. A season missing from
            // the map, such as one with no episodes, has no entry to look up.
            seasonTiles(
                seasons,
                seasonProgress,
                show,
                seasonsEntry,
                returnRailKey,
                onSeasonClick,
                onSeasonLongClick,
            )
        }
    }
}
