/*
 * Supplies the movies route body for navigation in two forms, chosen by the constructor. Mode 0
 * reads the genre argument and crossfades on a loading flag into the content built by
 * AppNavigationLambda18Inner. Mode 1 reads the same argument and shows the movie grid at once.
 * Both forms hold the same movie list, controller, suggestion cache, context, repository, detail
 * stack and picker state delegates, and both remember an open callback and a play callback before
 * calling the grid.
 */
package com.example.beam

import android.content.Context

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.Crossfade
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

class AppNavigationLambda18 {
    // Selects the body: 0 crossfades on the loading state, 1 shows the grid directly.
    @JvmField val mode: Int
    /**
     * In mode 0 its Boolean value drives the crossfade. In mode 1 it is passed into the play
     * callback instead.
     */
    @JvmField val mediaLoadingDelegate: MutableState<Boolean>
    @JvmField val movies: List<Movie>
    @JvmField val navController: NavHostController
    @JvmField val suggestionCache: MutableMap<Int, List<ContinueItem>>
    @JvmField val context: Context
    @JvmField val megaRepository: MegaRepository
    @JvmField val detailStack: SnapshotStateList<ContinueItem>
    @JvmField val pickerUrlDelegate: MutableState<String?>
    @JvmField val pickerTitleDelegate: MutableState<String?>
    @JvmField val pickerMediaIdDelegate: MutableState<String?>
    @JvmField val pickerPlayersDelegate: MutableState<List<PlayerApp>>
    @JvmField val pickerContinueDelegate: MutableState<ContinueItem?>
    @JvmField val pickerFixMovieDelegate: MutableState<Pair<Movie, String>?>
    @JvmField val pickerDetailsDelegate: MutableState<ContinueItem?>
    @JvmField val pickerOnDetailDelegate: MutableState<(() -> Unit)?>
    @JvmField val pickerOfflineDelegate: MutableState<Boolean>

    /**
     * The mode 0 constructor takes the loading delegate first, while the mode 1 constructor takes
     * it after the detail stack. The two overloads are told apart by parameter order alone, so
     * moving that argument changes which mode is built.
     */
    constructor(
        mediaLoadingDelegate: MutableState<Boolean>,
        movies: List<Movie>,
        navController: NavHostController,
        suggestionCache: MutableMap<Int, List<ContinueItem>>,
        context: Context,
        megaRepository: MegaRepository,
        detailStack: SnapshotStateList<ContinueItem>,
        pickerUrlDelegate: MutableState<String?>,
        pickerTitleDelegate: MutableState<String?>,
        pickerMediaIdDelegate: MutableState<String?>,
        pickerPlayersDelegate: MutableState<List<PlayerApp>>,
        pickerContinueDelegate: MutableState<ContinueItem?>,
        pickerFixMovieDelegate: MutableState<Pair<Movie, String>?>,
        pickerDetailsDelegate: MutableState<ContinueItem?>,
        pickerOnDetailDelegate: MutableState<(() -> Unit)?>,
        pickerOfflineDelegate: MutableState<Boolean>
    ) {
        this.mode = 0
        this.mediaLoadingDelegate = mediaLoadingDelegate
        this.movies = movies
        this.navController = navController
        this.suggestionCache = suggestionCache
        this.context = context
        this.megaRepository = megaRepository
        this.detailStack = detailStack
        this.pickerUrlDelegate = pickerUrlDelegate
        this.pickerTitleDelegate = pickerTitleDelegate
        this.pickerMediaIdDelegate = pickerMediaIdDelegate
        this.pickerPlayersDelegate = pickerPlayersDelegate
        this.pickerContinueDelegate = pickerContinueDelegate
        this.pickerFixMovieDelegate = pickerFixMovieDelegate
        this.pickerDetailsDelegate = pickerDetailsDelegate
        this.pickerOnDetailDelegate = pickerOnDetailDelegate
        this.pickerOfflineDelegate = pickerOfflineDelegate
    }

