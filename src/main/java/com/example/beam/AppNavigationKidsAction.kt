/*
 * Marks a whole TV show watched or unwatched through AppNavigation.markShowWatched, then closes
 * the show menu. The helper receives every local, box and combined movie and show list, plus link
 * mode, online state and the coroutine scope, so it can update them all.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope

/**
 * classId 0 means watched. Any other value, not only 1, means unwatched.
 */
class AppNavigationKidsAction(private val show: TvShow, private val context: Context, private val coroutineScope: CoroutineScope, private val linkMode: MutableState<Boolean>, private val allLocalMovies: MutableState<List<Movie>>, private val allLocalTvShows: MutableState<List<TvShow>>, private val allMovies: MutableState<List<Movie>>, private val allTvShows: MutableState<List<TvShow>>, private val linkOnline: MutableState<Boolean>, private val allBoxMovies: MutableState<List<Movie>>, private val allBoxTvShows: MutableState<List<TvShow>>, private val showMenuTarget: MutableState<Pair<TvShow, String>?>, private val showMenuOnDetail: MutableState<(() -> Unit)?>, private val classId: Int) : Function0<Any> {

    override fun invoke(): Any {
        when (classId) {
            0 -> {
                // The two branches differ only in the last argument. The menu closes after
                // markShowWatched returns.
                markShowWatched(context, coroutineScope, linkMode, allLocalMovies, allLocalTvShows,
                        allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows, show, true)
                closeShowMenu(showMenuTarget, showMenuOnDetail)
                return Unit
            }
            else -> {
                markShowWatched(context, coroutineScope, linkMode, allLocalMovies, allLocalTvShows,
                        allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows, show, false)
                closeShowMenu(showMenuTarget, showMenuOnDetail)
                return Unit
            }
        }
    }
}
