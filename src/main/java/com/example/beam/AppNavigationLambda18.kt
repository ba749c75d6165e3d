/*
 * Supplies the movies route body for navigation in two forms, chosen by the constructor. Mode 0
 * reads the genre argument and crossfades on a loading flag into the content built by
 * AppNavigationLambda18Inner. Mode 1 reads the same argument and shows the movie grid at once.
 * Both forms hold the same movie list, controller, suggestion cache, context, repository, detail
 * stack and picker state delegates, and both remember an open callback and a play callback before
 * calling the grid. The four-argument invoke unpacks its untyped arguments and calls the typed
 * overload.
 */
package com.example.beam

import android.content.Context

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import coil.util._Calls

import com.example.beam.data.MegaRepository

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.JobSupportKt

import okio.Utf8

class AppNavigationLambda18 : Lambda<Any?>, Function4<Any?, Any?, Any?, Any?, Any?> {
    // Selects the body: 0 crossfades on the loading state, 1 shows the grid directly.
    @JvmField val mode: Int
    /**
     * In mode 0 its Boolean value drives the crossfade. In mode 1 it is passed into the play
     * callback instead.
     */
    @JvmField val mediaLoadingDelegate: MutableState<*>
    @JvmField val movies: List<*>
    @JvmField val navController: NavHostController
    @JvmField val suggestionCache: Map<*, *>
    @JvmField val context: Context
    @JvmField val megaRepository: MegaRepository
    @JvmField val detailStack: SnapshotStateList<*>
    @JvmField val pickerUrlDelegate: MutableState<*>
    @JvmField val pickerTitleDelegate: MutableState<*>
    @JvmField val pickerMediaIdDelegate: MutableState<*>
    @JvmField val pickerPlayersDelegate: MutableState<*>
    @JvmField val pickerContinueDelegate: MutableState<*>
    @JvmField val pickerFixMovieDelegate: MutableState<*>
    @JvmField val pickerDetailsDelegate: MutableState<*>
    @JvmField val pickerOnDetailDelegate: MutableState<*>
    @JvmField val pickerOfflineDelegate: MutableState<*>

    /**
     * The mode 0 constructor takes the loading delegate first, while the mode 1 constructor takes
     * it after the detail stack. The two overloads are told apart by parameter order alone, so
     * moving that argument changes which mode is built.
     */
    constructor(
        mediaLoadingDelegate: MutableState<*>,
        movies: List<*>,
        navController: NavHostController,
        suggestionCache: Map<*, *>,
        context: Context,
        megaRepository: MegaRepository,
        detailStack: SnapshotStateList<*>,
        pickerUrlDelegate: MutableState<*>,
        pickerTitleDelegate: MutableState<*>,
        pickerMediaIdDelegate: MutableState<*>,
        pickerPlayersDelegate: MutableState<*>,
        pickerContinueDelegate: MutableState<*>,
        pickerFixMovieDelegate: MutableState<*>,
        pickerDetailsDelegate: MutableState<*>,
        pickerOnDetailDelegate: MutableState<*>,
        pickerOfflineDelegate: MutableState<*>
    ) : super(4) {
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
        movies: List<*>,
        navController: NavHostController,
        suggestionCache: Map<*, *>,
        context: Context,
        megaRepository: MegaRepository,
        detailStack: SnapshotStateList<*>,
        mediaLoadingDelegate: MutableState<*>,
        pickerUrlDelegate: MutableState<*>,
        pickerTitleDelegate: MutableState<*>,
        pickerMediaIdDelegate: MutableState<*>,
        pickerPlayersDelegate: MutableState<*>,
        pickerContinueDelegate: MutableState<*>,
        pickerFixMovieDelegate: MutableState<*>,
        pickerDetailsDelegate: MutableState<*>,
        pickerOnDetailDelegate: MutableState<*>,
        pickerOfflineDelegate: MutableState<*>
    ) : super(4) {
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
    fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer) {
        when (mode) {
            0 -> {
                val arguments = entry.arguments
                // With no arguments bundle the genre is -1. A bundle without a genre key gives 0,
                // since Bundle.getInt defaults to 0.
                val genre = if (arguments != null) arguments.getInt("genre") else -1
                // The inner content object is created anew on every composition and carries the
                // genre read above. Its composer-side changed flags concern only the loading
                // Boolean.
                JobSupportKt.Crossfade(
                    (mediaLoadingDelegate.value as Boolean), null, null, "moviesLoading",
                    Utf8.composableLambda(
                        composer, 623795493,
                        AppNavigationLambda18Inner(
                            movies, navController, suggestionCache, context, megaRepository, genre, detailStack,
                            pickerUrlDelegate, pickerTitleDelegate, pickerMediaIdDelegate, pickerPlayersDelegate,
                            pickerContinueDelegate, pickerFixMovieDelegate, pickerDetailsDelegate,
                            pickerOnDetailDelegate, pickerOfflineDelegate
                        )
                    ),
                    composer, 27648, 6
                )
            }
            else -> {
                // Mode 1 repeats the mode 0 setup without a crossfade, so a loading flag never
                // hides the grid here.
                val arguments = entry.arguments
                val genre = if (arguments != null) arguments.getInt("genre") else -1
                val list = movies
                composer.startReplaceableGroup(1766345898)
                // Rebuilt only when the controller or cache instance changes, or when the slot is
                // empty. detailStack is captured but is not a key.
                val invalid = composer.changedInstance(navController) or composer.changedInstance(suggestionCache)
                var open = composer.rememberedValue()
                if (invalid || open === Composer.Empty) {
                    open = `AppNavigationKt$AppNavigation$25$3$1$5$4$1`(navController, detailStack, suggestionCache, 2)
                    composer.updateRememberedValue(open)
                }
                val onOpen = open as Function1<Any?, Unit>
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(1766346364)
                // Keyed on context and repository. This play callback also captures the loading
                // delegate, which the mode 0 inner content does not receive.
                val playInvalid = composer.changedInstance(context) or composer.changedInstance(megaRepository)
                var play = composer.rememberedValue()
                if (playInvalid || play === Composer.Empty) {
                    play = `AppNavigationKt$AppNavigation$25$3$1$21$2$1`(
                        mediaLoadingDelegate, context, megaRepository, pickerUrlDelegate, pickerTitleDelegate,
                        pickerMediaIdDelegate, pickerPlayersDelegate, pickerContinueDelegate, pickerFixMovieDelegate,
                        pickerDetailsDelegate, pickerOnDetailDelegate, pickerOfflineDelegate
                    )
                    composer.updateRememberedValue(play)
                }
                val onPlay = play as Function1<Any?, Unit>
                composer.endReplaceableGroup()
                // The genre goes straight to the grid alongside the movie list and both callbacks.
                _Calls.MoviesGridScreen(list, onOpen, onPlay, genre, composer, 0, 0)
            }
        }
    }

    /**
     * In both modes p1 to p3 are the animated scope, the back stack entry and the composer. p4 is
     * cast and dropped, so neither body skips on its flags.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val unit = Unit
        return when (mode) {
            0 -> {
                val contentScope = p1 as AnimatedContentScope
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                (p4 as Number).toInt()
                invoke(contentScope, entry, composer)
                unit
            }
            else -> {
                val contentScope = p1 as AnimatedContentScope
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                (p4 as Number).toInt()
                invoke(contentScope, entry, composer)
                unit
            }
        }
    }
}
