/*
 * The kids hub's entry point and the small pieces its two designs share: the route calls
 * KidsHubScreen, whose body is `KidsHubScreenKt$KidsHubScreen$1` (header pills, Keep Watching,
 * Movies and TV Shows rails); the rail design of KidsHubRails and its rows uses the same cards,
 * headers and rail focus rule.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.data.ContinueItem
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.ui.components.ContinueRail
import com.example.beam.ui.components.PosterCard
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.components.RailHeader
import com.example.beam.ui.components.RailRow
import com.example.beam.ui.theme.KidsAccent
import com.example.beam.ui.theme.KidsAccentSoft
import com.example.beam.ui.theme.KidsOnAccent

/** A kids item in progress: the kids hub's rails hold continue items. */
typealias ContinueWatchingItem = ContinueItem
typealias WatchEntry = ContinueItem
typealias MediaItem = ContinueItem

@Composable
fun KidsHubScreen(
    keepWatching: List<ContinueWatchingItem>,
    movies: List<Movie>,
    shows: List<TvShow>,
    onPlay: (ContinueWatchingItem) -> Unit,
    onKeepOptions: (ContinueWatchingItem) -> Unit,
    onMovieClick: (Movie) -> Unit,
    onMovieOptions: (Movie) -> Unit,
    onShowClick: (TvShow) -> Unit,
    onShowOptions: (TvShow) -> Unit,
    onMoviesGrid: () -> Unit,
    onShowsGrid: () -> Unit,
) = `KidsHubScreenKt$KidsHubScreen$1`(keepWatching, movies, shows, onPlay, onKeepOptions, onMovieClick, onMovieOptions,
    onShowClick, onShowOptions, onMoviesGrid, onShowsGrid)()

/** A header pill of the kids hub (Movies, TV Shows). */
@Composable
internal fun KidsPill(label: String, onClick: () -> Unit, focusRequester: FocusRequester?) {
    Surface(
        onClick = onClick,
        modifier = if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier,
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(50)),
        colors = ClickableSurfaceDefaults.colors(containerColor = KidsAccentSoft, focusedContainerColor = KidsAccent,
            contentColor = MaterialTheme.colorScheme.onSurface, focusedContentColor = KidsOnAccent),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.06f),
    ) {
        Text(label, modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp), style = MaterialTheme.typography.labelLarge)
    }
}

/** The Keep Watching rail of the kids hub. */
@Composable
internal fun ContinueWatchingRow(
    items: List<ContinueWatchingItem>,
    onClick: (ContinueWatchingItem) -> Unit,
    onMoreOptions: (ContinueWatchingItem) -> Unit,
    modifier: Modifier,
    railEntry: RailEntry,
) = ContinueRail("Keep Watching", items, onClick, onMoreOptions, modifier, railEntry = railEntry)

/** A rail of poster cards under [label]; an empty list adds nothing. */
internal fun <T> TvLazyListScope.cardsRowOrEmpty(
    label: String,
    items: List<T>,
    railEntry: RailEntry,
    modifier: Modifier,
    onPlay: (T) -> Unit,
    onLongClick: (T) -> Unit,
    cardLabel: (T) -> String,
    posterUrl: (T) -> String?,
) {
    if (items.isEmpty()) return
    item {
        RailRow(label, railEntry, modifier) {
            itemsIndexed(items) { index, item ->
                PosterCard(cardLabel(item), posterUrl(item), railEntry.itemModifier(index, items.lastIndex).size(118.dp, 177.dp),
                    onClick = { onPlay(item) }, onLongClick = { onLongClick(item) })
            }
        }
    }
}

/** Header of a kids rail. */
@Composable
internal fun KidsRailHeader(label: String) = RailHeader(label)

/** Poster card of the rail design. */
@Composable
internal fun KidsPosterCard(posterUrl: String?, title: String, onClick: () -> Unit, onOptionsClick: () -> Unit, modifier: Modifier) =
    PosterCard(title, posterUrl, modifier.size(118.dp, 177.dp), onClick = onClick, onLongClick = onOptionsClick)

/** Keep Watching card of the rail design: the poster with its resume bar. */
@Composable
internal fun KidsKeepWatchingCard(item: MediaItem, modifier: Modifier, onPlay: () -> Unit, onOptions: () -> Unit) =
    PosterCard(item.title, item.posterUrl, modifier.size(118.dp, 177.dp), subtitle = item.episodeTitle,
        resumeFraction = if (item.hasProgress) item.resumeMs.toFloat() / item.durationMs else null, onClick = onPlay, onLongClick = onOptions)

/**
 * Rail focus of the rail design: records the rail that holds focus, and gives the rail to return
 * to [firstFocus] and the top rail [topFocus].
 */
internal fun railFocusModifier(
    focusRail: Int,
    firstFocus: FocusRequester?,
    baseRail: Int,
    topFocus: FocusRequester?,
    focusedRail: MutableState<Int>,
    railIndex: Int,
): Modifier {
    var modifier = Modifier.onFocusChanged { if (it.hasFocus) focusedRail.value = railIndex }
    if (railIndex == focusRail && firstFocus != null) modifier = modifier.focusRequester(firstFocus)
    if (railIndex == baseRail && topFocus != null) modifier = modifier.focusRequester(topFocus)
    return modifier
}

/** Movies (kind 0) or TV shows rail of the rail design. */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun RailContent(
    railEntries: List<RailEntry>, focusRail: Int, firstFocus: FocusRequester?, baseRail: Int, topFocus: FocusRequester?,
    focusedRail: MutableState<Any?>, items: List<Any>, lastRail: MutableState<Any?>, returnToRail: MutableState<Any?>,
    onClick: (Nothing) -> Unit, onOptions: (Nothing) -> Unit, kind: Int,
) {
    if (kind == 0) {
        KidsHubMoviesRailRow(railEntries, focusRail, firstFocus, baseRail, topFocus, focusedRail as MutableState<Int>,
            items as List<Movie>, lastRail as MutableState<Int>, returnToRail as MutableState<Boolean>,
            onClick as (Movie) -> Unit, onOptions as (Movie) -> Unit)
    } else {
        KidsHubShowsRailRow(railEntries, focusRail, firstFocus, baseRail, topFocus, focusedRail as MutableState<Int>,
            items as List<TvShow>, lastRail as MutableState<Int>, returnToRail as MutableState<Boolean>,
            onClick as (TvShow) -> Unit, onOptions as (TvShow) -> Unit)
    }
}
