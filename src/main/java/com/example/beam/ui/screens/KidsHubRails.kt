/*
 * Builds the hub's vertical list of rails as a function applied to a TvLazyListScope. Invoking it
 * adds up to three keyed items, each rendering one rail. All rails get the same entry list, focus
 * indices, focus requesters and focus state, so focus handling spans every rail. They differ only
 * in their content list, their click and options callbacks and the kind selector.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.ui.components.RailEntry

/**
 * The tab's rails: the Keep Watching rail when [keepWatching] is non-empty,
 * then the Movies and TV Shows rails when they are non-empty.
 */
@Suppress("RemoveRedundantQualifierName")
internal class KidsHubRails(
    private val keepWatching: List<WatchEntry>,
    private val movies: List<Movie>,
    private val shows: List<TvShow>,
    private val railEntries: List<RailEntry>,
    private val focusRail: Int,
    private val firstFocus: FocusRequester?,
    private val baseRail: Int,
    private val topFocus: FocusRequester?,
    private val focusedRail: MutableState<Any?>,
    private val onPlay: (WatchEntry) -> Unit,
    private val onKeepOptions: (WatchEntry) -> Unit,
    private val lastRail: MutableState<Any?>,
    private val returnToRail: MutableState<Any?>,
    private val onMovieClick: (Movie) -> Unit,
    private val onMovieOptions: (Movie) -> Unit,
    private val onShowClick: (TvShow) -> Unit,
    private val onShowOptions: (TvShow) -> Unit,
) : @JvmSuppressWildcards (TvLazyListScope) -> Unit {
    override fun invoke(scope: TvLazyListScope) {
        // Each rail gets a stable key so the list keeps its item state when an earlier rail
        // appears or disappears. An empty list adds no item at all.
        @Suppress("UNCHECKED_CAST")
        if (keepWatching.isNotEmpty()) scope.keepWatchingRailItem(
                railEntries, keepWatching,
                { railFocusModifier(focusRail, firstFocus, baseRail, topFocus, focusedRail as MutableState<Int>, it) }, onPlay, onKeepOptions,
            )
        // The last argument selects the rail kind: 0 for movies, 1 for shows.
        if (movies.isNotEmpty()) scope.item(key = "movies") {
            // The Movies and TV Shows rails also receive lastRail and returnToRail, which the Keep
            // Watching rail does not get.
            RailContent(
                railEntries, focusRail, firstFocus, baseRail, topFocus, focusedRail, movies,
                lastRail, returnToRail, onMovieClick, onMovieOptions, 0,
            )
        }
        if (shows.isNotEmpty()) scope.item(key = "shows") {
            RailContent(
                railEntries, focusRail, firstFocus, baseRail, topFocus, focusedRail, shows,
                lastRail, returnToRail, onShowClick, onShowOptions, 1,
            )
        }
    }

}
