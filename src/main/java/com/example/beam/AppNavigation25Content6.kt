/*
 * Builds the main hub screen for one navigation destination: it picks an account tag, creates
 * callbacks for cloud refresh, opening a box, playing, opening details, showing menus, hub items
 * and the three category buttons, and passes them with the local lists to MainHubScreen. Each
 * callback is cached in the composition's slot table through rememberedValue and
 * updateRememberedValue, and is rebuilt only when one of its checked instances changes or the slot
 * is still empty. The callbacks capture the MutableState holders themselves, not their values, and
 * those holders are never checked, so a state change never forces a rebuild. Groups and slot reads
 * must run in the same order on every composition, and each started group must be ended.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import coil.util._Calls
import coil.util.`_Logs$$ExternalSyntheticOutline0`
import com.example.beam.data.ContinueItem
import com.example.beam.data.MegaRepository
import com.example.beam.data.SettingsStore
import com.example.beam.data.TvShow
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope

class AppNavigation25Content6(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val navController: NavHostController,
    private val localFeatured: ContinueItem,
    private val localContinue: List<*>,
    private val localDash: List<*>,
    private val megaRepository: MegaRepository,
    private val kidsTvShows: List<TvShow>,
    private val suggestionCache: Map<*, *>,
    private val localTvShows: List<TvShow>,
    private val hubShown: HashMap<String, String>,
    private val localMovies: List<*>,
    private val hubTitleLogo: (String) -> String?,
    private val hubCardBackdrop: (String) -> String?,
    private val linkMode: MutableState<Boolean>,
    private val megaConnected: MutableState<Boolean>,
    private val localUpNext: MutableState<List<ContinueItem>>,
    private val cloudRefreshing: MutableState<Boolean>,
    private val allLocalMovies: MutableState<List<*>>,
    private val allLocalTvShows: MutableState<List<TvShow>>,
    private val linkOnline: MutableState<Boolean>,
    private val allBoxMovies: MutableState<List<*>>,
    private val allBoxTvShows: MutableState<List<TvShow>>,
    private val streamShowLoadingOverlay: MutableState<Boolean>,
    private val playerResumeMs: MutableState<Long>,
    private val needsWatchReload: MutableState<Boolean>,
    private val streamFrameRate: MutableState<Float>,
    private val streamUrl: MutableState<String?>,
    private val streamMediaId: MutableState<String>,
    private val streamFileName: MutableState<String?>,
    private val allMovies: MutableState<List<*>>,
    private val allTvShows: MutableState<List<TvShow>>,
    private val streamBackdropUrl: MutableState<String?>,
    private val streamBareTitle: MutableState<String?>,
    private val streamTitle: MutableState<String?>,
    private val streamAdvisory: MutableState<String?>,
    private val kidsContext: MutableState<Boolean>,
    private val nextPlayNode: MutableState<TvShow?>,
    private val nextPlayLabel: MutableState<String?>,
    private val prevPlayNode: MutableState<TvShow?>,
    private val detailStack: SnapshotStateList<ContinueItem>,
    private val showMenuFromGrid: MutableState<Boolean>,
    private val showMenuOnDetail: MutableState<Boolean>,
    private val showMenuTarget: MutableState<*>,
    private val pickerUrl: MutableState<String?>,
    private val pickerTitle: MutableState<String?>,
    private val pickerMediaId: MutableState<String?>,
    private val pickerPlayers: MutableState<List<*>>,
    private val pickerContinue: MutableState<List<*>>,
    private val pickerFixMovie: MutableState<*>,
    private val pickerDetails: MutableState<*>,
    private val pickerOnDetail: MutableState<Boolean>,
    private val pickerOffline: MutableState<Boolean>
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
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
        // Reading .value during composition ties this content to localUpNext, so a new list
        // triggers recomposition.
        val upNext = localUpNext.value
        // The cast requires the running composer to be a ComposerImpl, otherwise it throws
        // ClassCastException.
        val composerImpl = composer as ComposerImpl

        composerImpl.startReplaceableGroup(1766330903)
        // The non-short-circuit or makes every changedInstance call run, because each one reads
        // and records its own slot; with || a true first check would skip the later slots and
        // shift every read after it.
        val refreshChanged = composerImpl.changedInstance(coroutineScope) or composerImpl.changedInstance(context)
        var refreshValue = composerImpl.rememberedValue()
        // Composer.Empty marks a slot that has never been written, which is the case on first
        // composition.
        if (refreshChanged || refreshValue === Composer.Empty) {
            refreshValue = `AppNavigationKt$AppNavigation$25$5$1$1$1`(
                context, cloudRefreshing, allLocalMovies, allLocalTvShows, linkOnline, coroutineScope
            )
            composerImpl.updateRememberedValue(refreshValue)
        }
        val onRefresh = refreshValue as Function0<Unit>
        composerImpl.end(false)
        // Cloud refresh is only offered in link mode
        val onCloudRefresh = if (linkMode.value) onRefresh else null
        // Passed to the screen unchanged, even when onCloudRefresh is null.
        val refreshing = cloudRefreshing.value

        // Seedbox wins over MEGA: with a seedbox configured and MEGA connected, the seedbox
        // callback is built; with neither, the screen gets null.
        val onOpenBox: Function0<Unit>?
        if (seedboxOn) {
            // This branch opens two groups and closes two, and each branch uses its own key, so
            // switching branches never reads a callback remembered by another branch.
            composerImpl.startReplaceableGroup(1766331280)
            composerImpl.startReplaceableGroup(1766331280)
            val boxChanged = composerImpl.changedInstance(coroutineScope) or composerImpl.changedInstance(context) or
                composerImpl.changedInstance(navController)
            var boxValue = composerImpl.rememberedValue()
            // Also rebuilt when coroutineScope, context or navController is a different instance.
            if (boxChanged || boxValue === Composer.Empty) {
                boxValue = `AppNavigationKt$AppNavigation$25$3$1$5$2$1`(
                    navController, coroutineScope, context, allBoxMovies, allBoxTvShows, 1
                )
                composerImpl.updateRememberedValue(boxValue)
            }
            onOpenBox = boxValue as Function0<Unit>
            composerImpl.end(false)
            composerImpl.end(false)
        } else if (megaConnected.value) {
            composerImpl.startReplaceableGroup(1766331801)
            composerImpl.startReplaceableGroup(1766331801)
            val megaChanged = composerImpl.changedInstance(navController)
            val megaValue = composerImpl.rememberedValue()
            // The stored callback is reused while navController is the same instance; otherwise
            // the value returned by the call on navController and composerImpl is used.
            onOpenBox = (if (megaChanged || megaValue === Composer.Empty)
                `_Logs$$ExternalSyntheticOutline0`.m(navController, 22, composerImpl) else megaValue) as Function0<Unit>
            composerImpl.end(false)
            composerImpl.end(false)
        } else {
            // The empty branch still opens and closes a group so the slot layout changes in step
            // with the other branches.
            composerImpl.startReplaceableGroup(-1078278786)
            composerImpl.end(false)
            onOpenBox = null
        }

        // Only five instances are checked although the play callback captures about twenty state
        // holders; changes to those holders reach the callback through the holders, not through a
        // rebuild.
        composerImpl.startReplaceableGroup(1766329609)
        val playChanged = composerImpl.changedInstance(coroutineScope) or composerImpl.changedInstance(context) or
            composerImpl.changedInstance(megaRepository) or composerImpl.changedInstance(kidsTvShows) or
            composerImpl.changedInstance(navController)
        var playValue = composerImpl.rememberedValue()
        if (playChanged || playValue === Composer.Empty) {
            playValue = `AppNavigationKt$AppNavigation$25$3$1$5$3$1`(
                coroutineScope, streamShowLoadingOverlay, context, kidsTvShows, navController, playerResumeMs,
                needsWatchReload, streamFrameRate, megaRepository, streamUrl, streamMediaId, streamFileName,
                allMovies, allLocalMovies, allBoxMovies, allTvShows, allLocalTvShows, allBoxTvShows,
                streamBackdropUrl, streamBareTitle, streamTitle, streamAdvisory, kidsContext, nextPlayNode,
                nextPlayLabel, prevPlayNode, 2
            )
            composerImpl.updateRememberedValue(playValue)
        }
        val onPlay = playValue as Function1<*, *>

        // The detail callback is rebuilt when the boolean returned by this call on composerImpl is
        // true, when suggestionCache is a new instance, or when the slot is empty.
        val detailChanged = `_Logs$$ExternalSyntheticOutline0`.m(composerImpl, false, 1766329674, navController) or
            composerImpl.changedInstance(suggestionCache)
        var detailValue = composerImpl.rememberedValue()
        if (detailChanged || detailValue === Composer.Empty) {
            detailValue = `AppNavigationKt$AppNavigation$25$3$1$5$4$1`(navController, detailStack, suggestionCache, 4)
            composerImpl.updateRememberedValue(detailValue)
        }
        val onOpenDetail = detailValue as Function1<*, *>
        // Closes the group that holds both the play and the detail callbacks' slots.
        composerImpl.end(false)

        composerImpl.startReplaceableGroup(1766329736)
        // Only the lists, context and repository are checked; the menu and picker holders are
        // captured without being checked.
        val menuChanged = composerImpl.changedInstance(localTvShows) or composerImpl.changedInstance(localDash) or
            composerImpl.changedInstance(context) or composerImpl.changedInstance(megaRepository)
        var menuValue = composerImpl.rememberedValue()
        if (menuChanged || menuValue === Composer.Empty) {
            menuValue = `AppNavigationKt$AppNavigation$25$3$1$5$5$1`(
                localTvShows, localDash, showMenuFromGrid, showMenuOnDetail, showMenuTarget, context,
                megaRepository, pickerUrl, pickerTitle, pickerMediaId, pickerPlayers, pickerContinue,
                pickerFixMovie, pickerDetails, pickerOnDetail, pickerOffline, 1
            )
            composerImpl.updateRememberedValue(menuValue)
        }
        val onShowMenu = menuValue as Function2<*, *, *>
        composerImpl.end(false)

        // Six instances are checked; detailStack is captured but left out of the check.
        composerImpl.startReplaceableGroup(1766329502)
        val hubChanged = composerImpl.changedInstance(context) or composerImpl.changedInstance(navController) or
            composerImpl.changedInstance(suggestionCache) or composerImpl.changedInstance(hubShown) or
            composerImpl.changedInstance(localMovies) or composerImpl.changedInstance(localTvShows)
        var hubValue = composerImpl.rememberedValue()
        // Rebuilt when any of the six checked instances differs from the one recorded on the
        // previous composition.
        if (hubChanged || hubValue === Composer.Empty) {
            hubValue = `AppNavigationKt$AppNavigation$25$3$1$5$6$1`(
                localMovies, localTvShows, navController, hubShown, detailStack, suggestionCache, context, 1
            )
            composerImpl.updateRememberedValue(hubValue)
        }
        // The category callbacks below follow one pattern, each with its own group key.
        val onHubItem = hubValue as Function2<*, *, *>

        val moviesChanged = `_Logs$$ExternalSyntheticOutline0`.m(composerImpl, false, 1766330359, navController)
        val moviesValue = composerImpl.rememberedValue()
        // The stored callback is reused unless the returned flag is true or the slot is empty;
        // otherwise the value from the call on navController and composerImpl is taken.
        val onMoviesClick = (if (moviesChanged || moviesValue === Composer.Empty)
            `_Logs$$ExternalSyntheticOutline0`.m(navController, 23, composerImpl) else moviesValue) as Function0<Unit>

        val tvChanged = `_Logs$$ExternalSyntheticOutline0`.m(composerImpl, false, 1766330450, navController)
        val tvValue = composerImpl.rememberedValue()
        // Same as the movies callback with a different integer argument.
        val onTvClick = (if (tvChanged || tvValue === Composer.Empty)
            `_Logs$$ExternalSyntheticOutline0`.m(navController, 20, composerImpl) else tvValue) as Function0<Unit>

        val kidsChanged = `_Logs$$ExternalSyntheticOutline0`.m(composerImpl, false, 1766330544, navController)
        val kidsValue = composerImpl.rememberedValue()
        // Same as the movies callback with a different integer argument.
        val onKidsClick = (if (kidsChanged || kidsValue === Composer.Empty)
            `_Logs$$ExternalSyntheticOutline0`.m(navController, 21, composerImpl) else kidsValue) as Function0<Unit>
        // Closes the group left open after the last category callback.
        composerImpl.end(false)

        // onOpenBox and onCloudRefresh may be null here, depending on the connection and link-mode
        // flags read above.
        _Calls.MainHubScreen(
            accountTag, localFeatured, localContinue, upNext, localDash, onPlay, onOpenDetail, onShowMenu,
            onHubItem, onMoviesClick, onTvClick, onKidsClick, onOpenBox, onCloudRefresh, refreshing,
            hubTitleLogo, hubCardBackdrop, composerImpl, 0, 0, 0
        )
    }
}
