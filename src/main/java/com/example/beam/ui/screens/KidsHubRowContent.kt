/*
 * Fills a TvLazyRow with one poster item per movie or show. Each item gets its index and the whole
 * list, so it can pass the index and lastIndex to entry.itemModifier. The shared lastRail and
 * returnToRail states pass straight through to every item.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.itemsIndexed

import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.ui.components.RailEntry

/**
 * Emits the movie items into the enclosing TvLazyRow scope.
 */
internal fun TvLazyListScope.kidsHubMovieRowContent(
    movies: List<Movie>,
    lastRail: MutableState<Int>,
    returnToRail: MutableState<Boolean>,
    onMovieClick: (Movie) -> Unit,
    onMovieOptions: (Movie) -> Unit,
    entry: RailEntry,
) {
    // Keys prefer tmdbId and fall back to the position and title: tmdbId 42 gives "kids_m_42", while
    // a null id gives "kids_m_t_" plus the index and the title. Keys must be unique within the row.
    itemsIndexed(
        movies,
        key = { index, movie -> movie.tmdbId?.let { "kids_m_$it" } ?: "kids_m_t_${index}_${movie.title}" },
    ) { index, movie ->
        KidsHubMovieRailItem(
            index = index,
            movie = movie,
            lastRail = lastRail,
            returnToRail = returnToRail,
            onMovieClick = onMovieClick,
            onMovieOptions = onMovieOptions,
            entry = entry,
            movies = movies,
        )
    }
}

internal fun TvLazyListScope.kidsHubShowRowContent(
    shows: List<TvShow>,
    lastRail: MutableState<Int>,
    returnToRail: MutableState<Boolean>,
    onShowClick: (TvShow) -> Unit,
    onShowOptions: (TvShow) -> Unit,
    entry: RailEntry,
) {
    // No key is given, so show items are identified by their position in the list.
    itemsIndexed(shows) { index, show ->
        KidsHubShowRailItem(
            index = index,
            show = show,
            lastRail = lastRail,
            returnToRail = returnToRail,
            onShowClick = onShowClick,
            onShowOptions = onShowOptions,
            entry = entry,
            shows = shows,
        )
    }
}
