/*
 * A () -> Unit action that reloads the box library lists from cache and navigates to "box_hub".
 * classId picks between two back-stack policies.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope

class BoxHubNavAction(
    private val navController: NavHostController, private val coroutineScope: CoroutineScope, private val context: Context, private val allBoxMovies: MutableState<List<Movie>>, private val allBoxTvShows: MutableState<List<TvShow>>, private val classId: Int,
) : () -> Unit {
    override operator fun invoke() = navigate()

    // Both variants reload the box library from cache; they differ only in the navigation options.
    fun navigate() {
        when (classId) {
            0 -> {
                loadBoxFromCache(context, allBoxMovies, allBoxTvShows, coroutineScope)
                // Variant 0 replaces any existing box_hub entry, itself included, with a fresh
                // one.
                navController.navigate("box_hub") {
                    popUpTo("box_hub") { inclusive = true }
                }
            }

            else -> {
                loadBoxFromCache(context, allBoxMovies, allBoxTvShows, coroutineScope)
                navController.navigate("box_hub") {
                    // Any other classId reuses the entry only if box_hub is already on top.
                    launchSingleTop = true
                }
            }
        }
    }
}
