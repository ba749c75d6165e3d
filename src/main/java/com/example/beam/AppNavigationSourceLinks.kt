/*
 * The source chooser's openers: mode 0 of appNavigationKidsContext opens the MEGA hub, mode 1 the
 * kids hub (both set the kids context accordingly), and appNavigationBoxLink leaves kids context,
 * loads the cached seedbox catalog and opens the box hub.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope

fun appNavigationKidsContext(navController: NavHostController, kidsContext: MutableState<Boolean>, mode: Int) {
    if (mode == 0) MainHubSwitch(navController, kidsContext)() else KidsHubSwitch(navController, kidsContext)()
}

fun appNavigationBoxLink(
    navController: NavHostController,
    kidsContextState: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    context: Context,
    allBoxMoviesState: MutableState<List<Movie>>,
    allBoxTvShowsState: MutableState<List<TvShow>>,
) {
    kidsContextState.value = false
    BoxHubNavAction(navController, coroutineScope, context, allBoxMoviesState, allBoxTvShowsState, 1)()
}
