/*
 * Supplies three composable bodies, chosen by the mode that each constructor sets. Mode 0 renders
 * a scan progress screen from a ScanProgress.State. Mode 1 crossfades a TV show list on a Boolean
 * loading state. Mode 2 renders one season poster card inside a TV lazy list. Every constructor
 * writes into the same shared fields, so a field's real type depends on the mode, and each use
 * casts it back. Modes 0 and 1 are drawn by the route invoke, mode 2 by the item invoke.
 */
package com.example.beam

import android.content.Context

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.example.beam.data.ContinueItem
import com.example.beam.data.Movie
import com.example.beam.data.ScanProgress
import com.example.beam.data.Season
import com.example.beam.data.TvShow
import com.example.beam.ui.components.PosterCard
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.screens.ScanProgressScreen
import com.example.beam.ui.screens.seasonClickAction
import com.example.beam.ui.screens.seasonLongClickAction

import kotlinx.coroutines.CoroutineScope

class AppNavigationLambda16 {
    // Selects the body: 0 scan progress screen, 1 TV show list, 2 season rail item.
    @JvmField val mode: Int
    /**
     * Mode 1 reads its value as the Boolean crossfade target. Mode 0 passes it into the finish
     * callback, and mode 2 passes it into the season select callback and uses it as a remember
     * key.
     */
    @JvmField val linkModeDelegate: MutableState<*>
    /**
     * Holds a CoroutineScope in mode 0 and a List in modes 1 and 2. In mode 2 that list is the
     * seasons, indexed by rail position.
     */
    @JvmField val coroutineScope: Any?
    @JvmField val navController: Any?
    @JvmField val context: Any?
    @JvmField val allLocalMoviesDelegate: Any?
    @JvmField val scanStateDelegate: Any?
    @JvmField val allLocalTvShowsDelegate: Any?
    @JvmField val linkOnlineDelegate: Any?

    constructor(
        linkModeDelegate: MutableState<*>,
        coroutineScope: List<*>,
        navController: NavHostController,
        context: Map<*, *>,
        allLocalMoviesDelegate: MutableState<*>,
        scanStateDelegate: SnapshotStateList<*>,
        allLocalTvShowsDelegate: MutableState<*>,
        linkOnlineDelegate: MutableState<*>
    ) {
        // In mode 1, coroutineScope holds a List and context holds a Map. invoke casts them back
        // to exactly those types, so passing arguments in another order fails at run time with a
        // ClassCastException.
        this.mode = 1
        this.linkModeDelegate = linkModeDelegate
        this.coroutineScope = coroutineScope
        this.navController = navController
        this.context = context
        this.allLocalMoviesDelegate = allLocalMoviesDelegate
        this.scanStateDelegate = scanStateDelegate
        this.allLocalTvShowsDelegate = allLocalTvShowsDelegate
        this.linkOnlineDelegate = linkOnlineDelegate
    }

    constructor(
        coroutineScope: List<*>,
        context: Map<*, *>,
        navController: TvShow,
        scanStateDelegate: RailEntry,
        allLocalMoviesDelegate: List<*>,
        linkModeDelegate: MutableState<*>,
        allLocalTvShowsDelegate: Function1<*, *>,
        linkOnlineDelegate: Function1<*, *>
    ) {
        // In mode 2 the fields hold, in turn, the season list, the progress map keyed by season
        // number, the show, the rail entry, the list whose last index bounds the rail, the
        // selection state, and the select and long-click callbacks.
        this.mode = 2
        this.coroutineScope = coroutineScope
        this.context = context
        this.navController = navController
        this.scanStateDelegate = scanStateDelegate
        this.allLocalMoviesDelegate = allLocalMoviesDelegate
        this.linkModeDelegate = linkModeDelegate
        this.allLocalTvShowsDelegate = allLocalTvShowsDelegate
        this.linkOnlineDelegate = linkOnlineDelegate
    }

    constructor(
        coroutineScope: CoroutineScope,
        context: Context,
        navController: NavHostController,
        scanStateDelegate: State<*>,
        linkModeDelegate: MutableState<*>,
        allLocalMoviesDelegate: MutableState<*>,
        allLocalTvShowsDelegate: MutableState<*>,
        linkOnlineDelegate: MutableState<*>
    ) {
        // scanStateDelegate must hold a State whose value is a ScanProgress.State, or the casts in
        // invoke throw. The other fields are the objects that the finish and back callbacks close
        // over.
        this.mode = 0
        this.coroutineScope = coroutineScope
        this.context = context
        this.navController = navController
        this.scanStateDelegate = scanStateDelegate
        this.linkModeDelegate = linkModeDelegate
        this.allLocalMoviesDelegate = allLocalMoviesDelegate
        this.allLocalTvShowsDelegate = allLocalTvShowsDelegate
        this.linkOnlineDelegate = linkOnlineDelegate
    }

