/*
 * Renders the season route: it picks the parent show from the library list that matches where the
 * selected show's files live, swaps in that show's copy of the selected season, and shows the
 * season screen. Three launched effects fill in data after the first render. One TMDB batch
 * replaces episode titles and plots, after which screen extras arrive one episode at a time; a
 * show TMDB id lookup waits until titles are no longer pending; and a TVDB id lookup runs once per
 * parent TMDB id. Each result lands in remembered state, so every finished step recomposes the
 * screen with more data, while shared stream and picker states go straight to the screen for it to
 * write.
 */
package com.example.beam

import android.content.Context

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.beam.data.EpisodeSourceStore
import com.example.beam.data.MegaRepository
import com.example.beam.data.Season
import com.example.beam.data.SeedboxManager
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.ui.theme.KidsTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Content of the 'season' route: resolves the selected season against
 * the parent show's latest data, loads its episodes and renders the
 * season screen, or reroutes when no season is selected.
 */
internal class AppNavigationSeasonContent(
    private val rerouteDeadEntry: @Composable () -> Unit,
    private val selectedSeasonState: MutableState<Season?>,
    private val context: Context,
    private val tmdbRepository: TmdbRepository,
    private val selectedTvShowState: MutableState<TvShow?>,
    private val kidsTvShows: List<TvShow>,
    private val kidsContextState: MutableState<Boolean>,
    private val allLocalTvShowsState: MutableState<List<TvShow>>,
    private val allBoxTvShowsState: MutableState<List<TvShow>>,
    private val allTvShowsState: MutableState<List<TvShow>>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val megaRepository: MegaRepository,
    private val navController: NavHostController,
    private val streamMediaIdState: MutableState<String?>,
    private val streamShowLoadingOverlayState: MutableState<Boolean>,
    private val playerResumeMsState: MutableState<Long>,
    private val needsWatchReloadState: MutableState<Boolean>,
    private val streamFrameRateState: MutableState<Float?>,
    private val streamUrlState: MutableState<String?>,
    private val streamFileNameState: MutableState<String?>,
    private val allMoviesState: MutableState<List<com.example.beam.data.Movie>>,
    private val allLocalMoviesState: MutableState<List<com.example.beam.data.Movie>>,
    private val allBoxMoviesState: MutableState<List<com.example.beam.data.Movie>>,
    private val streamBackdropUrlState: MutableState<String?>,
    private val streamBareTitleState: MutableState<String?>,
    private val streamTitleState: MutableState<String?>,
    private val streamAdvisoryState: MutableState<com.example.beam.data.ContentAdvisory?>,
    private val nextPlayNodeState: MutableState<com.example.beam.data.MegaNode?>,
    private val nextPlayLabelState: MutableState<String?>,
    private val prevPlayNodeState: MutableState<com.example.beam.data.MegaNode?>,
    private val kidsWatchTargetState: MutableState<com.example.beam.data.ContinueItem?>,
    private val pickerUrlState: MutableState<String?>,
    private val pickerTitleState: MutableState<String?>,
    private val pickerMediaIdState: MutableState<String?>,
    private val pickerPlayersState: MutableState<List<com.example.beam.data.PlayerApp>>,
    private val pickerContinueState: MutableState<com.example.beam.data.ContinueItem?>,
    private val pickerFixMovieState: MutableState<Pair<com.example.beam.data.Movie, String>?>,
    private val pickerDetailsState: MutableState<com.example.beam.data.ContinueItem?>,
    private val pickerOnDetailState: MutableState<(() -> Unit)?>,
    private val pickerOfflineState: MutableState<Boolean>,
) {
    // Called as the route's composable body; every input comes from the constructor, and reading
    // the MutableState values below subscribes this composition to them, so a change to the
    // selected season, selected show or Kids flag recomposes the route.
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Read once and used for both branches, so the render path and the reroute path always
        // agree on whether a season is selected.
        val seasonNavArg = selectedSeasonState.value
        if (seasonNavArg != null) {
            // Resolve the parent show from the library list it belongs
            // to, falling back to the selected show itself.
            val seedShow = selectedTvShowState.value
            val parentShow =
                seedShow?.let { seed ->
                    val seedFirstMega = seed.seasons.firstOrNull()
                        ?.episodes?.firstOrNull()?.megaNode
                    // The first matching case wins: the Kids flag beats everything, then a
                    // playback URI, then the "beam" remote, then a box remote, else the full list.
                    // For example, when Kids mode is off and the first episode's node has remote
                    // "beam", the local list is searched.
                    val candidates = when {
                        kidsContextState.value -> kidsTvShows
                        seedFirstMega?.playbackUri != null -> allLocalTvShowsState.value
                        seedFirstMega?.remote == "beam" ->
                            allLocalTvShowsState.value
                        SeedboxManager
                            .isBoxRemote(seedFirstMega?.remote) -> allBoxTvShowsState.value
                        else -> allTvShowsState.value
                    }
                    // The match is by exact title only; with no match the selected show itself
                    // becomes the parent, so parentShow is null only when no show is selected.
                    candidates.firstOrNull { it.title == seed.title } ?: seed
                }
            // Prefer the parent show's season entry with the same
            // number, otherwise fall back to the selected season.
            val matchedSeason = parentShow?.seasons?.firstOrNull { it.number == seasonNavArg.number }
            // For example, if the nav argument is season 2 and the parent show also has a season
            // 2, the parent's entry is used, with its episode list, even if the two objects
            // differ.
            val season = matchedSeason ?: seasonNavArg

            // Local copy of episodes so titles / overviews can be
            // replaced once the TMDB batch comes back.
            val seasonEpisodes = remember(season) { mutableStateOf(season.episodes) }
            // Whether the season's episode fetch is still running.
            val seasonEpisodesLoading = remember(season) { mutableStateOf(false) }

            // Per-episode extras (spec tokens by media id), filled in by the effect below.
            val seasonEpisodeExtras =
                remember(season.number) { mutableStateOf<Map<String, List<String>>>(emptyMap()) }
            // Keyed on the season object, so choosing another season cancels a running fetch and
            // starts a new one.
            LaunchedEffect(season) {
                // With no TMDB id on the parent show nothing is fetched, the loading flag stays
                // false and the episodes keep their original titles and plots.
                val parentTmdbId = parentShow?.tmdbId ?: return@LaunchedEffect
                seasonEpisodesLoading.value = true
                // One call covers the whole season's titles and plots, from the source chosen for
                // the season (TMDB, or TVDB once switched).
                val bulk =
                    tmdbRepository.seasonSourceDetails(
                        context,
                        parentTmdbId,
                        season.number,
                    ).orEmpty()
                // Indexed by TMDB episode number; if two entries share a number, the later one is
                // kept.
                val bulkByNum = bulk.associateBy { it.number }
                val updated =
                    seasonEpisodes.value.map { ep ->
                        val match = bulkByNum[ep.number]
                        if (match != null) {
                            // A null name keeps the existing title, and a null or blank plot keeps
                            // the existing overview, so TMDB never blanks out known text.
                            ep.copy(
                                title = match.title ?: ep.title,
                                overview = match.overview?.takeIf { it.isNotBlank() } ?: ep.overview,
                            )
                        } else {
                            ep
                        }
                    }
                // The merged list is published before loading is cleared, so the pending check
                // below never sees loading off together with the old titles.
                seasonEpisodes.value = updated
                seasonEpisodesLoading.value = false
                // The season's spec tokens (loadSpecMap), keyed by media id; kids rows show none.
                // Episodes without analysis get no entry.
                if (!kidsContextState.value) {
                    seasonEpisodeExtras.value = withContext(Dispatchers.IO) { loadSpecMap(season, context) }
                }
            }

            // True while the episode fetch runs and some titles are still missing.
            val episodesPending =
                seasonEpisodesLoading.value && seasonEpisodes.value.any { it.title == null }

            // Resolve the show's IMDb id for the TVDB episode lookups (ImdbIdLoader: in kids mode,
            // or when episodes are left untitled).
            val showImdbId = remember(parentShow?.tmdbId) { mutableStateOf<String?>(null) }
            val showTmdbId = parentShow?.tmdbId
            // episodesPending is among the keys, so when it turns false the effect runs again and
            // the lookup proceeds.
            LaunchedEffect(showTmdbId, kidsContextState.value, episodesPending) {
                // Wait until the episode titles have landed. Skips
                // re-queries once we already have an id.
                if (episodesPending) return@LaunchedEffect
                if (parentShow == null) return@LaunchedEffect
                // A found id is kept until the parent TMDB id changes and resets the remembered
                // state; a null result leaves it null, so a later rerun tries again.
                if (showImdbId.value != null) return@LaunchedEffect
                ImdbIdLoader(parentShow, context, kidsContextState, tmdbRepository,
                    seasonEpisodes.value.any { it.title == null }, showImdbId).run()
            }

            // Resolve the show's IMDb id for its IMDb episode ratings.
            val showRatingsImdbId = remember(parentShow?.tmdbId) { mutableStateOf<String?>(null) }
            val tvdbParentTmdbId = parentShow?.tmdbId
            // Runs once per parent TMDB id; the result is stored even when it is null.
            LaunchedEffect(tvdbParentTmdbId) {
                ShowRatingsImdbIdLoader(context, showRatingsImdbId, tmdbRepository, parentShow).run()
            }

            // Comparing with true turns a missing TMDB id into false instead of null.
            val rememberedSeedboxSeason = parentShow?.tmdbId?.let {
                EpisodeSourceStore.usesTvdb(context, it, season.number)
            } == true
            // Built as a lambda so the same screen can be placed either inside KidsTheme or bare.
            // The season screen is AppNavigationBody (the episodes grid); the library, stream and
            // picker states go to it as MutableState objects so the screen can write to them.
            val body: @Composable () -> Unit = {
                AppNavigationBody(
                    context = context,
                    megaRepository = megaRepository,
                    coroutineScope = coroutineScope,
                    kidsContext = kidsContextState,
                    season = season,
                    episodes = seasonEpisodes,
                    showImdbId = showImdbId,
                    ratingsByTitle = rememberedSeedboxSeason,
                    showRatingsImdbId = showRatingsImdbId,
                    show = parentShow,
                    episodeSpecs = seasonEpisodeExtras,
                    kidsTvShows = kidsTvShows,
                    allMovies = allMoviesState,
                    allLocalMovies = allLocalMoviesState,
                    allBoxMovies = allBoxMoviesState,
                    allTvShows = allTvShowsState,
                    allLocalTvShows = allLocalTvShowsState,
                    allBoxTvShows = allBoxTvShowsState,
                    streamUrl = streamUrlState,
                    streamTitle = streamTitleState,
                    streamBareTitle = streamBareTitleState,
                    streamBackdropUrl = streamBackdropUrlState,
                    streamAdvisory = streamAdvisoryState,
                    streamMediaId = streamMediaIdState,
                    streamFileName = streamFileNameState,
                    streamFrameRate = streamFrameRateState,
                    nextPlayNode = nextPlayNodeState,
                    nextPlayLabel = nextPlayLabelState,
                    prevPlayNode = prevPlayNodeState,
                    streamShowLoadingOverlay = streamShowLoadingOverlayState,
                    playerResumeMs = playerResumeMsState,
                    needsWatchReload = needsWatchReloadState,
                    kidsWatchTarget = kidsWatchTargetState,
                    pickerUrl = pickerUrlState,
                    pickerTitle = pickerTitleState,
                    pickerMediaId = pickerMediaIdState,
                    pickerPlayers = pickerPlayersState,
                    pickerContinue = pickerContinueState,
                    pickerFixMovie = pickerFixMovieState,
                    pickerDetails = pickerDetailsState,
                    pickerOnDetail = pickerOnDetailState,
                    pickerOffline = pickerOfflineState,
                    navController = navController,
                )()
            }
            // The theme follows the same Kids flag that chose the candidate list and is passed to
            // the TMDB calls.
            if (kidsContextState.value) {
                KidsTheme { body() }
            } else {
                body()
            }
        }
        // A separate check rather than an else branch, with the same result: a back stack entry
        // without a selected season is rerouted instead of drawn empty.
        if (seasonNavArg == null) rerouteDeadEntry()
    }
}

/** The "episodes_grid" route of AppNavigationRoutes. */
internal typealias EpisodesRoute = AppNavigationSeasonContent
