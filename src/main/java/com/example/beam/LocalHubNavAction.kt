/*
 * A function object that reloads the local library state and then navigates to "local_hub", so it
 * can be passed wherever a () -> Unit click handler is expected. invoke and navigate do the same
 * thing. classId picks one of three back-stack policies.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.beam.data.Movie
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope

class LocalHubNavAction(
    private val navController: NavHostController, private val coroutineScope: CoroutineScope, private val context: Context, private val linkMode: MutableState<Boolean>, private val allLocalMovies: MutableState<List<Movie>>, private val allLocalTvShows: MutableState<List<TvShow>>, private val linkOnline: MutableState<Boolean>, private val classId: Int,
) : () -> Unit {
    override operator fun invoke() = navigate()

    // Every variant reloads the local library from cache; they differ only in the navigation options.
    fun navigate() {
        when (classId) {
            0 -> {
                loadLocalFromCache(context, linkMode, allLocalMovies, allLocalTvShows, linkOnline, coroutineScope)
                // Variant 0 first pops any local_hub entry, including that entry itself, and then
                // pushes a fresh one. Repeated calls never stack copies.
                navController.navigate("local_hub") {
                    popUpTo("local_hub") { inclusive = true }
                }
            }

            1 -> {
                loadLocalFromCache(context, linkMode, allLocalMovies, allLocalTvShows, linkOnline, coroutineScope)
                navController.navigate("local_hub") {
                    // Variant 1 acts like a tab switch. It pops to the graph's start and saves the
                    // popped entries' state, and restoreState brings back the hub's saved state
                    // when there is one.
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true; restoreState = true
                }
            }

            else -> {
                loadLocalFromCache(context, linkMode, allLocalMovies, allLocalTvShows, linkOnline, coroutineScope)
                navController.navigate("local_hub") {
                    // Other classIds avoid a duplicate only when local_hub is already on top.
                    // Otherwise they push onto the current stack.
                    launchSingleTop = true
                }
            }
        }
    }
}
