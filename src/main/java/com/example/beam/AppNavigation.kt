/*
 * The app's navigation frame. AppNavigation owns the state that every route shares (the source
 * lists, stream, picker, selection and detail-stack holders, link mode, kids mode, stats), builds
 * the graph through AppNavigationRoutes on a NavHost that starts at "splash", and runs the effects
 * that the pieces beside it describe: licence redirect and settings reload on each route change,
 * drive and licence re-checks on resume, the drive broadcast receiver, the foreground flag that
 * drives the MEGA watch sync, the web-control "UI up" mark, the phone remote's commands and flings,
 * the Beam Link refresh loop, the launcher's home rows and their card requests. The external-player picker is drawn above the NavHost while pickerUrl
 * holds a URL.
 */
package com.example.beam

import android.content.Intent
import android.content.IntentFilter
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.example.beam.data.CastMember
import com.example.beam.data.ContentAdvisory
import com.example.beam.data.ContinueItem
import com.example.beam.data.DriveAvailability
import com.example.beam.data.EpisodeSourceStore
import com.example.beam.data.HubClock
import com.example.beam.data.HubDashboard
import com.example.beam.data.LauncherRows
import com.example.beam.data.LibraryRepository
import com.example.beam.data.License
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.OmdbRepository
import com.example.beam.data.PlayerApp
import com.example.beam.data.ScanProgress
import com.example.beam.data.Season
import com.example.beam.data.SettingsStore
import com.example.beam.data.SourceStats
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.data.WebControl
import com.example.beam.ui.components.ActionMenuSheet
import com.example.beam.ui.components.ExternalPlayerSheetContent
import com.example.beam.ui.components.FixMatchSheet
import com.example.beam.ui.components.MenuAction
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every holder below is kept with remember, not rememberSaveable, so it lives only as long as this
 * composition. When the composition is recreated, the lists start empty again and the flags are
 * read again from SettingsStore and License. Only the plain filtered lists and the continue and
 * dashboard values are recomputed on each recomposition; the effects and the routes see the
 * holders themselves.
 */
