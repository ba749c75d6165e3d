/*
 * Builds the main hub screen for one navigation destination: it picks an account tag, creates
 * callbacks for cloud refresh, opening a box, playing, opening details, showing menus, hub items
 * and the three category buttons, and passes them with the local lists to MainHubScreen. Each
 * callback is remembered and is rebuilt only when one of its checked instances changes. The
 * callbacks capture the MutableState holders themselves, not their values, and those holders are
 * never checked, so a state change never forces a rebuild.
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
import com.example.beam.data.ContentAdvisory
import com.example.beam.data.ContinueItem
import com.example.beam.data.HubRail
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.PlayerApp
import com.example.beam.data.SettingsStore
import com.example.beam.data.TvShow
import com.example.beam.ui.screens.MainHubScreen
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppNavigation25Content6(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val navController: NavHostController,
    private val localFeatured: ContinueItem?,
    private val localContinue: List<ContinueItem>,
    private val localDash: List<HubRail>,
    private val megaRepository: MegaRepository,
    private val kidsTvShows: List<TvShow>,
    private val suggestionCache: MutableMap<Int, List<ContinueItem>>,
    private val localTvShows: List<TvShow>,
    private val hubShown: HashMap<String, Boolean>,
    private val localMovies: List<Movie>,
    private val hubTitleLogo: (ContinueItem) -> String?,
    private val hubCardBackdrop: (ContinueItem) -> String?,
    private val linkMode: MutableState<Boolean>,
    private val megaConnected: MutableState<Boolean>,
    private val localUpNext: MutableState<List<ContinueItem>>,
    private val cloudRefreshing: MutableState<Boolean>,
    private val allLocalMovies: MutableState<List<Movie>>,
    private val allLocalTvShows: MutableState<List<TvShow>>,
    private val linkOnline: MutableState<Boolean>,
    private val allBoxMovies: MutableState<List<Movie>>,
    private val allBoxTvShows: MutableState<List<TvShow>>,
    private val streamShowLoadingOverlay: MutableState<Boolean>,
    private val playerResumeMs: MutableState<Long>,
    private val needsWatchReload: MutableState<Boolean>,
    private val streamFrameRate: MutableState<Float?>,
    private val streamUrl: MutableState<String?>,
    private val streamMediaId: MutableState<String?>,
    private val streamFileName: MutableState<String?>,
    private val allMovies: MutableState<List<Movie>>,
    private val allTvShows: MutableState<List<TvShow>>,
    private val streamBackdropUrl: MutableState<String?>,
    private val streamBareTitle: MutableState<String?>,
    private val streamTitle: MutableState<String?>,
    private val streamAdvisory: MutableState<ContentAdvisory?>,
    private val kidsContext: MutableState<Boolean>,
    private val nextPlayNode: MutableState<MegaNode?>,
    private val nextPlayLabel: MutableState<String?>,
    private val prevPlayNode: MutableState<MegaNode?>,
    private val detailStack: SnapshotStateList<ContinueItem>,
    private val showMenuFromGrid: MutableState<Boolean>,
    private val showMenuOnDetail: MutableState<(() -> Unit)?>,
    private val showMenuTarget: MutableState<Pair<TvShow, String>?>,
    private val pickerUrl: MutableState<String?>,
    private val pickerTitle: MutableState<String?>,
    private val pickerMediaId: MutableState<String?>,
    private val pickerPlayers: MutableState<List<PlayerApp>>,
    private val pickerContinue: MutableState<ContinueItem?>,
    private val pickerFixMovie: MutableState<Pair<Movie, String>?>,
    private val pickerDetails: MutableState<ContinueItem?>,
    private val pickerOnDetail: MutableState<(() -> Unit)?>,
    private val pickerOffline: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Read once per composition and used twice: for the tag and to choose which open-box
        // callback is built.
        val seedboxOn = SettingsStore.isAnySeedboxConfigured(context)
        // Hub tag: LAN in link mode, Local when MEGA or a seedbox is available
        val accountTag = when {
            // Order decides the tag: with linkMode and megaConnected both true the result is "⌂
            // LAN"; with neither flag and no seedbox it is null.
            linkMode.value -> "⌂ LAN"
            megaConnected.value -> "⌂ Local"
            seedboxOn -> "⌂ Local"
            else -> null
        }
        // The refresh flag is set before the launch, so a second press while the link catalogue
        // loads does nothing; refreshLink clears it.
        val onRefresh: () -> Unit = remember(coroutineScope, context) {
            {
                if (!cloudRefreshing.value) {
                    cloudRefreshing.value = true
                    coroutineScope.launch { refreshLink(context, allLocalMovies, allLocalTvShows, linkOnline, cloudRefreshing) }
                }
            }
        }
        // Cloud refresh is only offered in link mode
        val onCloudRefresh = if (linkMode.value) onRefresh else null
        // Passed to the screen unchanged, even when onCloudRefresh is null.
        val refreshing = cloudRefreshing.value

        // Seedbox wins over MEGA: with a seedbox configured and MEGA connected, the seedbox
        // callback is built; with neither, the screen gets null.
        val onOpenBox: (() -> Unit)? = if (seedboxOn) {
            // Also rebuilt when coroutineScope, context or navController is a different instance.
            remember(coroutineScope, context, navController) {
                BoxHubNavAction(navController, coroutineScope, context, allBoxMovies, allBoxTvShows, 1)
            }
        } else if (megaConnected.value) {
            remember(navController) { { navController.navigate("main_hub") } }
        } else {
            null
        }
        HubScreen(1, accountTag, onOpenBox, onCloudRefresh, refreshing, "local_movies_grid", "local_tv_shows_grid")
    }

    /**
     * The hub screen of this destination's lists, under [accountTag], with the play, detail, menu,
     * hub-card and category callbacks. [kind] is the source of AppNavigationHubCardAction and
     * AppNavigationContinueAction (0 = mega, 1 = local, 2 = box); HubRoute shows the MEGA and box
     * hubs through it, with its own source pill and refresh.
     */
    @Composable
    internal fun HubScreen(
        kind: Int, accountTag: String?, onOpenBox: (() -> Unit)?, onCloudRefresh: (() -> Unit)?, refreshing: Boolean,
        moviesRoute: String, showsRoute: String,
    ) {
        // Reading .value during composition ties this content to localUpNext, so a new list
        // triggers recomposition.
        val upNext = localUpNext.value
        // Only five instances are checked although the play callback captures about twenty state
        // holders; changes to those holders reach the callback through the holders, not through a
        // rebuild.
        val onPlay = remember(coroutineScope, context, megaRepository, kidsTvShows, navController) {
            PlayNodeAction(
                coroutineScope, streamShowLoadingOverlay, context, kidsTvShows, navController, playerResumeMs,
                needsWatchReload, streamFrameRate, megaRepository, streamUrl, streamMediaId, streamFileName,
                allMovies, allLocalMovies, allBoxMovies, allTvShows, allLocalTvShows, allBoxTvShows,
                streamBackdropUrl, streamBareTitle, streamTitle, streamAdvisory, kidsContext, nextPlayNode,
                nextPlayLabel, prevPlayNode, 2
            )
        }
        // The detail callback is rebuilt when the controller or suggestionCache is a new instance.
        val onOpenDetail = remember(navController, suggestionCache) {
            OpenDetailAction(navController, detailStack, suggestionCache, 4)
        }
        // Only the lists, context and repository are checked; the menu and picker holders are
        // captured without being checked.
        val onShowMenu = remember(localTvShows, localDash, context, megaRepository) {
            AppNavigationContinueAction(
                kind, localTvShows, localDash, showMenuFromGrid, showMenuOnDetail, showMenuTarget, context,
                megaRepository, pickerUrl, pickerTitle, pickerMediaId, pickerPlayers, pickerContinue,
                pickerFixMovie, pickerDetails, pickerOnDetail, pickerOffline
            )
        }
        // Six instances are checked; detailStack is captured but left out of the check.
        val onHubItem = remember(context, navController, suggestionCache, hubShown, localMovies, localTvShows) {
            AppNavigationHubCardAction(
                kind, localMovies, localTvShows, navController, hubShown, detailStack, suggestionCache, context
            )
        }
        // The category callbacks below follow one pattern, each keyed on the controller.
        val onMoviesClick: () -> Unit = remember(navController) { { navController.navigate(moviesRoute) } }
        val onTvClick: () -> Unit = remember(navController) { { navController.navigate(showsRoute) } }
        val onSettingsClick: () -> Unit = remember(navController) { { navController.navigate("settings") } }

        // onOpenBox and onCloudRefresh may be null here, depending on the connection and link-mode
        // flags read above.
        MainHubScreen(
            accountTag, localFeatured, localContinue, upNext, localDash, onPlay, onOpenDetail, onShowMenu,
            onHubItem, onMoviesClick, onTvClick, onSettingsClick, onOpenBox, onCloudRefresh, refreshing,
            hubTitleLogo, hubCardBackdrop,
        )
    }
}

/** The "local_hub" route of AppNavigationRoutes. */
typealias LocalHubRoute = AppNavigation25Content6
