/*
 * Renders the detail page for one entry of a shared detail stack, in either a kids layout or the
 * full layout. The route's "idx" argument picks a ContinueItem from detailStack. The item's node
 * decides whether the local, box or mega library lists are searched, and the live library match
 * supplies progress, watched state and seasons. Effects keyed by the item, or by the matched TMDB
 * ids, fill remembered state with suggestions, cast, ratings, extras, airing info and logos. The
 * first frame therefore draws from the item snapshot and later frames from fetched data. Actions
 * draw nothing themselves: they write into the constructor's MutableState holders and navigate to
 * "player", "episodes_grid" or a new "detail/n" entry.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.beam.data.Airing
import com.example.beam.data.CastMember
import com.example.beam.data.ContentAdvisory
import com.example.beam.data.ContinueItem
import com.example.beam.data.DriveAvailability
import com.example.beam.data.LibraryRepository
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.OmdbCacheStore.OmdbMeta
import com.example.beam.data.OmdbRepository
import com.example.beam.data.PlayerApp
import com.example.beam.data.Season
import com.example.beam.data.SeedboxManager
import com.example.beam.data.TitleExtras
import com.example.beam.data.TitleLogoRepository
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.ui.components.formatRuntime
import com.example.beam.ui.screens.DetailScreen
import com.example.beam.ui.screens.KidsDetailScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Body of the "detail" route: shows the [ContinueItem] at the route's stack
 *  index, or hands off to [rerouteDeadEntry] when that slot is gone. */
