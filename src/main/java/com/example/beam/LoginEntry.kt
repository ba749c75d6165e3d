/*
 * Login route entry: it builds a remembered callback and passes it, with the repository, to
 * LoginScreen. When called, the callback sets the shared connection flags, starts loadMedia on the
 * caller's coroutine scope and pops the login destination. The state holders belong to the caller;
 * this class only writes them.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.ui.screens.LoginScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoginEntry(
    private val context: Context, private val megaConnected: MutableState<Boolean>, private val megaStarted: MutableState<Boolean>, private val allMovies: MutableState<List<Movie>>, private val allTvShows: MutableState<List<TvShow>>, private val mediaLoading: MutableState<Boolean>, private val navController: NavHostController, private val megaRepository: MegaRepository, private val tmdbRepository: TmdbRepository, private val coroutineScope: CoroutineScope,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // After login: mark MEGA as connected, start loading the library and leave the login screen.
        val onLoggedIn: () -> Unit = remember(coroutineScope, megaRepository, context, tmdbRepository, navController) {
            { megaConnected.value = true; megaStarted.value = true
              // launch returns at once, so popBackStack runs before the library has loaded.
              // Loading then goes on in coroutineScope, which lives as long as its owner, not this
              // screen.
              coroutineScope.launch {
                  loadMedia(megaRepository, context, tmdbRepository, allMovies, allTvShows, mediaLoading)
              }
              navController.popBackStack() }
        }
        LoginScreen(megaRepository, onLoggedIn)
    }
}

/** The "login" route of AppNavigationRoutes. */
typealias LoginRoute = LoginEntry
