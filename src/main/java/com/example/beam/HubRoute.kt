/*
 * The "main_hub" (MEGA) and "box_hub" (seedbox) routes of AppNavigationRoutes: the hub screen of
 * one source, built by the local hub's HubScreen (AppNavigation25Content6) from that source's
 * featured, continue, Up Next and dashboard values. The two constructors differ in argument order and in
 * what they carry beyond the shared holders: the MEGA hub its loading flag, the box hub the MEGA
 * connection flag. Refresh reloads the source (MEGA through rclone, the seedbox listing); the
 * source pill switches to the local hub, or from the box hub to MEGA when it is connected.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.beam.data.ContentAdvisory
import com.example.beam.data.ContinueItem
import com.example.beam.data.HubRail
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.PlayerApp
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import kotlinx.coroutines.CoroutineScope

/**
 * Private so that only the two source constructors below can pick the kind. Each builds its own
 * AppNavigation25Content6 from that source's values and its own refresh lambda. The MEGA
 * constructor passes kind 0, mediaLoading to refreshMega, and a new mutableStateOf(true) for
 * megaConnected (a separate one to the hub and here). The box constructor passes kind 2, the
 * caller's megaConnected state, and refreshBox with the box lists. The hub is built once per
 * HubRoute instance, so later changes to the plain list and item arguments reach the screen only
 * through a new HubRoute.
 */
