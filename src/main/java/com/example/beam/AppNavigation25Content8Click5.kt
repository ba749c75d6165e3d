/*
 * Handles a tap on a TV show by storing it as the selected show, then opening its detail view when
 * the library has an item for it and otherwise going to the seasons grid.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import com.example.beam.data.ContinueItem
import com.example.beam.data.LibraryRepository
import com.example.beam.data.TvShow

class AppNavigation25Content8Click5(
    private val navController: NavHostController,
    private val selectedTvShow: MutableState<TvShow?>,
    private val detailStack: SnapshotStateList<ContinueItem>,
    private val suggestionCache: MutableMap<Int, List<ContinueItem>>
) : (TvShow) -> Unit {
    override operator fun invoke(show: TvShow) {
        // selectedTvShow is set on both paths; a null result from showItem falls back to the
        // "seasons_grid" route.
        selectedTvShow.value = show; val item = LibraryRepository.showItem(show); if (item != null) openDetail(navController, detailStack, suggestionCache, item) else navController.navigate("seasons_grid")
    }
}