class AppNavigationDetailEntry(
    private val detailStack: SnapshotStateList<ContinueItem>,
    private val rerouteDeadEntry: @Composable () -> Unit,
    private val kidsTvShows: List<TvShow>,
    private val kidsMovies: List<Movie>,
    private val localMovies: List<Movie>,
    private val boxMovies: List<Movie>,
    private val movies: List<Movie>,
    private val localTvShows: List<TvShow>,
    private val boxTvShows: List<TvShow>,
    private val tvShows: List<TvShow>,
    private val suggestionCache: MutableMap<Int, List<ContinueItem>>,
    private val context: Context,
    private val tmdbRepository: TmdbRepository,
    private val omdbRepository: OmdbRepository,
    private val coroutineScope: CoroutineScope,
    private val megaRepository: MegaRepository,
    private val navController: NavHostController,
    private val allLocalMovies: MutableState<List<Movie>>,
    private val allBoxMovies: MutableState<List<Movie>>,
    private val allMovies: MutableState<List<Movie>>,
    private val kidsContext: MutableState<Boolean>,
    private val allLocalTvShows: MutableState<List<TvShow>>,
    private val allBoxTvShows: MutableState<List<TvShow>>,
    private val allTvShows: MutableState<List<TvShow>>,
    private val hubLogos: SnapshotStateMap<Pair<Int, Boolean>, List<String>>,
    private val driveAvail: State<DriveAvailability.Snapshot>,
    private val streamShowLoadingOverlay: MutableState<Boolean>,
    private val playerResumeMs: MutableState<Long>,
    private val needsWatchReload: MutableState<Boolean>,
    private val streamFrameRate: MutableState<Float?>,
    private val streamUrl: MutableState<String?>,
    private val streamMediaId: MutableState<String?>,
    private val streamFileName: MutableState<String?>,
    private val streamBackdropUrl: MutableState<String?>,
    private val streamBareTitle: MutableState<String?>,
    private val streamTitle: MutableState<String?>,
    private val streamAdvisory: MutableState<ContentAdvisory?>,
    private val nextPlayNode: MutableState<MegaNode?>,
    private val nextPlayLabel: MutableState<String?>,
    private val prevPlayNode: MutableState<MegaNode?>,
    private val selectedTvShow: MutableState<TvShow?>,
    private val selectedSeason: MutableState<Season?>,
    private val kidsSeasonTarget: MutableState<Season?>,
    private val kidsWatchTarget: MutableState<ContinueItem?>,
    private val fixMatchMovie: MutableState<Movie?>,
    private val fixMatchShow: MutableState<TvShow?>,
    private val pickerUrl: MutableState<String?>,
    private val pickerTitle: MutableState<String?>,
    private val pickerMediaId: MutableState<String?>,
    private val pickerPlayers: MutableState<List<PlayerApp>>,
    private val pickerContinue: MutableState<ContinueItem?>,
    private val pickerFixMovie: MutableState<Pair<Movie, String>?>,
    private val pickerDetails: MutableState<ContinueItem?>,
    private val pickerOnDetail: MutableState<(() -> Unit)?>,
    private val pickerOffline: MutableState<Boolean>,
    private val bulkWatchTarget: MutableState<Pair<TvShow, Boolean>?>,
    private val linkMode: MutableState<Boolean>,
    private val linkOnline: MutableState<Boolean>,
    private val castSearchTarget: MutableState<Pair<String, Boolean>?>,
    private val seasonMenuTarget: MutableState<Season?>,
    private val showMenuFromGrid: MutableState<Boolean>,
    private val showMenuTarget: MutableState<Pair<TvShow, String>?>,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing or non-numeric "idx" argument falls back to 0, so a route like "detail/abc"
        // shows the bottom stack entry instead of failing.
        val idx = backStackEntry.arguments?.getString("idx")?.toIntOrNull() ?: 0

            // getOrNull turns an index past the end into null, for example idx 3 after the stack
            // has shrunk to two entries.
            val item = detailStack.getOrNull(idx)
            // The stack slot for this route is gone: let the caller reroute.
            if (item == null) {
                rerouteDeadEntry()
                // Returning here means none of the remembers or effects below run without an item.
                return
            }

            // Look up the node's library entries — keyed by mount origin.
            val isBeam = item.node.remote == "beam"
            // A "beam" remote counts as local even without a playbackUri, so such items search the
            // local lists and use "local" as their library key.
            val isLocal = item.node.playbackUri != null || isBeam
            val isBox = SeedboxManager.isBoxRemote(item.node.remote)
            // Local wins over box when both flags hold. The resulting key goes to suggestions,
            // sources and the fix-match route.
            val libRemote = when {
                isLocal -> "local"
                isBox -> "box"
                else -> "mega"
            }
            val libMovies = when {
                isLocal -> allLocalMovies.value
                isBox -> allBoxMovies.value
                else -> allMovies.value
            }
            // The kids flag overrides only the show lists here. libMovies still follows the node's
            // origin, while baseMovies below switches to kidsMovies.
            val libShows = when {
                kidsContext.value -> kidsTvShows
                isLocal -> allLocalTvShows.value
                isBox -> allBoxTvShows.value
                else -> allTvShows.value
            }
            // The base lists come from the constructor and feed suggestions and recommendations.
            // The all* states are read on every recomposition and are used only for matching.
            val baseMovies = when {
                kidsContext.value -> kidsMovies
                isLocal -> localMovies
                isBox -> boxMovies
                else -> movies
            }
            val baseShows = when {
                kidsContext.value -> kidsTvShows
                isLocal -> localTvShows
                isBox -> boxTvShows
                else -> tvShows
            }
            // Match by media id first, then fall back to the title.
            val matchedMovie = remember(item, libMovies) {
                // A movie match is tried only for non-episodes and a show match only for episodes,
                // so at most one of matchedMovie and matchedShow is non-null.
                if (!item.isEpisode) {
                    libMovies.firstOrNull { LibraryRepository.mediaId(it.megaNode) == item.mediaId }
                        ?: libMovies.firstOrNull { it.title == item.title }
                } else null
            }
            val matchedShow = remember(item, libShows) {
                if (item.isEpisode) {
                    // Scans every episode of every season of every show for the media id. The
                    // title fallback takes the first show whose title is equal.
                    libShows.firstOrNull { s -> s.seasons.any { se -> se.episodes.any { LibraryRepository.mediaId(it.megaNode) == item.mediaId } } }
                        ?: libShows.firstOrNull { it.title == item.title }
                } else null
            }

            val detailTitle = item.title
            val detailBackdrop = item.backdropUrl
            val detailPoster = item.posterUrl
            // A blank or missing show overview falls back to the item's own overview.
            val detailOverview = matchedShow?.overview?.takeIf { it.isNotBlank() } ?: item.overview
            val detailRating = item.rating
            val detailQuality = item.quality

            // Resolve current progress from the live library
            val matchedEpisode = if (item.isEpisode && matchedShow != null) {
                // Season and episode are matched by number. If either is absent, matchedEpisode is
                // null and the values below fall back to the item snapshot.
                matchedShow.seasons?.firstOrNull { it.number == item.seasonNumber }
                    ?.episodes?.firstOrNull { it.number == item.episodeNumber }
            } else null
            // Prefer the live library record's duration over the snapshot's.
            val resumeMs = matchedMovie?.resumeMs ?: matchedEpisode?.resumeMs ?: item.resumeMs
            // A live duration of zero or less is discarded. For example, library 0L and item
            // 5_400_000 give 5_400_000.
            val durationMs = (matchedMovie?.durationMs
                ?: matchedEpisode?.durationMs
                ?: 0L).takeIf { it > 0 } ?: item.durationMs
            // Example: resume 1_200_000, duration 5_400_000 and an unwatched movie give true,
            // while a watched movie gives false. With no library match, any positive resume counts
            // as partial.
            val isPartial = resumeMs > 0L && durationMs > 0 &&
                (matchedMovie?.let { !it.watched }
                    ?: matchedEpisode?.let { !it.watched } ?: true)

            // The order sets the priority: partial progress beats up-next, and anything not
            // matched as a movie is labelled a show.
            val badge = when {
                isPartial -> "CONTINUE WATCHING"
                item.isUpNext -> "UP NEXT"
                matchedMovie != null -> "MOVIE"
                else -> "TV SHOW"
            }
            // Built from the snapshot's year and the item's own duration; the live durationMs is
            // not used here.
            val metaParts = buildList {
                if (item.year != null) add(item.year)
                val runtime = formatRuntime(item.durationMs)
                if (runtime.isNotBlank()) add(runtime)
            }

            // Every holder is keyed by the item, so pushing a different item resets them to empty
            // or null and the previous title's data never shows.
            val genres = remember(item) { mutableStateOf<List<String>>(emptyList()) }
            val suggestions = remember(item) { mutableStateOf<List<ContinueItem>>(emptyList()) }
            val primaryPair = remember(item) { mutableStateOf<Pair<String, List<ContinueItem>>?>(null) }
            val secondaryPair = remember(item) { mutableStateOf<Pair<String, List<ContinueItem>>?>(null) }
            val cast = remember(item) { mutableStateOf<List<CastMember>>(emptyList()) }
            // Seasons start from the matched show so the list is populated before the fetch in the
            // effect below returns.
            val seasons = remember(item) { mutableStateOf(matchedShow?.seasons ?: emptyList()) }
            val sources = remember(item) { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
            // Seeded from the snapshot's rating fields and the matched record's credits, so
            // ratings appear before any network result.
            val omdbState = remember(item) {
                mutableStateOf<OmdbMeta?>(OmdbMeta(
                    item.imdbRating,
                    item.imdbVotes,
                    item.rtRating,
                    item.metascore,
                    item.rated,
                    item.awards,
                    matchedMovie?.director ?: matchedShow?.director,
                    matchedMovie?.writer ?: matchedShow?.writer,
                    matchedMovie?.released ?: matchedShow?.released,
                ))
            }
            // loadRails only ever writes a fetched (non-null) OmdbMeta over the seed.
            val omdb = omdbState.value!!
            // Per-entry lists and ratings; suggestions are kept per stack slot.
            LaunchedEffect(item) {
                // The cache is keyed by stack index, not by item. A hit for the same idx returns
                // the stored list and skips the suggestions call, for example when returning to an
                // earlier entry.
                // loadRails (RailLoader.kt) fills the holders one after another in a single
                // coroutine, and each assignment triggers a recomposition. A new item cancels the
                // effect and starts it again. A null OMDb result keeps the seeded values, and only
                // shows get fetched seasons; for movies the holder stays empty.
                loadRails(matchedMovie, suggestionCache, idx, tmdbRepository, context, matchedShow, libRemote, baseMovies, item,
                    suggestions, sources, genres, cast, omdbRepository, omdbState, primaryPair, secondaryPair, baseShows, seasons)
            }
            // Keyed only on the TMDB ids, so a new item with the same ids does not repeat the
            // call. Its result is not read here.
            LaunchedEffect(matchedMovie?.tmdbId, matchedShow?.tmdbId) {
                PrefetchAdvisoryTask(matchedMovie, matchedShow, tmdbRepository, context)(this)
            }
            // Reset to a default TitleExtras whenever the ids change, then filled by the effect
            // that follows.
            val extrasState = remember(matchedMovie?.tmdbId, matchedShow?.tmdbId) {
                mutableStateOf(TitleExtras())
            }
            val extras by extrasState
            LaunchedEffect(matchedMovie?.tmdbId, matchedShow?.tmdbId) {
                TitleExtrasLoader(matchedMovie, matchedShow, tmdbRepository, context, extrasState)(this)
            }
            val airing = remember(matchedShow?.tmdbId) { mutableStateOf<Airing?>(null) }
            // For movies matchedShow is null, so airing stays null.
            LaunchedEffect(matchedShow?.tmdbId) {
                AiringLoader(context, airing, tmdbRepository, matchedShow).load()
            }
            // The movie id takes precedence; for an unmatched item both are null and no logo is
            // looked up.
            val titleTmdbId = (matchedMovie?.tmdbId ?: matchedShow?.tmdbId)
            val isMovie = matchedMovie != null
            // Also keyed on the kids flag, so switching profile re-probes the cache or clears the
            // logo.
            val logoUrls = remember(titleTmdbId, isMovie, kidsContext.value) {
                // Cache-only sync probe: a hit renders the logo on frame one.
                // Kids profile shows title text only.
                mutableStateOf(
                    if (!kidsContext.value && titleTmdbId != null)
                        TitleLogoRepository.cached(titleTmdbId, context, isMovie)
                    else emptyList())
            }
            LaunchedEffect(titleTmdbId, isMovie, kidsContext.value) {
                // Kids profile and missing id leave logoUrls as remembered, which is empty in
                // exactly those cases.
                if (kidsContext.value || titleTmdbId == null) return@LaunchedEffect
                // The fetched list replaces the cached probe even when empty.
                val urls = TitleLogoRepository.fetch(titleTmdbId, context, isMovie, tmdbRepository)
                logoUrls.value = urls
                // The first URL is also published to hubLogos under the TMDB id. An empty result
                // leaves hubLogos unchanged.
                if (urls.isNotEmpty()) hubLogos[titleTmdbId to isMovie] = urls
            }

            // Shows the loading overlay at once, then resolves the stream URL in coroutineScope.
            // On a null URL only the overlay is cleared and nothing navigates.
            fun startPlayback() {
                streamShowLoadingOverlay.value = true
                coroutineScope.launch {
                    val url = megaRepository.streamUrl(context, item.node)
                    if (url == null) {
                        streamShowLoadingOverlay.value = false
                        return@launch
                    }
                    // All stream fields are written before navigating, so the "player" route finds
                    // a complete set. The frame rate, advisory and next and previous nodes are
                    // cleared so nothing carries over from an earlier stream.
                    playerResumeMs.value = resumeMs
                    needsWatchReload.value = true
                    streamFrameRate.value = null
                    streamUrl.value = url
                    streamMediaId.value = item.mediaId
                    streamFileName.value = item.node.name
                    streamBackdropUrl.value = item.backdropUrl
                    streamBareTitle.value = item.title
                    // Episodes give "Title · S2E5", movies with a non-blank year give "Title
                    // (2019)", and a null or blank year gives the bare title.
                    streamTitle.value = when {
                        item.isEpisode -> "${item.title} · S${item.seasonNumber}E${item.episodeNumber}"
                        item.year?.isNotBlank() == true -> "${item.title} (${item.year})"
                        else -> item.title
                    }
                    streamAdvisory.value = null
                    nextPlayNode.value = null
                    nextPlayLabel.value = null
                    prevPlayNode.value = null
                    navController.navigate("player")
                }
            }

            if (kidsContext.value) {
                // Example: duration 5_400_000 and resume 1_200_000 leave 4_200_000 ms, which is 70
                // minutes, shown as "1h 10m left". 45 minutes shows as "45m", and under a minute
                // as "0m". max keeps a resume past the end from going negative.
                val kidsResumeLabel = if (isPartial) {
                    val left = kotlin.math.max(durationMs - resumeMs, 0L)
                    val mins = (left / 60_000).toInt()
                    val h = mins / 60
                    val m = mins % 60
                    "▶  Resume · ${if (h > 0) "${h}h ${m}m" else "${m}m"} left"
                } else "▶  Play"
                // The backdrop falls back to the poster. The progress fraction is passed only when
                // partial, and isPartial already guarantees durationMs > 0, so the division cannot
                // be by zero.
                KidsDetailScreen(
                    detailTitle,
                    detailPoster,
                    detailBackdrop ?: detailPoster,
                    buildList {
                        if (item.year != null) add(item.year)
                        // Shows list their season count in singular or plural, while movies show
                        // the runtime instead.
                        if (matchedShow != null) add(if (matchedShow.seasons.size == 1) "1 Season" else "${matchedShow.seasons.size} Seasons")
                        else {
                            val run = formatRuntime(item.durationMs)
                            if (run.isNotBlank()) add(run)
                        }
                    },
                    genres.value,
                    detailOverview,
                    kidsResumeLabel,
                    if (isPartial) resumeMs.toFloat() / durationMs else null,
                    !driveAvail.value.isOffline(item.node),
                    { startPlayback() },
                    if (matchedShow != null) seasons.value else emptyList(),
                    { season: Season ->
                        selectedTvShow.value = matchedShow
                        selectedSeason.value = season
                        // The show and season are set before navigating so the "episodes_grid"
                        // route reads them.
                        navController.navigate("episodes_grid")
                    },
                    { kidsSeasonTarget.value = it },
                    if (matchedMovie != null) suggestions.value else emptyList(),
                    { next: ContinueItem ->
                        detailStack.add(next)
                        // Pushes first and then navigates to lastIndex, so the new route's idx
                        // points at the item just added.
                        navController.navigate("detail/${detailStack.lastIndex}")
                    },
                    { kidsWatchTarget.value = it },
                )
            } else {
                // Uses only the first logo; null makes the screen fall back to the title.
                val logoUrl = logoUrls.value.firstOrNull()
                // OMDb values take priority, and extras fill in only when OMDb has none.
                val imdbDisplay = omdb.imdbRating ?: extras.imdbRating
                val metascoreDisplay = omdb.metaScore ?: extras.metascore
                val sourceBadge = SeedboxManager.sourceBadgeFor(context, item.node)
                // A show counts as watched only when it has episodes and all are watched.
                val isWatched = matchedMovie?.watched
                    ?: matchedShow?.seasons?.flatMap { it.episodes }?.let { eps -> eps.isNotEmpty() && eps.all { it.watched } }
                    ?: false
                // The file name and size are shown only for movies; episodes pass null.
                val detailFileName = if (matchedMovie != null) item.node.name else null
                val detailFileSize = if (matchedMovie != null) item.node.size else null
                // Beam-sourced entries can't be re-matched. Fix match is a sheet that
                // AppNavigation opens over this page while a fix-match target is set.
                val onFixMatch = {
                    fixMatchMovie.value = matchedMovie
                    fixMatchShow.value = matchedShow
                }.takeIf { !isBeam }
                // Arguments are positional, so their order must match DetailScreen's parameter
                // list. Playback is enabled only when driveAvail does not report the node offline.
                DetailScreen(
                    detailBackdrop,
                    detailTitle,
                    logoUrl,
                    badge,
                    metaParts,
                    detailRating,
                    imdbDisplay,
                    omdb.rtScore,
                    metascoreDisplay,
                    omdb.rated,
                    omdb.awards,
                    extras.awardSummary,
                    extras.certificate,
                    extras.certCountry,
                    extras.subgenres,
                    airing.value,
                    omdb.director,
                    omdb.writer,
                    omdb.released,
                    detailQuality,
                    detailOverview,
                    genres.value,
                    cast.value,
                    isPartial,
                    resumeMs,
                    durationMs,
                    isWatched,
                    detailFileName,
                    detailFileSize,
                    sources.value,
                    { startPlayback() },
                    {
                        // Fills the picker with this item: the node's play URL (through
                        // megaRepository.playbackUrl, not the streamUrl that startPlayback uses),
                        // the players that can open it, and no fix-match, details or open-detail
                        // rows, so values from an earlier picker use cannot mix in.
                        showExternalPicker(
                            context, megaRepository, pickerUrl, pickerTitle, pickerMediaId, pickerPlayers,
                            pickerContinue, pickerFixMovie, pickerDetails, pickerOnDetail, pickerOffline,
                            item.node, item.title, item,
                        )
                    },
                    !driveAvail.value.isOffline(item.node),
                    sourceBadge,
                    BulkWatchAction(0, matchedShow, context, item, coroutineScope, bulkWatchTarget, linkMode, allLocalMovies,
                        allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows),
                    BulkWatchAction(1, matchedShow, context, item, coroutineScope, bulkWatchTarget, linkMode, allLocalMovies,
                        allLocalTvShows, allMovies, allTvShows, linkOnline, allBoxMovies, allBoxTvShows),
                    onFixMatch,
                    { member: CastMember -> castSearchTarget.value = member.name to isLocal },
                    matchedShow,
                    seasons.value,
                    { season: Season ->
                        selectedTvShow.value = matchedShow
                        selectedSeason.value = season
                        // Same order as the kids screen: the selection is written before the
                        // "episodes_grid" route opens.
                        navController.navigate("episodes_grid")
                    },
                    { season: Season ->
                        // The season menu (AppNavigation) finds the show here.
                        if (matchedShow != null && !kidsContext.value) selectedTvShow.value = matchedShow
                        if (matchedShow != null && !kidsContext.value) seasonMenuTarget.value = season
                    },
                    primaryPair.value,
                    secondaryPair.value,
                    suggestions.value,
                    { next: ContinueItem ->
                        detailStack.add(next)
                        // The same push-then-navigate rule keeps the route index and the stack in
                        // step.
                        navController.navigate("detail/${detailStack.lastIndex}")
                    },
                    // A similar show opens its show menu; a movie, or a show not found, the picker.
                    ContinueItemPicker(
                        matchedShow, isLocal, localTvShows, tvShows, libRemote, kidsContext, showMenuFromGrid, showMenuTarget,
                        context, megaRepository, pickerUrl as MutableState<Any?>, pickerTitle as MutableState<Any?>,
                        pickerMediaId as MutableState<Any?>, pickerPlayers as MutableState<Any?>, pickerContinue as MutableState<Any?>,
                        pickerFixMovie as MutableState<Any?>, pickerDetails as MutableState<Any?>,
                        pickerOnDetail as MutableState<Any?>, pickerOffline,
                    ),
                )
            }
        }
}

/** The "detail/{idx}" route of AppNavigationRoutes. */
typealias DetailRoute = AppNavigationDetailEntry
