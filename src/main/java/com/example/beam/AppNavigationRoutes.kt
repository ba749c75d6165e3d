/*
 * Registers every screen destination of the app's navigation graph on a NavGraphBuilder, binding
 * each route string to a route object built from shared state. The class receives the
 * repositories, the coroutine scope and a large set of Compose state holders once. Its invoke
 * builds one route object per destination and registers a composable entry whose body only
 * forwards the content scope and back-stack entry to that object. Because the same MutableState
 * and SnapshotStateList instances go to many routes, a value stored in the stream*, picker*,
 * selection or detailStack holders by one destination is what every other destination holding that
 * instance reads. invoke only registers destinations; it navigates nowhere itself.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.beam.data.ContentAdvisory
import com.example.beam.data.ContinueItem
import com.example.beam.data.DriveAvailability
import com.example.beam.data.HubRail
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.OmdbRepository
import com.example.beam.data.PlayerApp
import com.example.beam.data.ScanProgress
import com.example.beam.data.Season
import com.example.beam.data.SourceStats
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.ui.screens.LicensesScreen
import com.example.beam.ui.screens.UnlockScreen
import kotlinx.coroutines.CoroutineScope

// --- App navigation route graph ---
class AppNavigationRoutes(
    val navController: NavHostController,
    val context: Context,
    val megaRepository: MegaRepository,
    val coroutineScope: CoroutineScope,
    val tmdbRepository: TmdbRepository,
    val megaConnected: MutableState<Boolean>,
    val linkMode: MutableState<Boolean>,
    val allLocalMovies: MutableState<List<Movie>>,
    val allLocalTvShows: MutableState<List<TvShow>>,
    val linkOnline: MutableState<Boolean>,
    val allBoxMovies: MutableState<List<Movie>>,
    val allBoxTvShows: MutableState<List<TvShow>>,
    val kidsMode: MutableState<Boolean>,
    val megaStarted: MutableState<Boolean>,
    val megaEngineUp: MutableState<Boolean>,
    val allMovies: MutableState<List<Movie>>,
    val allTvShows: MutableState<List<TvShow>>,
    val mediaLoading: MutableState<Boolean>,
    val boxStats: SourceStats,
    val megaStats: SourceStats,
    val localStats: SourceStats,
    val megaPosters: List<String>,
    val localPosters: List<String>,
    val boxPosters: List<String>,
    val kidsContext: MutableState<Boolean>,
    val driveAvail: State<DriveAvailability.Snapshot>,
    val megaFeatured: ContinueItem?,
    val megaContinue: List<ContinueItem>,
    val megaDash: List<HubRail>,
    val kidsTvShows: List<TvShow>,
    val suggestionCache: MutableMap<Int, List<ContinueItem>>,
    val tvShows: List<TvShow>,
    val hubShown: HashMap<String, Boolean>,
    val movies: List<Movie>,
    val hubTitleLogo: (ContinueItem) -> String?,
    val hubCardBackdrop: (ContinueItem) -> String?,
    val megaUpNext: MutableState<List<ContinueItem>>,
    val cloudRefreshing: MutableState<Boolean>,
    val streamShowLoadingOverlay: MutableState<Boolean>,
    val playerResumeMs: MutableState<Long>,
    val needsWatchReload: MutableState<Boolean>,
    val streamFrameRate: MutableState<Float?>,
    val streamUrl: MutableState<String?>,
    val streamMediaId: MutableState<String?>,
    val streamFileName: MutableState<String?>,
    val streamBackdropUrl: MutableState<String?>,
    val streamBareTitle: MutableState<String?>,
    val streamTitle: MutableState<String?>,
    val streamAdvisory: MutableState<ContentAdvisory?>,
    val nextPlayNode: MutableState<MegaNode?>,
    val nextPlayLabel: MutableState<String?>,
    val prevPlayNode: MutableState<MegaNode?>,
    val detailStack: SnapshotStateList<ContinueItem>,
    val showMenuFromGrid: MutableState<Boolean>,
    val showMenuOnDetail: MutableState<(() -> Unit)?>,
    val showMenuTarget: MutableState<Pair<TvShow, String>?>,
    val pickerUrl: MutableState<String?>,
    val pickerTitle: MutableState<String?>,
    val pickerMediaId: MutableState<String?>,
    val pickerPlayers: MutableState<List<PlayerApp>>,
    val pickerContinue: MutableState<ContinueItem?>,
    val pickerFixMovie: MutableState<Pair<Movie, String>?>,
    val pickerDetails: MutableState<ContinueItem?>,
    val pickerOnDetail: MutableState<(() -> Unit)?>,
    val pickerOffline: MutableState<Boolean>,
    val localFeatured: ContinueItem?,
    val localContinue: List<ContinueItem>,
    val localDash: List<HubRail>,
    val localTvShows: List<TvShow>,
    val localMovies: List<Movie>,
    val localUpNext: MutableState<List<ContinueItem>>,
    val boxFeatured: ContinueItem?,
    val boxContinue: List<ContinueItem>,
    val boxDash: List<HubRail>,
    val boxTvShows: List<TvShow>,
    val boxMovies: List<Movie>,
    val boxUpNext: MutableState<List<ContinueItem>>,
    val kidsKeepWatching: List<ContinueItem>,
    val kidsMovies: List<Movie>,
    val kidsWatchTarget: MutableState<ContinueItem?>,
    val selectedTvShow: MutableState<TvShow?>,
    val kidsShowTarget: MutableState<TvShow?>,
    val setupDriveUri: MutableState<Any?>,
    val rerouteDeadEntry: @Composable () -> Unit,
    val scanState: State<ScanProgress.State>,
    val selectedSeason: MutableState<Season?>,
    val kidsSeasonTarget: MutableState<Season?>,
    val seasonMenuTarget: MutableState<Season?>,
    val omdbRepository: OmdbRepository,
    val hubLogos: SnapshotStateMap<Pair<Int, Boolean>, List<String>>,
    val fixMatchMovie: MutableState<Movie?>,
    val fixMatchShow: MutableState<TvShow?>,
    val bulkWatchTarget: MutableState<Pair<TvShow, Boolean>?>,
    val castSearchTarget: MutableState<Pair<String, Boolean>?>
) : Function1<NavGraphBuilder, Unit> {
    // Builds every route object eagerly, then registers it under its route string, so each object
    // is created once per graph build and reused on every composition of its destination. Plain
    // List and ContinueItem? parameters are captured by reference here, at build time. The
    // MutableState parameters are read by each route whenever it runs. Declaring Function1 lets an
    // instance stand wherever a function taking a NavGraphBuilder is expected.
    override operator fun invoke(navGraphBuilder: NavGraphBuilder) {
        // These locals alias the properties rather than copying state values. Each one points at
        // the same object as its property, so passing x or this.x later in the method hands over
        // the identical holder.
        val navController = this.navController
        val context = this.context
        val megaRepository = this.megaRepository
        val coroutineScope = this.coroutineScope
        val tmdbRepository = this.tmdbRepository
        val megaConnected = this.megaConnected
        val megaStarted = this.megaStarted
        val allMovies = this.allMovies
        val allTvShows = this.allTvShows
        val mediaLoading = this.mediaLoading
        val localMovies = this.localMovies
        val boxMovies = this.boxMovies
        val movies = this.movies
        val tvShows = this.tvShows
        val suggestionCache = this.suggestionCache
        val allBoxMovies = this.allBoxMovies
        val allLocalMovies = this.allLocalMovies
        // Same reference as allMovies. The hub, kids, episode, player and detail routes receive
        // the movie list holder under this name.
        val allMovies2 = this.allMovies
        val kidsContext = this.kidsContext
        val setupDriveUri = this.setupDriveUri
        val driveAvail = this.driveAvail
        val allLocalTvShows = this.allLocalTvShows
        val allBoxTvShows = this.allBoxTvShows
        val streamShowLoadingOverlay = this.streamShowLoadingOverlay
        val streamFileName = this.streamFileName
        val streamUrl = this.streamUrl
        val streamBackdropUrl = this.streamBackdropUrl
        val kidsMode = this.kidsMode
        // SimpleRoute serves both splash and licence. The only thing separating the two
        // destinations is the integer argument, 0 here and 1 for licence.
        val renderSplash = SimpleRoute(this.navController, 0)
        // Inside the lambda, this is the composable's content scope rather than this class, so the
        // route object is built outside the lambda and captured. The scope and the
        // NavBackStackEntry are passed straight through.
        navGraphBuilder.composable("splash") { renderSplash(this, it) }
        // RouterRoute gets the connection and engine flags, linkMode, linkOnline and the writable
        // per-source list holders. source_chooser and the hubs receive the same instances, so any
        // value written to them is seen there without re-registering routes.
        val renderRouter = RouterRoute(context, navController, megaRepository, coroutineScope, tmdbRepository, megaConnected, this.linkMode, this.allLocalMovies, this.allLocalTvShows, this.linkOnline, this.allBoxMovies, this.allBoxTvShows, kidsMode, megaStarted, this.megaEngineUp, this.allMovies, this.allTvShows, this.mediaLoading)
        navGraphBuilder.composable("router") { renderRouter(this, it) }
        // SourceStats and poster lists are plain values fixed when the graph is built. driveAvail
        // is a read-only State whose map may itself be null, so the chooser cannot write
        // availability back through it.
        val renderSourceChooser = SourceChooserRoute(navController, coroutineScope, context, this.boxStats, this.megaStats, this.localStats, this.megaPosters, this.localPosters, this.boxPosters, megaConnected, this.kidsContext, this.linkMode, this.allLocalMovies, this.allLocalTvShows, this.linkOnline, this.allBoxMovies, this.allBoxTvShows, kidsMode, driveAvail)
        navGraphBuilder.composable("source_chooser") { renderSourceChooser(this, it) }
        // LoginRoute receives the same megaConnected, megaStarted, allMovies, allTvShows and
        // mediaLoading holders as RouterRoute and SettingsRoute, so all three destinations observe
        // one shared state for the cloud source.
        val renderLogin = LoginRoute(context, megaConnected, megaStarted, allMovies, allTvShows, mediaLoading, navController, megaRepository, tmdbRepository, coroutineScope)
        navGraphBuilder.composable("login") { renderLogin(this, it) }
        // main_hub feeds HubRoute the mega* featured, continue and dash values plus movies and
        // tvShows. Unlike the box hub, this constructor takes tmdbRepository and mediaLoading but
        // no megaConnected. The stream* holders it receives are the instances PlayerRoute reads,
        // and the picker* holders are shared with every movie grid, episodes_grid and DetailRoute.
        val renderMainHub = HubRoute(context, coroutineScope, navController, this.megaFeatured, this.megaContinue, this.megaDash, megaRepository, this.kidsTvShows, suggestionCache, tvShows, this.hubShown, movies, tmdbRepository, this.hubTitleLogo, this.hubCardBackdrop, this.linkMode, this.megaUpNext, this.cloudRefreshing, this.allLocalMovies, this.allLocalTvShows, this.linkOnline, this.allBoxMovies, this.allBoxTvShows, streamShowLoadingOverlay, this.playerResumeMs, this.needsWatchReload, this.streamFrameRate, streamUrl, this.streamMediaId, streamFileName, allMovies2, this.allTvShows, streamBackdropUrl, this.streamBareTitle, this.streamTitle, this.streamAdvisory, kidsContext, this.nextPlayNode, this.nextPlayLabel, this.prevPlayNode, this.detailStack, this.showMenuFromGrid, this.showMenuOnDetail, this.showMenuTarget, this.pickerUrl, this.pickerTitle, this.pickerMediaId, this.pickerPlayers, this.pickerContinue, this.pickerFixMovie, this.pickerDetails, this.pickerOnDetail, this.pickerOffline, mediaLoading)
        navGraphBuilder.composable("main_hub") { renderMainHub(this, it) }
        // LocalHubRoute takes the same kinds of inputs as the main hub, with local lists and
        // localUpNext in place of the mega ones. It receives megaConnected instead of
        // tmdbRepository and has no mediaLoading.
        val renderLocalHub = LocalHubRoute(context, coroutineScope, navController, this.localFeatured, this.localContinue, this.localDash, megaRepository, this.kidsTvShows, suggestionCache, this.localTvShows, this.hubShown, this.localMovies, this.hubTitleLogo, this.hubCardBackdrop, this.linkMode, megaConnected, this.localUpNext, this.cloudRefreshing, this.allLocalMovies, this.allLocalTvShows, this.linkOnline, this.allBoxMovies, this.allBoxTvShows, streamShowLoadingOverlay, this.playerResumeMs, this.needsWatchReload, this.streamFrameRate, streamUrl, this.streamMediaId, streamFileName, allMovies2, this.allTvShows, streamBackdropUrl, this.streamBareTitle, this.streamTitle, this.streamAdvisory, kidsContext, this.nextPlayNode, this.nextPlayLabel, this.prevPlayNode, this.detailStack, this.showMenuFromGrid, this.showMenuOnDetail, this.showMenuTarget, this.pickerUrl, this.pickerTitle, this.pickerMediaId, this.pickerPlayers, this.pickerContinue, this.pickerFixMovie, this.pickerDetails, this.pickerOnDetail, this.pickerOffline)
        navGraphBuilder.composable("local_hub") { renderLocalHub(this, it) }
        // The box hub reuses HubRoute through a constructor with a different argument order. The
        // constructor called here takes navController first and includes megaConnected. What makes
        // this hub show box content is only the box* lists and boxUpNext passed here.
        val renderBoxHub = HubRoute(navController, coroutineScope, context, this.boxFeatured, this.boxContinue, this.boxDash, megaRepository, this.kidsTvShows, suggestionCache, this.boxTvShows, this.hubShown, this.boxMovies, tmdbRepository, this.hubTitleLogo, this.hubCardBackdrop, this.linkMode, megaConnected, this.boxUpNext, this.cloudRefreshing, this.allLocalMovies, this.allLocalTvShows, this.linkOnline, streamShowLoadingOverlay, this.playerResumeMs, this.needsWatchReload, this.streamFrameRate, streamUrl, this.streamMediaId, streamFileName, allMovies2, this.allBoxMovies, this.allTvShows, this.allBoxTvShows, streamBackdropUrl, this.streamBareTitle, this.streamTitle, this.streamAdvisory, kidsContext, this.nextPlayNode, this.nextPlayLabel, this.prevPlayNode, this.detailStack, this.showMenuFromGrid, this.showMenuOnDetail, this.showMenuTarget, this.pickerUrl, this.pickerTitle, this.pickerMediaId, this.pickerPlayers, this.pickerContinue, this.pickerFixMovie, this.pickerDetails, this.pickerOnDetail, this.pickerOffline)
        navGraphBuilder.composable("box_hub") { renderBoxHub(this, it) }
        // Kids lists are plain values captured now. The kids hub, the kids grids and DetailRoute
        // all get these same references.
        val kidsKeepWatching = this.kidsKeepWatching
        val kidsMovies = this.kidsMovies
        val kidsTvShows = this.kidsTvShows
        // Plain aliases of coroutineScope and megaRepository. Every route from here on that
        // launches work or uses the repository gets the same scope and repository object.
        val coroutineScope2 = coroutineScope
        val megaRepository2 = megaRepository
        // kidsWatchTarget, selectedTvShow and kidsShowTarget are the same holders handed to the
        // kids grids, the season and episode routes and DetailRoute. A target stored through any
        // of them is therefore visible to the others. KidsHubRoute also gets the full stream* set
        // that PlayerRoute receives.
        val renderKidsHub = KidsHubRoute(kidsKeepWatching, kidsMovies, kidsTvShows, coroutineScope2, context, megaRepository2, navController, suggestionCache, streamShowLoadingOverlay, this.playerResumeMs, this.needsWatchReload, this.streamFrameRate, streamUrl, this.streamMediaId, streamFileName, allMovies2, allLocalMovies, allBoxMovies, this.allTvShows, allLocalTvShows, allBoxTvShows, streamBackdropUrl, this.streamBareTitle, this.streamTitle, this.streamAdvisory, kidsContext, this.nextPlayNode, this.nextPlayLabel, this.prevPlayNode, this.kidsWatchTarget, this.detailStack, this.selectedTvShow, this.kidsShowTarget)
        navGraphBuilder.composable("kids_hub") { renderKidsHub(this, it) }
        // The kids grids carry no playback or picker state. They get only their list, navigation,
        // the suggestion cache, detailStack and their target holder.
        val renderKidsMoviesGrid = KidsMoviesRoute(
            items = this.kidsMovies,
            navController = this.navController,
            suggestionCache = suggestionCache,
            detailStack = this.detailStack,
            kidsWatchTarget = this.kidsWatchTarget
        )
        navGraphBuilder.composable("kids_movies_grid") { renderKidsMoviesGrid(this, it) }
        // The shows grid also gets selectedTvShow, which seasons_grid, episodes_grid and
        // DetailRoute receive as well.
        val renderKidsShowsGrid = KidsShowsRoute(
            items = this.kidsTvShows,
            navController = this.navController,
            suggestionCache = suggestionCache,
            selectedTvShow = this.selectedTvShow,
            detailStack = this.detailStack,
            kidsShowTarget = this.kidsShowTarget
        )
        navGraphBuilder.composable("kids_tv_shows_grid") { renderKidsShowsGrid(this, it) }
        // SettingsRoute receives the writable megaConnected, megaStarted, allMovies and allTvShows
        // holders, the same instances LoginRoute and RouterRoute hold.
        val renderSettings = SettingsRoute(navController, megaRepository, context, megaConnected, megaStarted, allMovies, allTvShows)
        navGraphBuilder.composable("settings") { renderSettings(this, it) }
        // DriveRoute has two constructors. This one takes context, and the drive_folders one takes
        // rerouteDeadEntry. setupDriveUri, a nullable Uri holder, is the one value shared by
        // local_drives, drive_chooser and drive_folders.
        val renderLocalDrives = DriveRoute(navController, context, setupDriveUri)
        navGraphBuilder.composable("local_drives") { renderLocalDrives(this, it) }
        // licenses and unlock need no route object or shared state, so their screens are composed
        // directly.
        navGraphBuilder.composable("licenses") { LicensesScreen() }
        navGraphBuilder.composable("unlock") { UnlockScreen() }
        // Same class as splash, told apart only by the integer 1.
        val renderLicence = SimpleRoute(navController, 1)
        navGraphBuilder.composable("licence") { renderLicence(this, it) }
        // DriveChooserRoute receives only navigation and the setupDriveUri holder.
        val renderDriveChooser = DriveChooserRoute(navController, setupDriveUri)
        navGraphBuilder.composable("drive_chooser") { renderDriveChooser(this, it) }
        val rerouteDeadEntry = this.rerouteDeadEntry
        // This DriveRoute overload receives the shared rerouteDeadEntry composable, the same
        // lambda given to the seasons, episodes, player and detail routes.
        val renderDriveFolders = DriveRoute(rerouteDeadEntry, setupDriveUri, navController)
        navGraphBuilder.composable("drive_folders") { renderDriveFolders(this, it) }
        // This NavRoute overload drives the scan destination. scanState is read-only and may hold
        // null. The route receives the writable local list holders along with linkMode and
        // linkOnline.
        val renderScan = NavRoute(coroutineScope2, context, navController, this.scanState, this.linkMode, allLocalMovies, this.allLocalTvShows, this.linkOnline)
        navGraphBuilder.composable("scan") { renderScan(this, it) }
        // Optional genre filter passed as a query parameter
        val moviesGridArguments = listOf(navArgument("genre") { type = NavType.StringType; nullable = true })
        // This MoviesGridRoute overload takes mediaLoading as its first argument and, unlike the
        // local overload, no linkMode.
        val renderMoviesGrid = MoviesGridRoute(this.mediaLoading, movies, navController, suggestionCache, context, megaRepository2, this.detailStack, this.pickerUrl, this.pickerTitle, this.pickerMediaId, this.pickerPlayers, this.pickerContinue, this.pickerFixMovie, this.pickerDetails, this.pickerOnDetail, this.pickerOffline)
        // Declaring genre as a nullable query argument is what lets it be omitted. "movies_grid"
        // delivers genre as null, while "movies_grid?genre=Drama" delivers the string "Drama".
        navGraphBuilder.composable("movies_grid?genre={genre}", arguments = moviesGridArguments) { renderMoviesGrid(this, it) }
        // tv_shows_grid uses the NavRoute overload with mediaLoading first and declares no genre
        // argument. Showing a show menu goes through showMenuFromGrid and showMenuTarget, which
        // DetailRoute and the hubs also hold.
        val renderTvShowsGrid = NavRoute(this.mediaLoading, this.tvShows, navController, suggestionCache, this.selectedTvShow, this.detailStack, this.showMenuFromGrid, this.showMenuTarget)
        navGraphBuilder.composable("tv_shows_grid") { renderTvShowsGrid(this, it) }
        // Each grid registration gets its own argument list, built the same way as the one for
        // movies_grid.
        val localMoviesArguments = listOf(navArgument("genre") { type = NavType.StringType; nullable = true })
        // This MoviesGridRoute overload takes linkMode in place of mediaLoading and is given the
        // local movie list.
        val renderLocalMovies = MoviesGridRoute(localMovies, navController, suggestionCache, context, megaRepository2, this.detailStack, this.linkMode, this.pickerUrl, this.pickerTitle, this.pickerMediaId, this.pickerPlayers, this.pickerContinue, this.pickerFixMovie, this.pickerDetails, this.pickerOnDetail, this.pickerOffline)
        navGraphBuilder.composable("local_movies_grid?genre={genre}", arguments = localMoviesArguments) { renderLocalMovies(this, it) }
        // The trailing 0 is the only constructor value besides the list that differs from the box
        // shows grid, which passes 1.
        val renderLocalShows = ShowsGridRoute(this.localTvShows, navController, suggestionCache, this.selectedTvShow, this.detailStack, this.showMenuFromGrid, this.showMenuTarget, 0)
        navGraphBuilder.composable("local_tv_shows_grid") { renderLocalShows(this, it) }
        val boxMoviesArguments = listOf(navArgument("genre") { type = NavType.StringType; nullable = true })
        // Box movies use a separate route class that takes neither mediaLoading nor linkMode. It
        // still shares the picker* holders with the other grids.
        val renderBoxMovies = BoxMoviesGridRoute(boxMovies, navController, suggestionCache, context, megaRepository2, this.detailStack, this.pickerUrl, this.pickerTitle, this.pickerMediaId, this.pickerPlayers, this.pickerContinue, this.pickerFixMovie, this.pickerDetails, this.pickerOnDetail, this.pickerOffline)
        navGraphBuilder.composable("box_movies_grid?genre={genre}", arguments = boxMoviesArguments) { renderBoxMovies(this, it) }
        // Same class as the local shows grid, with the box list and the integer 1.
        val renderBoxShows = ShowsGridRoute(this.boxTvShows, navController, suggestionCache, this.selectedTvShow, this.detailStack, this.showMenuFromGrid, this.showMenuTarget, 1)
        navGraphBuilder.composable("box_tv_shows_grid") { renderBoxShows(this, it) }
        val rerouteDeadEntry2 = this.rerouteDeadEntry
        // selectedSeason goes to both SeasonsRoute and EpisodesRoute, so a season stored on
        // seasons_grid is the one episodes_grid reads. kidsContext, kidsSeasonTarget and
        // seasonMenuTarget are shared with DetailRoute.
        val renderSeasonsGrid = SeasonsRoute(rerouteDeadEntry2, this.selectedTvShow, tmdbRepository, context, navController, this.selectedSeason, this.kidsContext, this.kidsSeasonTarget, this.seasonMenuTarget)
        navGraphBuilder.composable("seasons_grid") { renderSeasonsGrid(this, it) }
        val rerouteDeadEntry3 = this.rerouteDeadEntry
        // EpisodesRoute receives every all* list for both movies and shows across the three
        // sources. It also gets the complete stream* set and the next and previous play holders,
        // which are the inputs PlayerRoute takes.
        val renderEpisodesGrid = EpisodesRoute(rerouteDeadEntry3, this.selectedSeason, context, tmdbRepository, this.selectedTvShow, this.kidsTvShows, this.kidsContext, this.allLocalTvShows, this.allBoxTvShows, this.allTvShows, coroutineScope2, megaRepository2, navController, this.streamMediaId, streamShowLoadingOverlay, this.playerResumeMs, this.needsWatchReload, this.streamFrameRate, streamUrl, streamFileName, allMovies2, this.allLocalMovies, this.allBoxMovies, streamBackdropUrl, this.streamBareTitle, this.streamTitle, this.streamAdvisory, this.nextPlayNode, this.nextPlayLabel, this.prevPlayNode, this.kidsWatchTarget, this.pickerUrl, this.pickerTitle, this.pickerMediaId, this.pickerPlayers, this.pickerContinue, this.pickerFixMovie, this.pickerDetails, this.pickerOnDetail, this.pickerOffline)
        navGraphBuilder.composable("episodes_grid") { renderEpisodesGrid(this, it) }
        val rerouteDeadEntry4 = this.rerouteDeadEntry
        // PlayerRoute gets the stream* holders as its inputs, along with nextPlayNode,
        // nextPlayLabel and prevPlayNode. It also receives needsWatchReload and every all* list,
        // the same instances the hubs and DetailRoute hold.
        val renderPlayer = PlayerRoute(rerouteDeadEntry4, streamUrl, this.streamMediaId, this.playerResumeMs, this.streamTitle, this.streamBareTitle, streamFileName, this.streamFrameRate, streamBackdropUrl, this.streamAdvisory, streamShowLoadingOverlay, this.nextPlayNode, this.nextPlayLabel, this.prevPlayNode, context, coroutineScope2, megaRepository2, this.kidsTvShows, navController, this.needsWatchReload, allMovies2, this.allLocalMovies, this.allBoxMovies, this.allTvShows, this.allLocalTvShows, this.allBoxTvShows, kidsContext)
        // EnterTransition.None and ExitTransition.None make the player appear and leave with no
        // animation, while the other destinations keep the host's defaults.
        navGraphBuilder.composable(
            "player",
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None }
        ) { renderPlayer(this, it) }
        // DetailRoute takes the widest set of inputs, passed by name. These include both the
        // per-source filtered lists and the all* holders, hubLogos, driveAvail, and the fix-match,
        // bulk-watch and cast-search targets.
        val renderDetail = DetailRoute(
            detailStack = this.detailStack,
            rerouteDeadEntry = this.rerouteDeadEntry,
            kidsTvShows = this.kidsTvShows,
            kidsMovies = this.kidsMovies,
            localMovies = this.localMovies,
            boxMovies = this.boxMovies,
            movies = this.movies,
            localTvShows = this.localTvShows,
            boxTvShows = this.boxTvShows,
            tvShows = this.tvShows,
            suggestionCache = suggestionCache,
            context = context,
            tmdbRepository = this.tmdbRepository,
            omdbRepository = this.omdbRepository,
            coroutineScope = coroutineScope2,
            megaRepository = megaRepository2,
            navController = this.navController,
            allLocalMovies = this.allLocalMovies,
            allBoxMovies = this.allBoxMovies,
            allMovies = allMovies2,
            kidsContext = kidsContext,
            allLocalTvShows = this.allLocalTvShows,
            allBoxTvShows = this.allBoxTvShows,
            allTvShows = this.allTvShows,
            hubLogos = this.hubLogos,
            driveAvail = this.driveAvail,
            streamShowLoadingOverlay = streamShowLoadingOverlay,
            playerResumeMs = this.playerResumeMs,
            needsWatchReload = this.needsWatchReload,
            streamFrameRate = this.streamFrameRate,
            streamUrl = streamUrl,
            streamMediaId = this.streamMediaId,
            streamFileName = streamFileName,
            streamBackdropUrl = streamBackdropUrl,
            streamBareTitle = this.streamBareTitle,
            streamTitle = this.streamTitle,
            streamAdvisory = this.streamAdvisory,
            nextPlayNode = this.nextPlayNode,
            nextPlayLabel = this.nextPlayLabel,
            prevPlayNode = this.prevPlayNode,
            selectedTvShow = this.selectedTvShow,
            selectedSeason = this.selectedSeason,
            kidsSeasonTarget = this.kidsSeasonTarget,
            kidsWatchTarget = this.kidsWatchTarget,
            fixMatchMovie = this.fixMatchMovie,
            fixMatchShow = this.fixMatchShow,
            pickerUrl = this.pickerUrl,
            pickerTitle = this.pickerTitle,
            pickerMediaId = this.pickerMediaId,
            pickerPlayers = this.pickerPlayers,
            pickerContinue = this.pickerContinue,
            pickerFixMovie = this.pickerFixMovie,
            pickerDetails = this.pickerDetails,
            pickerOnDetail = this.pickerOnDetail,
            pickerOffline = this.pickerOffline,
            bulkWatchTarget = this.bulkWatchTarget,
            linkMode = this.linkMode,
            linkOnline = this.linkOnline,
            castSearchTarget = this.castSearchTarget,
            seasonMenuTarget = this.seasonMenuTarget,
            showMenuFromGrid = this.showMenuFromGrid,
            showMenuTarget = this.showMenuTarget
        )
        // idx is a path segment with no navArgument declaration, so it arrives as a String. For
        // example, "detail/3" yields "3". detailStack, a SnapshotStateList of nullable strings, is
        // the same list every grid, hub and kids route receives.
        navGraphBuilder.composable("detail/{idx}") { renderDetail(this, it) }
    }
}
