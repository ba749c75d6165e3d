/*
 * Wraps one show, one season and the shared catalog and link states so a season-menu entry can be
 * passed around as a plain function. Invoking it launches setSeasonEpisodeSource in the given
 * scope with the show's TMDB id, the season number and an attach flag. It then clears the
 * season-menu target at once, without waiting for that coroutine. A show with no TMDB id only gets
 * the menu closed.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.Movie
import com.example.beam.data.Season
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Season-menu action: for a show with a TMDB id, launches [setSeasonEpisodeSource] for the chosen season,
 * then closes the season menu.
 */
internal class SeasonEpisodeSourceAction(
    private val show: TvShow,
    private val season: Season,
    private val onTvdb: Boolean,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val tmdbRepository: TmdbRepository,
    private val allTvShows: MutableState<List<TvShow>>,
    private val linkMode: MutableState<Boolean>,
    private val allLocalTvShows: MutableState<List<TvShow>>,
    private val allBoxTvShows: MutableState<List<TvShow>>,
    private val allLocalMovies: MutableState<List<Movie>>,
    private val allMovies: MutableState<List<Movie>>,
    private val linkOnline: MutableState<Boolean>,
    private val allBoxMovies: MutableState<List<Movie>>,
    private val seasonMenuTarget: MutableState<Season?>,
) : () -> Unit {
    override fun invoke() {
        val number = season.number
        // attach is the inverse of onTvdb, so onTvdb = false sends true.
        val attach = !onTvdb
        show.tmdbId?.let { id ->
            coroutineScope.launch {
                setSeasonEpisodeSource(
                    context, id, number, attach, tmdbRepository,
                    allTvShows, linkMode, allLocalTvShows, allBoxTvShows,
                    show, allLocalMovies, allMovies, linkOnline, allBoxMovies,
                )
            }
        }
        // Runs right after launch returns, so the menu closes before the source update ends; it
        // also runs when tmdbId is null.
        seasonMenuTarget.value = null
    }
}
