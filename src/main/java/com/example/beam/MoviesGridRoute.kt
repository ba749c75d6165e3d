/*
 * Composable body of the movie grid destination. It reads a genre from the back stack entry,
 * builds a detail callback and a picker callback, and passes both with boxMovies to
 * MoviesGridScreen. When the entry has arguments but no genre key, getInt returns 0 rather than
 * -1. Both callbacks are remembered, so recomposition reuses them until their keys change.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.beam.data.ContinueItem
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.PlayerApp
import com.example.beam.ui.screens.MoviesGridScreen

class BoxMoviesGridRoute(
    private val boxMovies: List<Movie>,
    private val navController: NavHostController,
    private val suggestionCache: MutableMap<Int, List<ContinueItem>>,
    private val context: Context,
    private val megaRepository: MegaRepository,
    private val detailStack: SnapshotStateList<ContinueItem>,
    private val pickerUrl: MutableState<String?>,
    private val pickerTitle: MutableState<String?>,
    private val pickerMediaId: MutableState<String?>,
    private val pickerPlayers: MutableState<List<PlayerApp>>,
    private val pickerContinue: MutableState<ContinueItem?>,
    private val pickerFixMovie: MutableState<Pair<Movie, String>?>,
    private val pickerDetails: MutableState<ContinueItem?>,
    private val pickerOnDetail: MutableState<(() -> Unit)?>,
    private val pickerOffline: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Genre nav argument; -1 when the entry has no arguments.
        val genre = entry.arguments?.getString("genre")?.toIntOrNull() ?: -1
        // Rebuilt only when navController or suggestionCache changes, with detail id 3, the same
        // id the Local TV grid uses.
        val onDetail = remember(navController, suggestionCache) {
            OpenDetailAction(navController, detailStack, suggestionCache, 3)
        }
        // Keyed on context and megaRepository. The picker states are stored as fields, so the
        // callback writes into the same holders even after it is rebuilt.
        val onPick = remember(context, megaRepository) {
            // Id 0 makes every movie picked from this grid carry the box label.
            MovieGridPickerCallback(context, megaRepository, pickerUrl, pickerTitle, pickerMediaId, pickerPlayers, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail, pickerOffline, 0)
        }
        MoviesGridScreen(boxMovies, onDetail, onPick, genre)
    }
}
