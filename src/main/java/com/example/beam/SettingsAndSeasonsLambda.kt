/*
 * Holds two composable bodies picked by its constructor: body 0 draws the settings destination
 * and body 1 draws one kids season card for a lazy row item. Both bodies read their captures from
 * the same eight fields and cast each one back to the type its constructor stored. Callbacks
 * handed to the screens are remembered, so each is rebuilt only when its keyed inputs change and
 * its identity stays stable across recompositions.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.example.beam.data.MegaRepository
import com.example.beam.data.Season
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.screens.KidsSeasonCard
import com.example.beam.ui.screens.SettingsScreen
import com.example.beam.ui.screens.seasonClickAction
import com.example.beam.ui.screens.seasonLongClickAction

/**
 * Lambda with two bodies chosen by [classId]: the settings destination of the
 * navigation graph (0) and a kids season card inside a lazy row (1).
 * The second constructor stores its captures in the same fields.
 */
class SettingsAndSeasonsLambda {
    /**
     * 0 for the settings body built by the first constructor, 1 for the season card body built by
     * the second.
     */
    val classId: Int
    /**
     * Holds the NavHostController in body 0 and the List<Season> in body 1, so each body must cast
     * it to its own type.
     */
    val navController: Any
    /**
     * Holds the MegaRepository in body 0 and, in body 1, the fallback poster url string.
     */
    val megaRepository: Any
    /**
     * Holds the Context in body 0 and, in body 1, the season select callback.
     */
    val context: Any
    /**
     * Holds the connected state in body 0, which is read for the screen and captured by the mega
     * action; in body 1 it holds the selected season state handed to SeasonSelectLambda.
     */
    val megaConnectedDelegate: MutableState<*>
    /**
     * Holds the started state in body 0 and, in body 1, the season action callback; the next two
     * fields hold the movies and tv shows states, or the RailEntry and the rail items list.
     */
    val megaStartedDelegate: Any
    val allMoviesDelegate: Any
    val allTvShowsDelegate: Any

    constructor(
        navController: NavHostController,
        megaRepository: MegaRepository,
        context: Context,
        megaConnectedDelegate: MutableState<*>,
        megaStartedDelegate: MutableState<*>,
        allMoviesDelegate: MutableState<*>,
        allTvShowsDelegate: MutableState<*>
    ) {
        classId = 0
        this.navController = navController
        this.megaRepository = megaRepository
        this.context = context
        this.megaConnectedDelegate = megaConnectedDelegate
        this.megaStartedDelegate = megaStartedDelegate
        this.allMoviesDelegate = allMoviesDelegate
        this.allTvShowsDelegate = allTvShowsDelegate
    }

    /**
     * This constructor stores the season card captures in fields named for the settings captures,
     * so every cast in body 1 depends on this mapping staying in step.
     */
    constructor(
        seasons: List<Season>,
        fallbackPosterUrl: String,
        selectedSeasonDelegate: MutableState<*>,
        onSeasonSelected: Function1<*, *>,
        onSeasonAction: Function1<*, *>,
        railEntry: RailEntry,
        railItems: List<*>
    ) {
        classId = 1
        navController = seasons
        megaRepository = fallbackPosterUrl
        megaConnectedDelegate = selectedSeasonDelegate
        context = onSeasonSelected
        megaStartedDelegate = onSeasonAction
        allMoviesDelegate = railEntry
        allTvShowsDelegate = railItems
    }

    /** Body 0: the settings destination. The scope and back-stack entry are not read. */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val controller = navController as NavHostController
        // Each callback is remembered against the controller, so its identity stays stable across
        // recompositions until the controller instance changes.
        // Settings opened by the router (no source yet) has nothing beneath it: back routes afresh.
        val onBack: () -> Unit = remember(controller) { { if (controller.previousBackStackEntry != null) controller.popBackStack() else rerouteDeadEntry(controller) } }
        // Reading value during composition makes this body recompose whenever the
        // connected state changes.
        val megaConnected = megaConnectedDelegate.value as Boolean
        val onOpenMega: () -> Unit = remember(controller) { { controller.navigate("login") } }
        val repository = megaRepository as MegaRepository
        // This callback is keyed only on the repository instance, so the four state objects
        // captured at first build stay inside it until the repository itself changes. Signing out
        // removes the MEGA config and empties the MEGA lists (AppNavigationCallbacks variant 2).
        val onMegaAction = remember(repository) {
            AppNavigationCallbacks(megaConnectedDelegate, megaStartedDelegate, allMoviesDelegate, allTvShowsDelegate, repository, 2)
        }
        val ctx = context as Context
        // Analysing the library starts the scan service in analyse-only mode and opens the scan
        // screen.
        val onAnalyze = remember(ctx, controller) { StartScanAction(ctx, controller, true) }
        val onAddDrive: () -> Unit = remember(controller) { { controller.navigate("drive_chooser") } }
        val onOpenDrives: () -> Unit = remember(controller) { { controller.navigate("local_drives") } }
        val onOpenLicence: () -> Unit = remember(controller) { { controller.navigate("licence") } }
        val onOpenLicenses: () -> Unit = remember(controller) { { controller.navigate("licenses") } }

        // The arguments are passed by position, and most of them share the type () -> Unit, so
        // reordering them here or in SettingsScreen would swap callbacks without a compile error.
        SettingsScreen(
            onBack, megaConnected,
            onOpenMega,
            onMegaAction,
            onAnalyze,
            onAddDrive,
            onOpenDrives,
            onOpenLicence,
            onOpenLicenses,
        )
    }

    /** Body 1: one kids season card of a lazy row, at [index] of the captured seasons. */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun invoke(scope: TvLazyListItemScope, index: Int) {
        // Indexes the captured seasons list; an index past the end of the list throws
        // IndexOutOfBoundsException.
        val season = (navController as List<*>)[index] as Season
        // A season whose posterUrl is null uses the captured fallback string instead.
        val posterUrl = season.posterUrl ?: (megaRepository as String)
        val onSeasonSelected = context as (Season) -> Unit
        val onSeasonClick = remember(megaConnectedDelegate, onSeasonSelected, season) {
            seasonClickAction(onSeasonSelected, season, megaConnectedDelegate as MutableState<Any?>, 1)
        }
        val onSeasonAction = megaStartedDelegate as (Season) -> Unit
        // This callback is keyed on the action callback and the season only; the selected season
        // state plays no part in it.
        val onSeasonLongClick = remember(onSeasonAction, season) { seasonLongClickAction(onSeasonAction, season) }
        // itemModifier receives the index and the last index of the captured rail items, so 5
        // items give 4 and an empty list gives -1.
        KidsSeasonCard(
            season, index, posterUrl, onSeasonClick, onSeasonLongClick,
            (allMoviesDelegate as RailEntry).itemModifier(index, (allTvShowsDelegate as List<*>).lastIndex),
        )
    }
}

/** The "settings" route of AppNavigationRoutes. */
typealias SettingsRoute = SettingsAndSeasonsLambda
