/*
 * Builds the poster card for one movie or one show in the kids hub rails. Each card's click
 * handler first writes its rail number into the shared lastRail state and sets returnToRail. Only
 * then does it call the caller's click callback, so the hub knows which rail to bring focus back
 * to. The options action skips that bookkeeping. Each card's modifier comes from the rail entry,
 * given the card's index and the list's last index.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import com.example.beam.ui.components.RailEntry

/** Poster card for one movie in the kids hub movies rail. */
@Composable
internal fun KidsHubMovieRailItem(
    index: Int,
    movie: Movie,
    lastRail: MutableState<Int>,
    returnToRail: MutableState<Boolean>,
    onMovieClick: (Movie) -> Unit,
    onMovieOptions: (Movie) -> Unit,
    entry: RailEntry,
    movies: List<Movie>,
) {
    // The 1 written here is the same rail number KidsHubMoviesRailRow uses for railEntries and
    // railFocusModifier. Both states are set before onMovieClick runs.
    KidsPosterCard(
        posterUrl = movie.posterUrl,
        title = movie.title,
        onClick = {
            // Remember the rail so focus can be restored on return.
            lastRail.value = 1
            returnToRail.value = true
            onMovieClick(movie)
        },
        onOptionsClick = { onMovieOptions(movie) },
        modifier = entry.itemModifier(index, movies.lastIndex),
    )
}

/** Poster card for one show in the kids hub TV shows rail. */
@Composable
internal fun KidsHubShowRailItem(
    index: Int,
    show: TvShow,
    lastRail: MutableState<Int>,
    returnToRail: MutableState<Boolean>,
    onShowClick: (TvShow) -> Unit,
    onShowOptions: (TvShow) -> Unit,
    entry: RailEntry,
    shows: List<TvShow>,
) {
    // The show rail uses 2, matching KidsHubShowsRailRow, so the two rails record different values
    // in lastRail.
    KidsPosterCard(
        posterUrl = show.posterUrl,
        title = show.title,
        onClick = {
            // Remember the rail so focus can be restored on return.
            lastRail.value = 2
            returnToRail.value = true
            onShowClick(show)
        },
        onOptionsClick = { onShowOptions(show) },
        modifier = entry.itemModifier(index, shows.lastIndex),
    )
}
