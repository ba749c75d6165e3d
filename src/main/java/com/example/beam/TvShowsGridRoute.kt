/*
 * Renders the TV show grid and wires two callbacks whose ids come from classId. classId 0 gives
 * detail id 3 and menu id 0. Any other value gives detail id 4 and menu id 2, so menu pairs are
 * labelled local or box and never mega.
 */
package com.example.beam

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.beam.data.ContinueItem
import com.example.beam.data.TvShow
import com.example.beam.ui.screens.TvShowsGridScreen

// Shared body for the Local and Box TV show grid destinations.
class TvShowsGridRoute(
    private val localTvShows: List<TvShow>,
    private val navController: NavHostController,
    private val suggestionCache: MutableMap<Int, List<ContinueItem>>,
    private val selectedTvShow: MutableState<TvShow?>,
    private val detailStack: SnapshotStateList<ContinueItem>,
    private val showMenuFromGrid: MutableState<Boolean>,
    private val showMenuTarget: MutableState<Pair<TvShow, String>?>,
    private val classId: Int, // 0 = Local, 1 = Box
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The detail callback is rebuilt only when navController or suggestionCache changes. The
        // menu callback has no keys, so it is created once and reused on every recomposition.
        val onDetail = remember(navController, suggestionCache) {
            AppNavigation25Content8Click5(navController, selectedTvShow, detailStack, suggestionCache)
        }
        @Suppress("UNCHECKED_CAST")
        val onMenu = remember { TvShowMenuCallback(showMenuFromGrid as MutableState<Any?>, showMenuTarget as MutableState<Any?>, if (classId == 0) 0 else 2) }
        // The list is always localTvShows, even for the Box destination.
        TvShowsGridScreen(localTvShows, onDetail, onMenu)
    }
}

/** The local and box TV show grid routes of AppNavigationRoutes. */
typealias ShowsGridRoute = TvShowsGridRoute