    constructor(
        movies: List<Movie>,
        navController: NavHostController,
        suggestionCache: MutableMap<Int, List<ContinueItem>>,
        context: Context,
        megaRepository: MegaRepository,
        detailStack: SnapshotStateList<ContinueItem>,
        mediaLoadingDelegate: MutableState<Boolean>,
        pickerUrlDelegate: MutableState<String?>,
        pickerTitleDelegate: MutableState<String?>,
        pickerMediaIdDelegate: MutableState<String?>,
        pickerPlayersDelegate: MutableState<List<PlayerApp>>,
        pickerContinueDelegate: MutableState<ContinueItem?>,
        pickerFixMovieDelegate: MutableState<Pair<Movie, String>?>,
        pickerDetailsDelegate: MutableState<ContinueItem?>,
        pickerOnDetailDelegate: MutableState<(() -> Unit)?>,
        pickerOfflineDelegate: MutableState<Boolean>
    ) {
        this.mode = 1
        this.movies = movies
        this.navController = navController
        this.suggestionCache = suggestionCache
        this.context = context
        this.megaRepository = megaRepository
        this.detailStack = detailStack
        this.mediaLoadingDelegate = mediaLoadingDelegate
        this.pickerUrlDelegate = pickerUrlDelegate
        this.pickerTitleDelegate = pickerTitleDelegate
        this.pickerMediaIdDelegate = pickerMediaIdDelegate
        this.pickerPlayersDelegate = pickerPlayersDelegate
        this.pickerContinueDelegate = pickerContinueDelegate
        this.pickerFixMovieDelegate = pickerFixMovieDelegate
        this.pickerDetailsDelegate = pickerDetailsDelegate
        this.pickerOnDetailDelegate = pickerOnDetailDelegate
        this.pickerOfflineDelegate = pickerOfflineDelegate
    }

    /**
     * contentScope is never read; entry supplies only the genre argument.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
        when (mode) {
            0 -> {
                val arguments = entry.arguments
                // The genre travels as a string query argument; with none (or no bundle) it is -1.
                val genre = arguments?.getString("genre")?.toIntOrNull() ?: -1
                // The inner content object is created anew on every composition and carries the
                // genre read above; the crossfade itself follows only the loading Boolean.
                val inner = AppNavigationLambda18Inner(
                    movies, navController, suggestionCache, context, megaRepository, genre, detailStack,
                    pickerUrlDelegate, pickerTitleDelegate, pickerMediaIdDelegate, pickerPlayersDelegate,
                    pickerContinueDelegate, pickerFixMovieDelegate, pickerDetailsDelegate,
                    pickerOnDetailDelegate, pickerOfflineDelegate
                )
                Crossfade(mediaLoadingDelegate.value, label = "moviesLoading") { inner(it) }
            }
            else -> {
                // Mode 1 repeats the mode 0 setup without a crossfade, so a loading flag never
                // hides the grid here.
                val arguments = entry.arguments
                val genre = arguments?.getString("genre")?.toIntOrNull() ?: -1
                val list = movies
                // Rebuilt only when the controller or cache instance changes. detailStack is
                // captured but is not a key.
                val onOpen = remember(navController, suggestionCache) {
                    OpenDetailAction(navController, detailStack, suggestionCache, 2)
                }
                // Keyed on context and repository. This play callback also captures the loading
                // delegate (link mode here), which the mode 0 inner content does not receive.
                val onPlay = remember(context, megaRepository) {
                    moviePickerCallback(
                        context, megaRepository, mediaLoadingDelegate, pickerUrlDelegate, pickerTitleDelegate,
                        pickerMediaIdDelegate, pickerPlayersDelegate, pickerContinueDelegate, pickerFixMovieDelegate,
                        pickerDetailsDelegate, pickerOnDetailDelegate, pickerOfflineDelegate
                    )
                }
                // The genre goes straight to the grid alongside the movie list and both callbacks.
                MoviesGridScreen(list, onOpen, onPlay, genre)
            }
        }
    }
}

/** The mega and local movie grid routes of AppNavigationRoutes. */
typealias MoviesGridRoute = AppNavigationLambda18