internal class HubRoute private constructor(
    /** 0 = mega, 2 = box (the kinds of AppNavigationHubCardAction and AppNavigationContinueAction) */
    private val kind: Int,
    /** The hub screen of this source's values, as the local hub builds it. */
    private val hub: AppNavigation25Content6,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val navController: NavHostController,
    private val linkMode: MutableState<Boolean>,
    private val megaConnected: MutableState<Boolean>,
    private val cloudRefreshing: MutableState<Boolean>,
    private val allLocalMovies: MutableState<List<Movie>>,
    private val allLocalTvShows: MutableState<List<TvShow>>,
    private val linkOnline: MutableState<Boolean>,
    /** Reloads the source: MEGA through rclone, the seedbox listing. */
    private val onRefresh: () -> Unit,
) {
    /** The MEGA hub. */
    constructor(
        context: Context, coroutineScope: CoroutineScope, navController: NavHostController, megaFeatured: ContinueItem?,
        megaContinue: List<ContinueItem>, megaDash: List<HubRail>, megaRepository: MegaRepository, kidsTvShows: List<TvShow>,
        suggestionCache: MutableMap<Int, List<ContinueItem>>, tvShows: List<TvShow>, hubShown: HashMap<String, Boolean>,
        movies: List<Movie>, tmdbRepository: TmdbRepository, hubTitleLogo: (ContinueItem) -> String?,
        hubCardBackdrop: (ContinueItem) -> String?, linkMode: MutableState<Boolean>, megaUpNext: MutableState<List<ContinueItem>>,
        cloudRefreshing: MutableState<Boolean>, allLocalMovies: MutableState<List<Movie>>, allLocalTvShows: MutableState<List<TvShow>>,
        linkOnline: MutableState<Boolean>, allBoxMovies: MutableState<List<Movie>>, allBoxTvShows: MutableState<List<TvShow>>,
        streamShowLoadingOverlay: MutableState<Boolean>, playerResumeMs: MutableState<Long>, needsWatchReload: MutableState<Boolean>,
        streamFrameRate: MutableState<Float?>, streamUrl: MutableState<String?>, streamMediaId: MutableState<String?>,
        streamFileName: MutableState<String?>, allMovies: MutableState<List<Movie>>, allTvShows: MutableState<List<TvShow>>,
        streamBackdropUrl: MutableState<String?>, streamBareTitle: MutableState<String?>, streamTitle: MutableState<String?>,
        streamAdvisory: MutableState<ContentAdvisory?>, kidsContext: MutableState<Boolean>, nextPlayNode: MutableState<MegaNode?>,
        nextPlayLabel: MutableState<String?>, prevPlayNode: MutableState<MegaNode?>, detailStack: SnapshotStateList<ContinueItem>,
        showMenuFromGrid: MutableState<Boolean>, showMenuOnDetail: MutableState<(() -> Unit)?>,
        showMenuTarget: MutableState<Pair<TvShow, String>?>, pickerUrl: MutableState<String?>, pickerTitle: MutableState<String?>,
        pickerMediaId: MutableState<String?>, pickerPlayers: MutableState<List<PlayerApp>>, pickerContinue: MutableState<ContinueItem?>,
        pickerFixMovie: MutableState<Pair<Movie, String>?>, pickerDetails: MutableState<ContinueItem?>,
        pickerOnDetail: MutableState<(() -> Unit)?>, pickerOffline: MutableState<Boolean>, mediaLoading: MutableState<Boolean>,
    ) : this(0, AppNavigation25Content6(context, coroutineScope, navController, megaFeatured, megaContinue, megaDash, megaRepository,
        kidsTvShows, suggestionCache, tvShows, hubShown, movies, hubTitleLogo, hubCardBackdrop, linkMode, mutableStateOf(true),
        megaUpNext, cloudRefreshing, allLocalMovies, allLocalTvShows, linkOnline, allBoxMovies, allBoxTvShows,
        streamShowLoadingOverlay, playerResumeMs, needsWatchReload, streamFrameRate, streamUrl, streamMediaId, streamFileName,
        allMovies, allTvShows, streamBackdropUrl, streamBareTitle, streamTitle, streamAdvisory, kidsContext, nextPlayNode,
        nextPlayLabel, prevPlayNode, detailStack, showMenuFromGrid, showMenuOnDetail, showMenuTarget, pickerUrl, pickerTitle,
        pickerMediaId, pickerPlayers, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail, pickerOffline),
        context, coroutineScope, navController, linkMode, mutableStateOf(true), cloudRefreshing, allLocalMovies, allLocalTvShows,
        linkOnline, { refreshMega(coroutineScope, cloudRefreshing, megaRepository, context, tmdbRepository, allMovies, allTvShows, mediaLoading) })

    /** The seedbox hub. */
    constructor(
        navController: NavHostController, coroutineScope: CoroutineScope, context: Context, boxFeatured: ContinueItem?,
        boxContinue: List<ContinueItem>, boxDash: List<HubRail>, megaRepository: MegaRepository, kidsTvShows: List<TvShow>,
        suggestionCache: MutableMap<Int, List<ContinueItem>>, boxTvShows: List<TvShow>, hubShown: HashMap<String, Boolean>,
        boxMovies: List<Movie>, tmdbRepository: TmdbRepository, hubTitleLogo: (ContinueItem) -> String?,
        hubCardBackdrop: (ContinueItem) -> String?, linkMode: MutableState<Boolean>, megaConnected: MutableState<Boolean>,
        boxUpNext: MutableState<List<ContinueItem>>, cloudRefreshing: MutableState<Boolean>, allLocalMovies: MutableState<List<Movie>>,
        allLocalTvShows: MutableState<List<TvShow>>, linkOnline: MutableState<Boolean>, streamShowLoadingOverlay: MutableState<Boolean>,
        playerResumeMs: MutableState<Long>, needsWatchReload: MutableState<Boolean>, streamFrameRate: MutableState<Float?>,
        streamUrl: MutableState<String?>, streamMediaId: MutableState<String?>, streamFileName: MutableState<String?>,
        allMovies: MutableState<List<Movie>>, allBoxMovies: MutableState<List<Movie>>, allTvShows: MutableState<List<TvShow>>,
        allBoxTvShows: MutableState<List<TvShow>>, streamBackdropUrl: MutableState<String?>, streamBareTitle: MutableState<String?>,
        streamTitle: MutableState<String?>, streamAdvisory: MutableState<ContentAdvisory?>, kidsContext: MutableState<Boolean>,
        nextPlayNode: MutableState<MegaNode?>, nextPlayLabel: MutableState<String?>, prevPlayNode: MutableState<MegaNode?>,
        detailStack: SnapshotStateList<ContinueItem>, showMenuFromGrid: MutableState<Boolean>,
        showMenuOnDetail: MutableState<(() -> Unit)?>, showMenuTarget: MutableState<Pair<TvShow, String>?>,
        pickerUrl: MutableState<String?>, pickerTitle: MutableState<String?>, pickerMediaId: MutableState<String?>,
        pickerPlayers: MutableState<List<PlayerApp>>, pickerContinue: MutableState<ContinueItem?>,
        pickerFixMovie: MutableState<Pair<Movie, String>?>, pickerDetails: MutableState<ContinueItem?>,
        pickerOnDetail: MutableState<(() -> Unit)?>, pickerOffline: MutableState<Boolean>,
    ) : this(2, AppNavigation25Content6(context, coroutineScope, navController, boxFeatured, boxContinue, boxDash, megaRepository,
        kidsTvShows, suggestionCache, boxTvShows, hubShown, boxMovies, hubTitleLogo, hubCardBackdrop, linkMode, megaConnected,
        boxUpNext, cloudRefreshing, allLocalMovies, allLocalTvShows, linkOnline, allBoxMovies, allBoxTvShows,
        streamShowLoadingOverlay, playerResumeMs, needsWatchReload, streamFrameRate, streamUrl, streamMediaId, streamFileName,
        allMovies, allTvShows, streamBackdropUrl, streamBareTitle, streamTitle, streamAdvisory, kidsContext, nextPlayNode,
        nextPlayLabel, prevPlayNode, detailStack, showMenuFromGrid, showMenuOnDetail, showMenuTarget, pickerUrl, pickerTitle,
        pickerMediaId, pickerPlayers, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail, pickerOffline),
        context, coroutineScope, navController, linkMode, megaConnected, cloudRefreshing, allLocalMovies, allLocalTvShows,
        linkOnline, { refreshBox(coroutineScope, cloudRefreshing, context, tmdbRepository, allBoxMovies, allBoxTvShows) })

    /**
     * Runs on each composition. It works out whether a local source exists and picks where the
     * source pill leads (or no pill). It derives the pill label, then hands everything to
     * hub.HubScreen with this source's kind, its refresh lambda and its two grid route names. The
     * contentScope and entry arguments are accepted to fit the route signature.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Only kind 0 counts as MEGA. Every other kind, including the 2 stored by the box
        // constructor, takes the box side of each branch below.
        val mega = kind == 0
        // hasLocalSource reads linkMode.value during composition, so a change of link mode
        // recomposes this route. The local drives store is queried again on every composition,
        // which means a drive added elsewhere shows up on the next recomposition.
        val local = hasLocalSource(context, linkMode)
        // The source pill names this hub and leads to the local hub (or, from the box hub, to
        // MEGA when it is connected); with nowhere to go there is none.
        val onSwitchSource: (() -> Unit)? = when {
            // The order of the branches sets priority. From the box hub with MEGA connected, the
            // pill goes to MEGA even when a local source also exists. In the MEGA hub, mega is
            // true, so this branch is skipped without reading megaConnected. Each remember sits in
            // its own branch, so moving between branches drops the callback remembered in the
            // branch that was left.
            !mega && megaConnected.value -> remember(navController) { { navController.navigate("main_hub") } }
            // Reached from the MEGA hub whenever a local source exists, and from the box hub only
            // when MEGA is not connected. The remembered action is keyed only on coroutineScope,
            // context and navController. The MutableState holders it captures are not keys, so
            // replacing one of those state objects would keep the old action.
            local -> remember(coroutineScope, context, navController) {
                LocalHubNavAction(navController, coroutineScope, context, linkMode, allLocalMovies, allLocalTvShows, linkOnline, 2)
            }
            else -> null
        }
        // The pill label exists only when there is somewhere to switch to. For example, a MEGA hub
        // with no local drives and no link mode gets a null callback and a null tag, so no pill. A
        // box hub with MEGA connected gets "☁ Box" with a callback that opens "main_hub".
        val sourceTag = if (onSwitchSource == null) null else if (mega) "☁ MEGA" else "☁ Box"
        // cloudRefreshing.value is read here during composition, so the hub recomposes when a
        // refresh starts or ends. The two route strings are chosen together by mega. MEGA gets
        // "movies_grid" and "tv_shows_grid", and any other kind gets the "box_" versions, so a new
        // source kind would also need its own route names here.
        hub.HubScreen(
            kind, sourceTag, onSwitchSource, onRefresh, cloudRefreshing.value,
            if (mega) "movies_grid" else "box_movies_grid", if (mega) "tv_shows_grid" else "box_tv_shows_grid",
        )
    }
}