    /**
     * Modes 0 and 1: the scan and TV shows routes. contentScope and entry are accepted but never
     * read here.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
        when (mode) {
            0 -> {
                val state = scanStateDelegate as State<ScanProgress.State>
                // Every field is read through state.value. These are snapshot reads of one State,
                // so the body recomposes as the scan advances.
                val running = state.value.running
                val phase = state.value.phase
                val done = state.value.done
                val total = state.value.total
                val current = state.value.current
                val scope = this.coroutineScope as CoroutineScope
                val context = this.context as Context
                val controller = this.navController as NavHostController
                // The finish callback is kept across recompositions. It is rebuilt only when the
                // scope, context or controller differs by identity. The four MutableState
                // delegates are captured but are not keys. It reloads the local library and opens
                // the local hub.
                val onDone = remember(scope, context, controller) {
                    LocalHubNavAction(
                        controller, scope, context, linkModeDelegate as MutableState<Boolean>,
                        allLocalMoviesDelegate as MutableState<List<Movie>>,
                        allLocalTvShowsDelegate as MutableState<List<TvShow>>,
                        linkOnlineDelegate as MutableState<Boolean>, 1
                    )
                }
                // The back callback follows the same rule, keyed on the controller alone.
                val onBack: () -> Unit = remember(controller) { { controller.popBackStack() } }
                ScanProgressScreen(running, phase, done, total, current, onDone, onBack)
            }
            else -> {
                // In mode 1 the content is built fresh on every composition from the stored list,
                // controller, map and state fields. The Boolean read here decides which state the
                // crossfade shows.
                val loading = (linkModeDelegate.value as Boolean)
                val content = AppNavigationLambda3(
                    coroutineScope as List<TvShow>,
                    navController as NavHostController,
                    context as MutableMap<Int, List<ContinueItem>>,
                    allLocalMoviesDelegate as MutableState<TvShow?>,
                    scanStateDelegate as SnapshotStateList<ContinueItem>,
                    allLocalTvShowsDelegate as MutableState<Boolean>,
                    linkOnlineDelegate as MutableState<Pair<TvShow, String>?>
                )
                Crossfade(loading, label = "tvShowsLoading") { content(it) }
            }
        }
    }

    /** Mode 2: one season poster card of a lazy row, at [index] of the season list. */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun invoke(itemScope: TvLazyListItemScope, index: Int) {
        // The index must lie within the season list, or the lookup throws. Progress is looked up
        // by season number and may be absent.
        val season = (coroutineScope as List<*>)[index] as Season
        var progress = (context as Map<*, *>)[season.number] as Float?
        val title = "Season " + season.number
        // For example, season 3 with 12 episodes gets the title Season 3 and the subtitle 12 ep.
        val subtitle = season.episodes.size.toString() + " ep"
        val posterUrl = season.posterUrl
        // A season without its own poster falls back to the show's poster.
        val imageUrl = posterUrl ?: (navController as TvShow).posterUrl
        // watched is decided before progress is cleared, so a value of 1.0 or more marks the card
        // watched even though it shows no bar.
        val watched = progress != null && progress >= 1.0f
        // Only a partial progress is shown as a bar.
        if (progress == null || !(progress > 0.0f) || !(progress < 1.0f)) {
            // For example, 0.4 stays as a bar and is not watched. 1.0 is watched with no bar. 0,
            // null or NaN give neither.
            progress = null
        }
        // The rail entry builds the item modifier from this index and the last index of the list
        // in allLocalMoviesDelegate. Every card is then fixed at 118 dp wide.
        val modifier: Modifier = (scanStateDelegate as RailEntry)
            .itemModifier(index, (allLocalMoviesDelegate as List<*>).lastIndex)
            .width(118.dp)
        val state = linkModeDelegate as MutableState<Any?>
        val onSelect = allLocalTvShowsDelegate as (Season) -> Unit
        // onClick is rebuilt when the selection state or the select callback differs by equality,
        // or when the season differs by identity.
        val onClick = remember(state, onSelect, season) { seasonClickAction(onSelect, season, state, 0) }
        val onLink = linkOnlineDelegate as (Season) -> Unit
        // onLongClick follows the same rule, keyed on the link callback and the season only. It
        // does not depend on the selection state.
        val onLongClick = remember(onLink, season) { seasonLongClickAction(onLink, season) }
        PosterCard(
            title, imageUrl, modifier, subtitle, false, null, watched, progress, null,
            onClick, onLongClick,
        )
    }
}

/** The "scan" and "tv_shows_grid" routes of AppNavigationRoutes. */
typealias NavRoute = AppNavigationLambda16
