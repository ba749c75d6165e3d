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
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie

class MoviesGridRoute(
    private val boxMovies: List<Movie>,
    private val navController: NavHostController,
    private val suggestionCache: Map<String, List<Movie>>,
    private val context: Context,
    private val megaRepository: MegaRepository,
    private val detailStack: SnapshotStateList<Any?>,
    private val pickerUrl: MutableState<Any?>,
    private val pickerTitle: MutableState<Any?>,
    private val pickerMediaId: MutableState<Any?>,
    private val pickerPlayers: MutableState<Any?>,
    private val pickerContinue: MutableState<Any?>,
    private val pickerFixMovie: MutableState<Any?>,
    private val pickerDetails: MutableState<Any?>,
    private val pickerOnDetail: MutableState<Any?>,
    private val pickerOffline: MutableState<Any?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Genre nav argument; -1 when the entry has no arguments.
        val genre = entry.arguments?.getInt("genre") ?: -1
        // Rebuilt only when navController or suggestionCache changes, with detail id 3, the same
        // id the Local TV grid uses.
        val onDetail = remember(navController, suggestionCache) {
            GridDetailCallback(navController, detailStack, suggestionCache, 3)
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
