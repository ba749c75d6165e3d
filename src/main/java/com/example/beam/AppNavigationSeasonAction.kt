/*
 * Marks one season watched or unwatched through AppNavigation.markSeasonWatched, handing over all
 * movie and show list states, link mode, online flag and scope. It then clears seasonMenuTarget so
 * no season is targeted by the menu.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.Movie
import com.example.beam.data.Season
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope

class AppNavigationSeasonAction(private val season: Season, private val context: Context, private val coroutineScope: CoroutineScope, private val linkMode: MutableState<Boolean>, private val allLocalMovies: MutableState<List<Movie>>, private val allLocalTvShows: MutableState<List<TvShow>>, private val allMovies: MutableState<List<Movie>>, private val allTvShows: MutableState<List<TvShow>>, private val linkOnline: MutableState<Boolean>, private val allBoxMovies: MutableState<List<Movie>>, private val allBoxTvShows: MutableState<List<TvShow>>, private val seasonMenuTarget: MutableState<Season?>, private val classId: Int) : Function0<Any> {

    override fun invoke(): Any {
        when (classId) {
            // Ids 0 and 2 behave identically and pass true. Every other id, for example 1, passes
            // false.
            0, 2 -> {
                markSeasonWatched(context, coroutineScope, linkMode, allLocalMovies,
                        allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows, season, true)
                // The target is cleared only after markSeasonWatched returns, so it still holds
                // the season during that call.
                seasonMenuTarget.value = null
                return Unit
            }
            else -> {
                markSeasonWatched(context, coroutineScope, linkMode, allLocalMovies,
                        allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows, season, false)
                seasonMenuTarget.value = null
                return Unit
            }
        }
    }
}