@Composable
fun AppNavigation(repo: MegaRepository, tmdb: TmdbRepository) {
    val context = LocalContext.current
    val navController = rememberNavController()
    val coroutineScope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // The repository is given a lambda rather than a key, so the OMDb key is read from
    // SettingsStore each time the repository calls it, not fixed when this frame is first
    // composed.
    val omdbRepository = remember { OmdbRepository { SettingsStore.getOmdbApiKey(context) } }

    // Sources and their libraries.
    val megaConnected = remember { mutableStateOf(false) }
    // megaStarted and megaEngineUp are separate flags. Only megaEngineUp gates the watch-sync
    // effect and is a key of the fling effect, so a fling waiting on it is tried again when it
    // turns true.
    val megaStarted = remember { mutableStateOf(false) }
    val megaEngineUp = remember { mutableStateOf(false) }
    // Starts true, so routes and the web-control collector see the library as loading until
    // something clears it.
    val mediaLoading = remember { mutableStateOf(true) }
    // Seeded from settings once. After that it is one of the holders handed to loadSettings on
    // every route change, along with kidsMode, homeRowsOn and the two hub flags.
    val linkMode = remember { mutableStateOf(SettingsStore.isLinkPlayerMode(context)) }
    // Starts true, so the link player counts as online until a check says otherwise.
    val linkOnline = remember { mutableStateOf(true) }
    val kidsMode = remember { mutableStateOf(SettingsStore.isKidsModeEnabled(context)) }
    val kidsContext = remember { mutableStateOf(false) }
    val homeRowsOn = remember { mutableStateOf(SettingsStore.isHomeRowsEnabled(context)) }
    val hubGenresOn = remember { mutableStateOf(SettingsStore.isHubGenresShown(context)) }
    val hubDecadesOn = remember { mutableStateOf(SettingsStore.isHubDecadesShown(context)) }
    val cloudRefreshing = remember { mutableStateOf(false) }
    // The three sources each keep an unfiltered movie list and show list: allMovies/allTvShows,
    // allLocal*, and allBox*. Kids filtering is applied to copies below, so writes always go to
    // these full lists.
    val allMovies = remember { mutableStateOf(emptyList<Movie>()) }
    val allTvShows = remember { mutableStateOf(emptyList<TvShow>()) }
    val allLocalMovies = remember { mutableStateOf(emptyList<Movie>()) }
    val allLocalTvShows = remember { mutableStateOf(emptyList<TvShow>()) }
    val allBoxMovies = remember { mutableStateOf(emptyList<Movie>()) }
    val allBoxTvShows = remember { mutableStateOf(emptyList<TvShow>()) }
    // One Up Next list per source. Each is filled by its own effect keyed on that source's
    // filtered shows.
    val megaUpNext = remember { mutableStateOf(emptyList<ContinueItem>()) }
    val localUpNext = remember { mutableStateOf(emptyList<ContinueItem>()) }
    val boxUpNext = remember { mutableStateOf(emptyList<ContinueItem>()) }

    // What the player plays; PlayerRoute reads these, the routes that start playback write them.
    val streamShowLoadingOverlay = remember { mutableStateOf(false) }
    // Resume position in milliseconds for the next playback. Zero is the starting value.
    val playerResumeMs = remember { mutableStateOf(0L) }
    // Read by reloadWatchStateIfNeeded on each route change. Playback paths that receive it can
    // ask for a watch-state reload after the player.
    val needsWatchReload = remember { mutableStateOf(false) }
    val streamFrameRate = remember { mutableStateOf<Float?>(null) }
    val streamUrl = remember { mutableStateOf<String?>(null) }
    val streamMediaId = remember { mutableStateOf<String?>(null) }
    val streamFileName = remember { mutableStateOf<String?>(null) }
    val streamBackdropUrl = remember { mutableStateOf<String?>(null) }
    val streamBareTitle = remember { mutableStateOf<String?>(null) }
    val streamTitle = remember { mutableStateOf<String?>(null) }
    val streamAdvisory = remember { mutableStateOf<ContentAdvisory?>(null) }
    // The neighbouring episodes and the label for the next one, kept beside the current stream.
    // They are handed to every path that starts playback: the fling handler, the web-control
    // collector, the launcher request and the routes.
    val nextPlayNode = remember { mutableStateOf<MegaNode?>(null) }
    val nextPlayLabel = remember { mutableStateOf<String?>(null) }
    val prevPlayNode = remember { mutableStateOf<MegaNode?>(null) }

    // The external-player picker: open while pickerUrl holds a URL.
    val pickerUrl = remember { mutableStateOf<String?>(null) }
    val pickerTitle = remember { mutableStateOf<String?>(null) }
    val pickerMediaId = remember { mutableStateOf<String?>(null) }
    val pickerPlayers = remember { mutableStateOf(emptyList<PlayerApp>()) }
    val pickerContinue = remember { mutableStateOf<ContinueItem?>(null) }
    // Holds the film and its source string. The sheet uses the film for the Fix match… row and its
    // inKids flag, and passes the source to the kids toggle.
    val pickerFixMovie = remember { mutableStateOf<Pair<Movie, String>?>(null) }
    val pickerDetails = remember { mutableStateOf<ContinueItem?>(null) }
    // When set, the picker's Details row runs this callback instead of opening the library item
    // from pickerDetails.
    val pickerOnDetail = remember { mutableStateOf<(() -> Unit)?>(null) }
    // When true, the player rows of the sheet are disabled (playersEnabled is its negation), while
    // the other rows still work.
    val pickerOffline = remember { mutableStateOf(false) }

    // Selection, menus and the detail stack.
    val detailStack = remember { mutableStateListOf<ContinueItem>() }
    // A plain HashMap inside remember. Writes to it do not trigger recomposition, and it survives
    // only as long as this composition. The same is true of hubShown below.
    val suggestionCache = remember { HashMap<Int, List<ContinueItem>>() }
    val hubShown = remember { HashMap<String, Boolean>() }
    // Keyed by TMDB id paired with true for a film and false for a show, matching hubLogoKeys. For
    // example, a film with tmdbId 550 uses (550, true), and a show with the same id uses (550,
    // false).
    val hubLogos = remember { mutableStateMapOf<Pair<Int, Boolean>, List<String>>() }
    val hubBackdrops = remember { mutableStateMapOf<Pair<Int, Boolean>, List<String>>() }
    // The show menu is open while showMenuTarget holds a show and its source string.
    // showMenuOnDetail is an optional callback that the Details row runs instead of opening the
    // library item.
    val showMenuFromGrid = remember { mutableStateOf(false) }
    val showMenuOnDetail = remember { mutableStateOf<(() -> Unit)?>(null) }
    val showMenuTarget = remember { mutableStateOf<Pair<TvShow, String>?>(null) }
    val selectedTvShow = remember { mutableStateOf<TvShow?>(null) }
    val selectedSeason = remember { mutableStateOf<Season?>(null) }
    val kidsWatchTarget = remember { mutableStateOf<ContinueItem?>(null) }
    val kidsShowTarget = remember { mutableStateOf<TvShow?>(null) }
    val kidsSeasonTarget = remember { mutableStateOf<Season?>(null) }
    val seasonMenuTarget = remember { mutableStateOf<Season?>(null) }
    val fixMatchMovie = remember { mutableStateOf<Movie?>(null) }
    val fixMatchShow = remember { mutableStateOf<TvShow?>(null) }
    // The show and whether the dialog marks all its episodes watched (true) or unwatched (false).
    val bulkWatchTarget = remember { mutableStateOf<Pair<TvShow, Boolean>?>(null) }
    // The cast member's name and whether the page was local (true). The flag chooses the local
    // lists or the MEGA and seedbox lists.
    val castSearchTarget = remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    val setupDriveUri = remember { mutableStateOf<Any?>(null) }
    // Written by ForegroundObserverEffect and used as a key of the watch-sync effect. Each change
    // restarts that effect.
    val syncForegrounded = remember { mutableStateOf(false) }
    // The player app the picker handed a title to, until its result comes back.
    val pendingExternalId = remember { mutableStateOf<String?>(null) }
    val pendingExternalPkg = remember { mutableStateOf<String?>(null) }
    // The result callback is built once with the pending id and package holders, so the result of
    // whichever app PlayerPickedHandler launched is matched against them.
    val externalPlayerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult(),
        externalPlayerResultCallback(context, coroutineScope, pendingExternalId, pendingExternalPkg, linkMode, allLocalMovies,
            allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows))
    // Evaluated once here, then again on every route change before handleRouteChange reads it.
    val licenseBlocked = remember { mutableStateOf(License.evaluate(context).blocked) }

    // Both flows are observed as state, so a change in drive availability or scan progress
    // recomposes this frame and the routes that receive them.
    val driveAvail = DriveAvailability.state.collectAsState()
    val scanState = ScanProgress.state.collectAsState()
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Null until the NavHost has placed its first destination. Effects keyed on it run once with
    // null first.
    val currentRoute = backStackEntry?.destination?.route

    // The plain lists each route is built with, taken from the holders on this composition; while
    // Kids Mode is on, the titles flagged for Kids leave the main library.
    val hideKids = kidsMode.value
    // filterNot builds new lists on every recomposition. Compose compares effect and remember keys
    // with equals, and List equality is by content, so an unchanged library does not restart the
    // effects keyed on these lists.
    val movies = allMovies.value.filterNot { hideKids && it.inKids }
    val tvShows = allTvShows.value.filterNot { hideKids && it.inKids }
    val localMovies = allLocalMovies.value.filterNot { hideKids && it.inKids }
    val localTvShows = allLocalTvShows.value.filterNot { hideKids && it.inKids }
    val boxMovies = allBoxMovies.value.filterNot { hideKids && it.inKids }
    val boxTvShows = allBoxTvShows.value.filterNot { hideKids && it.inKids }
    // Built from the full lists of all three sources whatever kidsMode says. A Kids-flagged local
    // film appears here even while the main lists still show it.
    val kidsMovies = (allMovies.value + allLocalMovies.value + allBoxMovies.value).filter { it.inKids }
    val kidsTvShows = (allTvShows.value + allLocalTvShows.value + allBoxTvShows.value).filter { it.inKids }
    // Each Continue list is built from the already filtered lists. With Kids Mode on, Kids titles
    // are left out of these three and gathered into kidsKeepWatching instead.
    val megaContinue = LibraryRepository.buildContinue(movies, tvShows)
    val localContinue = LibraryRepository.buildContinue(localMovies, localTvShows)
    val boxContinue = LibraryRepository.buildContinue(boxMovies, boxTvShows)
    val kidsKeepWatching = LibraryRepository.buildContinue(kidsMovies, kidsTvShows)
    // A whole-day number: the clock's time plus its offset, divided by the milliseconds in a day
    // (24 × 60 × 60 × 1000). For example, a sum of 172_800_000 gives day 2. The dashboards are
    // rebuilt only when this number changes, through tickHubDay.
    val hubDay = remember { mutableStateOf(HubClock.now().let { (it.now + it.offsetMs) / 86_400_000L }) }
    // Settings' Show Genres and Show Through the decades leave those rails out of every hub.
    val hubHidden = setOfNotNull("genres".takeUnless { hubGenresOn.value }, "decades".takeUnless { hubDecadesOn.value })
    // The expensive build is remembered per lists and day. The hidden-key filter runs outside
    // remember on each recomposition, so toggling a hub setting takes effect without a rebuild.
    val megaDash = remember(movies, tvShows, hubDay.value) { HubDashboard.build(movies, tvShows, hubDay.value) }.filter { it.key !in hubHidden }
    val localDash = remember(localMovies, localTvShows, hubDay.value) { HubDashboard.build(localMovies, localTvShows, hubDay.value) }.filter { it.key !in hubHidden }
    val boxDash = remember(boxMovies, boxTvShows, hubDay.value) { HubDashboard.build(boxMovies, boxTvShows, hubDay.value) }.filter { it.key !in hubHidden }
    // Created once, with no keys. Both lookups read the snapshot maps they hold, one for title
    // logos (mode 0) and one for card backdrops (mode 1), so later cache writes reach them without
    // a new lambda.
    val hubTitleLogo: (ContinueItem) -> String? = remember { HubTitleLogoLookup(hubLogos, context, 0) }
    val hubCardBackdrop: (ContinueItem) -> String? = remember { HubTitleLogoLookup(hubBackdrops, context, 1) }
    // The effect is keyed on Unit, so it fires once each time a route places this composable.
    val rerouteDeadEntry: @Composable () -> Unit = { LaunchedEffect(Unit) { rerouteDeadEntry(navController) } }

    // The web control page sees the TV UI as up while this frame is composed.
    @Suppress("UNCHECKED_CAST")
    DisposableEffect(Unit, AppNavigation16.UI_UP_EFFECT as DisposableEffectScope.() -> DisposableEffectResult)
    // Keyed on the lifecycle owner. A new owner disposes the old observer effect and installs a
    // new one with the same syncForegrounded holder.
    DisposableEffect(lifecycleOwner, ForegroundObserverEffect(lifecycleOwner, syncForegrounded, 0))
    // Drive and licence re-checks on resume; a mounted or removed volume refreshes drive availability.
    DisposableEffect(lifecycleOwner) {
        // The observer is given the frame's coroutine scope, so any work it starts is cancelled
        // when this composition leaves.
        val observer = AppNavigationLifecycleObserver(coroutineScope, context)
        lifecycleOwner.lifecycle.addObserver(observer)
        val receiver = AppNavigationReceiver(coroutineScope, 0, context)
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_MEDIA_MOUNTED)
            addAction(Intent.ACTION_MEDIA_UNMOUNTED)
            addAction(Intent.ACTION_MEDIA_REMOVED)
            addAction(Intent.ACTION_MEDIA_EJECT)
            // Media mount broadcasts carry a file: URI as their data. An IntentFilter with actions
            // but no data scheme does not match intents that carry data, so without this scheme
            // none of the four actions would arrive.
            addDataScheme("file")
        }
        // Registered as not exported, so other apps cannot send broadcasts to this receiver.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        // The last expression is the effect's DisposableEffectResult. It is given the owner,
        // observer, context and receiver that were set up above.
        AppNavigationReceiverDisposable(lifecycleOwner, observer, this, context, receiver)
    }
    // Each route change: settings may have changed, the licence may now block, and a return from
    // the player reloads watch state.
    LaunchedEffect(currentRoute) {
        loadSettings(context, kidsMode, linkMode, homeRowsOn, hubGenresOn, hubDecadesOn)
        licenseBlocked.value = License.evaluate(context).blocked
        handleRouteChange(currentRoute, context, navController, licenseBlocked)
        reloadWatchStateIfNeeded(currentRoute, needsWatchReload, context, linkMode, allLocalMovies, allLocalTvShows,
            allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows)
    }
    // Restarts whenever either key changes. While the engine flag is false the body does nothing.
    // A foreground change cancels the running loop and starts a new one that reads the new flag.
    LaunchedEffect(syncForegrounded.value, megaEngineUp.value) {
        if (megaEngineUp.value) MegaWatchSyncLoop(syncForegrounded, context, linkMode, allLocalMovies, allLocalTvShows,
            allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows).run()
    }
    // Keyed on the mode, so switching link mode cancels the running refresh loop and starts a new
    // one.
    LaunchedEffect(linkMode.value) {
        runLinkRefreshLoop(navController, context, linkMode, cloudRefreshing, allLocalMovies, allLocalTvShows, linkOnline)
    }
    // Keyed on Unit: the day ticker runs for as long as the frame is composed.
    LaunchedEffect(Unit) { tickHubDay(hubDay) }
    // The title art of every hub title follows the logo cache.
    val hubLogoKeys = remember(movies, tvShows, localMovies, localTvShows, boxMovies, boxTvShows) {
        (movies + localMovies + boxMovies).mapNotNull { m -> m.tmdbId?.let { it to true } } +
            (tvShows + localTvShows + boxTvShows).mapNotNull { s -> s.tmdbId?.let { it to false } }
    }
    // Restarts whenever the key list changes, cancelling a sync still in progress.
    LaunchedEffect(hubLogoKeys) { syncTitleLogos(hubLogos, hubBackdrops, hubLogoKeys, context) }
    // Up Next of each source: built at once, then again with the episode stills.
    LaunchedEffect(tvShows) { UpNextRefresher(tvShows, context, tmdb, megaUpNext).refresh() }
    // Local and seedbox Up Next each have their own effect and holder, so a change in one source's
    // shows does not rebuild the others.
    LaunchedEffect(localTvShows) { refreshLocalUpNext(localTvShows, context, tmdb, localUpNext) }
    LaunchedEffect(boxTvShows) { refreshBoxUpNext(boxTvShows, context, tmdb, boxUpNext) }
    // The content advisories of what Continue Watching and Up Next offer, ready before they play.
    LaunchedEffect(megaContinue, localContinue, boxContinue, megaUpNext.value, localUpNext.value, boxUpNext.value) {
        UpNextPrefetch(megaContinue, localContinue, boxContinue, tmdb, context, megaUpNext, localUpNext, boxUpNext, allMovies,
            allLocalMovies, allBoxMovies, allTvShows, allLocalTvShows, allBoxTvShows).prefetch()
    }
    // A finished scan (from the scan screen, in the background or the phone's rescan) reloads the local lists.
    LaunchedEffect(scanState.value.completedAt) {
        loadLocalCacheWhenScanned(scanState, coroutineScope, context, linkMode, allLocalMovies, allLocalTvShows, linkOnline)
    }
    // A launcher card's request is served once the start has passed the router.
    val launcherOpen = LauncherRows.pendingOpen.collectAsState()
    // False while there is no route yet and on the three start routes. For example, "splash" or
    // "unlock" gives false, and "player" or a hub route gives true.
    val startupDone = currentRoute != null && currentRoute !in setOf("splash", "router", "unlock")
    // The phone remote: its commands, and a title flung from the web page once startup is done
    // and the title is in a list.
    val webFling = WebControl.pendingFling.collectAsState()
    // The library lists and the engine flag are keys, so a fling that could not be served yet is
    // tried again as titles load or the engine comes up.
    LaunchedEffect(webFling.value, startupDone, movies, tvShows, localMovies, localTvShows, boxMovies, boxTvShows, megaEngineUp.value) {
        handleWebFling(startupDone, navController, webFling, allMovies, allLocalMovies, allBoxMovies, allTvShows,
            allLocalTvShows, allBoxTvShows, megaEngineUp, coroutineScope, streamShowLoadingOverlay, context, kidsTvShows,
            playerResumeMs, needsWatchReload, streamFrameRate, repo, streamUrl, streamMediaId, streamFileName,
            streamBackdropUrl, streamBareTitle, streamTitle, streamAdvisory, kidsContext, nextPlayNode, nextPlayLabel, prevPlayNode)
    }
    // Keyed on Unit: the collector is started once and runs for the life of the frame, reading the
    // holders it was given rather than captured values.
    LaunchedEffect(Unit) {
        collectWebControlEvents(navController, nextPlayNode, coroutineScope, streamShowLoadingOverlay, context, kidsTvShows,
            playerResumeMs, needsWatchReload, streamFrameRate, repo, streamUrl, streamMediaId, streamFileName, allMovies,
            allLocalMovies, allBoxMovies, allTvShows, allLocalTvShows, allBoxTvShows, streamBackdropUrl, streamBareTitle,
            streamTitle, streamAdvisory, kidsContext, nextPlayLabel, prevPlayNode, linkMode, linkOnline, cloudRefreshing,
            tmdb, mediaLoading)
    }
    // The launcher's home rows follow the libraries; the player route holds their writes.
    val onPlayerRoute = currentRoute == "player"
    // Filled by loadKidsUpNext and passed to the home-rows collector. Like the other Up Next
    // holders, it is passed as a holder and is not a key of that effect, so its updates do not
    // restart it.
    val kidsUpNext = remember { mutableStateOf(emptyList<ContinueItem>()) }
    // A plain atomic counter kept by remember. The same instance survives each restart of the
    // home-rows effect, and its updates do not recompose.
    val homeRowsSince = remember { AtomicLong(0L) }
    LaunchedEffect(kidsTvShows) { loadKidsUpNext(kidsTvShows, context, tmdb, kidsUpNext) }
    LaunchedEffect(onPlayerRoute) { setHoldWrites(onPlayerRoute) }
    // Restarts on startup, player route, the two settings and the filtered lists. The Continue
    // lists are recomputed from those same lists, so they change together with these keys.
    LaunchedEffect(startupDone, onPlayerRoute, homeRowsOn.value, kidsMode.value, movies, tvShows, localMovies, localTvShows, boxMovies, boxTvShows) {
        homeRowsCollector(startupDone, homeRowsSince, onPlayerRoute, homeRowsOn, context, hubLogos, megaConnected,
            megaContinue, localContinue, boxContinue, movies, localMovies, boxMovies, tvShows, localTvShows, boxTvShows,
            kidsKeepWatching, megaUpNext, localUpNext, boxUpNext, kidsMode, kidsUpNext)
    }
    // A new channel asks the system to show it, one prompt at a time.
    val homeRowApprovals = LauncherRows.pendingApprovals.collectAsState()
    // The id of the approval prompt now on screen. Null means no prompt is open and the effect
    // below may start the next one.
    val homeRowApprovalInFlight = remember { mutableStateOf<Long?>(null) }
    // Runs for any result code. It removes the shown id from the pending approvals through an
    // atomic update and then clears the in-flight mark. For example, pending {7, 9} with 7 in
    // flight becomes {9}. Both keys then change, which restarts the request effect for 9.
    val homeRowApprovalLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        homeRowApprovalInFlight.value?.let { id -> LauncherRows.pendingApprovals.update { it - id } }
        homeRowApprovalInFlight.value = null
    }
    LaunchedEffect(homeRowApprovals.value, homeRowApprovalInFlight.value, onPlayerRoute) {
        homeRowApprovalRequest(onPlayerRoute, homeRowApprovalInFlight, homeRowApprovals, homeRowApprovalLauncher)
    }
    // startupDone is a key, so a launcher request that arrived during splash or unlock is served
    // once the start routes are passed.
    LaunchedEffect(launcherOpen.value, startupDone) {
        appNavigationLaunch(startupDone, kidsMovies, kidsTvShows, navController, launcherOpen, context, kidsMode, allMovies,
            allLocalMovies, allBoxMovies, allTvShows, allLocalTvShows, allBoxTvShows, megaConnected, megaEngineUp, kidsContext,
            detailStack, suggestionCache, coroutineScope, streamShowLoadingOverlay, playerResumeMs, needsWatchReload,
            streamFrameRate, repo, streamUrl, streamMediaId, streamFileName, streamBackdropUrl, streamBareTitle, streamTitle,
            streamAdvisory, nextPlayNode, nextPlayLabel, prevPlayNode)
    }

    // Rebuilt on every recomposition with the current lists and values and handed to NavHost as
    // its graph builder. The first Continue item of each source is passed on its own and is null
    // when the list is empty.
    val routes = AppNavigationRoutes(
        navController, context, repo, coroutineScope, tmdb, megaConnected, linkMode, allLocalMovies, allLocalTvShows,
        linkOnline, allBoxMovies, allBoxTvShows, kidsMode, megaStarted, megaEngineUp, allMovies, allTvShows,
        mediaLoading, sourceStats(boxMovies, boxTvShows), sourceStats(movies, tvShows),
        sourceStats(localMovies, localTvShows), posters(movies, tvShows), posters(localMovies, localTvShows),
        posters(boxMovies, boxTvShows), kidsContext, driveAvail, megaContinue.firstOrNull(), megaContinue, megaDash,
        kidsTvShows, suggestionCache, tvShows, hubShown, movies, hubTitleLogo, hubCardBackdrop, megaUpNext,
        cloudRefreshing, streamShowLoadingOverlay, playerResumeMs, needsWatchReload, streamFrameRate, streamUrl,
        streamMediaId, streamFileName, streamBackdropUrl, streamBareTitle, streamTitle, streamAdvisory, nextPlayNode,
        nextPlayLabel, prevPlayNode, detailStack, showMenuFromGrid, showMenuOnDetail, showMenuTarget, pickerUrl,
        pickerTitle, pickerMediaId, pickerPlayers, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail,
        pickerOffline, localContinue.firstOrNull(), localContinue, localDash, localTvShows, localMovies, localUpNext,
        boxContinue.firstOrNull(), boxContinue, boxDash, boxTvShows, boxMovies, boxUpNext, kidsKeepWatching,
        kidsMovies, kidsWatchTarget, selectedTvShow, kidsShowTarget, setupDriveUri, rerouteDeadEntry, scanState,
        selectedSeason, kidsSeasonTarget, seasonMenuTarget, omdbRepository, hubLogos, fixMatchMovie, fixMatchShow,
        bulkWatchTarget, castSearchTarget,
    )
    // Children of this Box are drawn in order. Every sheet below the NavHost is drawn above the
    // routes, and the picker, which comes last, is drawn above the other sheets.
    Box(Modifier.fillMaxSize()) {
        // The graph always starts at "splash", so startupDone stays false until navigation leaves
        // the start routes.
        NavHost(
            navController = navController,
            startDestination = "splash",
            enterTransition = { AppNavigation16.NAV_HOST_ENTER.invoke(this) },
            exitTransition = { AppNavigation16.NAV_HOST_EXIT.exitTransition(this) },
            builder = routes,
        )
        // The show menu of a TV show (from a grid, a hub row or a detail page), above its route.
        val menuTarget = showMenuTarget.value
        // This BackHandler is composed after the NavHost, so while the menu is open it takes Back
        // before the route below.
        if (menuTarget != null) BackHandler { closeShowMenu(showMenuTarget, showMenuOnDetail) }
        if (menuTarget != null) {
            val (show, source) = menuTarget
            // Read during composition. The Details row runs the callback that was set when the
            // menu opened.
            val onDetail = showMenuOnDetail.value
            val items = listOf(
                MenuAction("ⓘ  Details") {
                    // The menu is closed first. Without a callback the show's library item is
                    // opened; when showItem returns null, nothing opens.
                    closeShowMenu(showMenuTarget, showMenuOnDetail)
                    if (onDetail != null) onDetail()
                    else LibraryRepository.showItem(show)?.let { openDetail(navController, detailStack, suggestionCache, it) }
                },
                MenuAction("✓  Mark as watched") {
                    // The action object is built and invoked at once on click. Mode 0 marks the
                    // show watched and mode 1 unwatched, as the labels show.
                    AppNavigationKidsAction(show, context, coroutineScope, linkMode, allLocalMovies, allLocalTvShows, allMovies,
                        allTvShows, linkOnline, allBoxMovies, allBoxTvShows, showMenuTarget, showMenuOnDetail, 0)()
                },
                MenuAction("↺  Mark as unwatched") {
                    AppNavigationKidsAction(show, context, coroutineScope, linkMode, allLocalMovies, allLocalTvShows, allMovies,
                        allTvShows, linkOnline, allBoxMovies, allBoxTvShows, showMenuTarget, showMenuOnDetail, 1)()
                },
                MenuAction(if (show.inKids) "−  Remove from Kids" else "＋  Add to Kids") {
                    AppNavigationPickerAction(show, source, coroutineScope, context, allTvShows, allBoxTvShows, allLocalTvShows,
                        showMenuTarget, showMenuOnDetail)()
                },
                MenuAction("⌕  Fix match…") {
                    // Closing the menu and setting fixMatchShow hands over to the match sheet
                    // drawn further down in this Box.
                    closeShowMenu(showMenuTarget, showMenuOnDetail)
                    fixMatchShow.value = show
                },
            )
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { ActionMenuSheet(items, 0) }
        }
        // The season menu of a detail page's season (a held center on its card): watched state and episode source.
        val seasonTarget = seasonMenuTarget.value
        // The season menu needs the selected show as well. It is drawn only when both holders are
        // set.
        val seasonShow = selectedTvShow.value
        if (seasonTarget != null) BackHandler { seasonMenuTarget.value = null }
        if (seasonTarget != null && seasonShow != null) {
            // A show without a TMDB id counts as using TMDB episodes, so its row offers TheTVDB.
            val onTvdb = seasonShow.tmdbId?.let { EpisodeSourceStore.usesTvdb(context, it, seasonTarget.number) } ?: false
            val items = listOf(
                MenuAction("✓  Mark season watched") { AppNavigationSeasonAction(seasonTarget, context, coroutineScope, linkMode,
                    allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows, seasonMenuTarget, 0)() },
                MenuAction("↺  Mark season unwatched") { AppNavigationSeasonAction(seasonTarget, context, coroutineScope, linkMode,
                    allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows, seasonMenuTarget, 1)() },
                MenuAction(if (onTvdb) "⇄  Episodes from TMDB" else "⇄  Episodes from TheTVDB", SeasonEpisodeSourceAction(
                    seasonShow, seasonTarget, onTvdb, coroutineScope, context, tmdb, allTvShows, linkMode, allLocalTvShows,
                    allBoxTvShows, allLocalMovies, allMovies, linkOnline, allBoxMovies, seasonMenuTarget)),
            )
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { ActionMenuSheet(items, 0) }
        }
        // The bulk-watch dialog of a show page's Watched or Unwatched button: all its episodes at once.
        val bulkTarget = bulkWatchTarget.value
        if (bulkTarget != null) BackHandler { bulkWatchTarget.value = null }
        if (bulkTarget != null) {
            // The Boolean chooses both the label and the direction passed to ShowWatchedAction.
            val (bulkShow, watched) = bulkTarget
            // ShowWatchedAction takes a MutableState<Any?>, so the typed holder is cast in order
            // to let the action clear it.
            @Suppress("UNCHECKED_CAST")
            val items = listOf(MenuAction(if (watched) "✓  Mark all episodes watched" else "↺  Mark all episodes unwatched",
                ShowWatchedAction(bulkShow, watched, context, coroutineScope, linkMode, allLocalMovies, allLocalTvShows, allMovies,
                    allTvShows, linkOnline, allBoxMovies, allBoxTvShows, bulkWatchTarget as MutableState<Any?>)))
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { ActionMenuSheet(items, 0) }
        }
        // The kids screens' watch menus of a held film, episode or card, show and season.
        val kidsItem = kidsWatchTarget.value
        val kidsShow = kidsShowTarget.value
        val kidsSeason = kidsSeasonTarget.value
        if (kidsItem != null) BackHandler { kidsWatchTarget.value = null }
        if (kidsShow != null) BackHandler { kidsShowTarget.value = null }
        if (kidsSeason != null) BackHandler { kidsSeasonTarget.value = null }
        // Only one kids menu is built: the held item wins, then the show, then the season. Each
        // branch yields two actions in order, watched first and unwatched second.
        val kidsItems = when {
            kidsItem != null -> listOf(0, 1).map { ContinueWatchAction(context, kidsItem, coroutineScope, kidsWatchTarget, linkMode,
                allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows, it) }
            kidsShow != null -> listOf(0, 1).map { KidsShowWatchedAction(kidsShow, context, coroutineScope, linkMode, allLocalMovies,
                allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows, kidsShowTarget, it) }
            // Seasons use action ids 2 and 3, while the show menu uses 0 and 1 with the same
            // action type. The wrapper returns Unit so that all branches give a list of () ->
            // Unit.
            kidsSeason != null -> listOf(2, 3).map { id -> { AppNavigationSeasonAction(kidsSeason, context, coroutineScope, linkMode,
                allLocalMovies, allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows, kidsSeasonTarget, id)(); Unit } }
            else -> null
        }
        if (kidsItems != null) {
            val items = listOf(MenuAction("✓  Mark as watched", kidsItems[0]), MenuAction("↺  Mark as unwatched", kidsItems[1]))
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { ActionMenuSheet(items, 0) }
        }
        // The cast search sheet: the library's other titles featuring the person picked on a
        // detail page (local titles for a local page, else MEGA and seedbox titles).
        val castTarget = castSearchTarget.value
        if (castTarget != null) BackHandler { castSearchTarget.value = null }
        if (castTarget != null) {
            val (castName, fromLocal) = castTarget
            // Recomputed when the target or any of the lists change. Every candidate's cast JSON
            // is parsed through features on each recomputation.
            val castMovies = remember(castTarget, allMovies.value, allLocalMovies.value, allBoxMovies.value) {
                (if (fromLocal) allLocalMovies.value else allMovies.value + allBoxMovies.value)
                    .filter { features(it.castJson, castName) }.map { LibraryRepository.movieItem(it, null, null) }
            }
            val castShows = remember(castTarget, allTvShows.value, allLocalTvShows.value, allBoxTvShows.value) {
                (if (fromLocal) allLocalTvShows.value else allTvShows.value + allBoxTvShows.value)
                    .filter { features(it.castJson, castName) }.mapNotNull { LibraryRepository.showItem(it) }
            }
            // Remembered with no keys. One handler serves both film and show picks and reads
            // castSearchTarget when it is called.
            val onPick = remember { CastSearchPushHandler(detailStack, navController, castSearchTarget) }
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The same pick handler is passed for films and shows. The close lambda only
                // clears the target, which removes the sheet.
                AppNavigationLambda2(castName, castMovies, castShows, { castSearchTarget.value = null }, onPick, onPick)()
            }
        }
        // The fix-match sheet of a movie or a show (from a detail page or the show menu): TMDB
        // candidates for its title; the pick is applied to the catalogue and to its source's list.
        val matchMovie = fixMatchMovie.value
        val matchShow = fixMatchShow.value
        // Back clears both holders, so whichever sheet is open closes.
        if (matchMovie != null || matchShow != null) BackHandler { fixMatchMovie.value = null; fixMatchShow.value = null }
        // When both holders are set, the film's sheet is shown.
        if (matchMovie != null) {
            // List membership uses equals. Any film found in neither the MEGA nor the seedbox list
            // is treated as local.
            val source = when (matchMovie) { in allMovies.value -> "mega"; in allBoxMovies.value -> "box"; else -> "local" }
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The candidate's match is applied in the frame's scope, and the sheet is closed
                // at once without waiting for it to finish.
                FixMatchSheet("Fix match: ${matchMovie.title}", matchMovie.title, remember { MovieCandidateSearch(tmdb) }) { candidate ->
                    coroutineScope.launch { applyMovieMatch(matchMovie, context, candidate, source, allMovies, allBoxMovies, allLocalMovies) }
                    fixMatchMovie.value = null
                }
            }
        } else if (matchShow != null) {
            // Sources are chosen the same way as for films: not in the MEGA or seedbox show lists
            // means local.
            val source = when (matchShow) { in allTvShows.value -> "mega"; in allBoxTvShows.value -> "box"; else -> "local" }
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                FixMatchSheet("Fix match: ${matchShow.title}", matchShow.title, remember { TvCandidateSearch(tmdb) },
                    FixMatchCandidateHandler(matchShow, source, coroutineScope, context, tmdb, allTvShows, allBoxTvShows,
                        allLocalTvShows, linkMode, allLocalMovies, allMovies, linkOnline, allBoxMovies, fixMatchShow))
            }
        }
        // The external-player picker, above whatever route opened it.
        val url = pickerUrl.value
        // Registered as the sheet opens, so that it comes before the back handlers of the route below.
        if (url != null) BackHandler { closePicker(pickerUrl, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail) }
        // The sheet reads every picker holder on each recomposition, while url is captured here
        // and handed to the player handler.
        if (url != null) {
            // The rows its holders give: Details (the open-detail callback, else the library item),
            // watched state (the continue item, else the library item), and for a film fix match
            // and, in kids mode, its kids flag.
            val onDetail = pickerOnDetail.value
            val details = pickerDetails.value
            // Watched rows appear when either a continue item or a details item is held, and the
            // continue item is preferred.
            val watchItem = pickerContinue.value ?: details
            val fixMovie = pickerFixMovie.value
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                ExternalPlayerSheetContent(
                    title = pickerTitle.value ?: "",
                    onDetails = if (onDetail == null && details == null) null else {
                        {
                            // The picker is closed before the detail opens, so Back from the
                            // detail does not land on the picker.
                            closePicker(pickerUrl, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail)
                            if (onDetail != null) onDetail() else if (details != null) openDetail(navController, detailStack, suggestionCache, details)
                        }
                    },
                    onMarkWatched = watchItem?.let { ContinuePickerAction(context, it, coroutineScope, pickerUrl, pickerContinue,
                        pickerFixMovie, pickerDetails, pickerOnDetail, linkMode, allLocalMovies, allLocalTvShows, allMovies,
                        allTvShows, linkOnline, allBoxMovies, allBoxTvShows) },
                    onMarkUnwatched = watchItem?.let { ContinuePickerAction1(context, it, coroutineScope, pickerUrl, pickerContinue,
                        pickerFixMovie, pickerDetails, pickerOnDetail, linkMode, allLocalMovies, allLocalTvShows, allMovies,
                        allTvShows, linkOnline, allBoxMovies, allBoxTvShows) },
                    onFixMatch = fixMovie?.let { (movie, _) ->
                        {
                            // The picker is closed and the film moved to fixMatchMovie, which
                            // draws the match sheet in its place.
                            closePicker(pickerUrl, pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail)
                            fixMatchMovie.value = movie
                        }
                    },
                    onToggleKids = if (!kidsMode.value) null else fixMovie?.let { (movie, source) ->
                        MovieMenuAction(movie, context, source, allMovies, allBoxMovies, allLocalMovies, pickerUrl, pickerContinue,
                            pickerFixMovie, pickerDetails, pickerOnDetail, coroutineScope, 0)
                    },
                    players = pickerPlayers.value,
                    playersEnabled = !pickerOffline.value,
                    onSelect = PlayerPickedHandler(coroutineScope, pickerTitle, pickerMediaId, pickerUrl, pickerContinue,
                        pickerFixMovie, pickerDetails, pickerOnDetail, url, context, externalPlayerLauncher, pendingExternalId,
                        pendingExternalPkg),
                    inKids = fixMovie?.first?.inKids == true,
                )
            }
        }
    }
}

/** Counts and total size of one source's library, for the source chooser. */
private fun sourceStats(movies: List<Movie>, shows: List<TvShow>): SourceStats =
    SourceStats(
        movies.size, shows.size,
        movies.sumOf { it.megaNode.size } + shows.sumOf { s -> s.seasons.sumOf { it.episodes.sumOf { e -> e.megaNode.size } } },
    )

/** The first posters of one source's library, for the source chooser's peek tiles. */
private fun posters(movies: List<Movie>, shows: List<TvShow>): List<String> =
    (movies.mapNotNull { it.posterUrl } + shows.mapNotNull { it.posterUrl }).take(5)

/** Whether a title's cached TMDB cast ([castJson]) names [person]. */
private fun features(castJson: String?, person: String): Boolean =
    castJson != null && runCatching {
        // A new Gson parses the whole cast on every call, and names must match exactly, case
        // included. Malformed JSON, or JSON that parses to null (where .any then throws), is
        // caught by runCatching and counts as not featuring the person.
        Gson().fromJson<List<CastMember>>(castJson, CastListTypeToken().type).any { it.name == person }
    }.getOrDefault(false)
