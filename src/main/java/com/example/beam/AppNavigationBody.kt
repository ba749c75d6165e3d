/*
 * Shows the episode grid for one season of a show. The class keeps its dependencies and many
 * shared MutableState holders as constructor fields. Calling it as a composable reads the current
 * values, finds which episode is streaming, and builds three remembered callbacks. It then passes
 * all of this to EpisodesGridScreen. Each callback is rebuilt only when its remember keys change.
 * The state holders passed into the callbacks are not among those keys.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.example.beam.data.Episode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Season
import com.example.beam.data.TvShow
import com.example.beam.ui.screens.EpisodesGridScreen
import kotlinx.coroutines.CoroutineScope
import com.example.beam.data.Movie
import com.example.beam.data.PlayerApp
import com.example.beam.data.ContinueItem
import com.example.beam.data.ContentAdvisory
import com.example.beam.data.MegaNode

/**
 * Fields are typed MutableState<*>, so invoke casts each value it reads to the type it needs;
 * holders that are only forwarded to the callbacks are never read here.
 */
class AppNavigationBody(
    val show: TvShow?,
    val season: Season,
    val ratingsByTitle: Boolean,
    val episodeSpecs: MutableState<*>,
    val coroutineScope: CoroutineScope,
    val context: Context,
    val megaRepository: MegaRepository,
    val kidsTvShows: List<TvShow>,
    val navController: NavHostController,
    val showImdbId: MutableState<*>,
    val showRatingsImdbId: MutableState<*>,
    val episodes: MutableState<*>,
    val kidsContext: MutableState<Boolean>,
    val streamMediaId: MutableState<String?>,
    val streamShowLoadingOverlay: MutableState<Boolean>,
    val playerResumeMs: MutableState<Long>,
    val needsWatchReload: MutableState<Boolean>,
    val streamFrameRate: MutableState<Float?>,
    val streamUrl: MutableState<String?>,
    val streamFileName: MutableState<String?>,
    val allMovies: MutableState<List<Movie>>,
    val allLocalMovies: MutableState<List<Movie>>,
    val allBoxMovies: MutableState<List<Movie>>,
    val allTvShows: MutableState<List<TvShow>>,
    val allLocalTvShows: MutableState<List<TvShow>>,
    val allBoxTvShows: MutableState<List<TvShow>>,
    val streamBackdropUrl: MutableState<String?>,
    val streamBareTitle: MutableState<String?>,
    val streamTitle: MutableState<String?>,
    val streamAdvisory: MutableState<ContentAdvisory?>,
    val nextPlayNode: MutableState<MegaNode?>,
    val nextPlayLabel: MutableState<String?>,
    val prevPlayNode: MutableState<MegaNode?>,
    val kidsWatchTarget: MutableState<ContinueItem?>,
    val pickerUrl: MutableState<String?>,
    val pickerTitle: MutableState<String?>,
    val pickerMediaId: MutableState<String?>,
    val pickerPlayers: MutableState<List<PlayerApp>>,
    val pickerContinue: MutableState<ContinueItem?>,
    val pickerFixMovie: MutableState<Pair<Movie, String>?>,
    val pickerDetails: MutableState<ContinueItem?>,
    val pickerOnDetail: MutableState<(() -> Unit)?>,
    val pickerOffline: MutableState<Boolean>
) {
    // Declaring invoke as an operator lets a caller run the instance like a function, for example
    // body(), from inside another composable.
    @Composable
    operator fun invoke() {
        val showTitle = show?.title ?: ""
        val season1 = season.number
        // The season poster wins, and the show poster is used only when the season has none; the
        // result is null if the season has no poster and the show is null or also lacks one.
        val posterUrl = season.posterUrl ?: show?.posterUrl
        val backdropUrl = show?.backdropUrl
        val showImdbId1 = showImdbId.value as String?
        val imdbId = showRatingsImdbId.value as String?
        val list = episodes.value as List<Episode>
        // The kids flag is cast to a non-null Boolean and passed on as the active profile.
        val activeProfile = kidsContext.value as Boolean
        // Position of the episode currently streaming, or -1 when none matches.
        val index: Int = if (streamMediaId.value == null) {
            -1
        } else {
            // The scan stops at the first match, so if the streaming id equals the media id of
            // episodes 2 and 4, the index is 2. An empty list, or no match, leaves -1.
            var result = -1
            val list1 = episodes.value as List<Episode>
            var index1 = 0
            while (index1 < list1.size) {
                val episode = list1[index1]
                if (mediaIdOf(episode.megaNode) == streamMediaId.value) {
                    result = index1
                    break
                } else {
                    index1 = index1 + 1
                }
            }
            result
        }
        // The remember key is the holder object itself, so a change to its value does not rebuild
        // the callback; only a different holder instance does.
        val episodeSpecsCallback = remember(episodeSpecs) { episodeSpecsFunction(episodeSpecs) }
        // Only these five values are keys, so swapping any of the MutableState holders passed
        // below would keep the callback built from the older holders.
        val streamShowPlayer = remember(coroutineScope, context, megaRepository, kidsTvShows, navController) {
            PlayNodeAction(
                coroutineScope,
                streamShowLoadingOverlay,
                context,
                kidsTvShows,
                navController,
                playerResumeMs,
                needsWatchReload,
                streamFrameRate,
                megaRepository,
                streamUrl,
                streamMediaId,
                streamFileName,
                allMovies,
                allLocalMovies,
                allBoxMovies,
                allTvShows,
                allLocalTvShows,
                allBoxTvShows,
                streamBackdropUrl,
                streamBareTitle,
                streamTitle,
                streamAdvisory,
                kidsContext,
                nextPlayNode,
                nextPlayLabel,
                prevPlayNode,
                1,
            )
        }
        // A new show or season produces a new picker callback built around them; the picker state
        // holders are not keys.
        val openPicker = remember(show, season, context, megaRepository) {
            EpisodeClickHandler(
                show,
                season,
                kidsContext,
                kidsWatchTarget,
                context,
                megaRepository,
                pickerUrl,
                pickerTitle,
                pickerMediaId,
                pickerPlayers,
                pickerContinue,
                pickerFixMovie,
                pickerDetails,
                pickerOnDetail,
                pickerOffline,
            )
        }
        // The grid receives -1 as the streaming index when no episode in this season is currently
        // streaming.
        EpisodesGridScreen(
            showTitle,
            season1,
            posterUrl,
            backdropUrl,
            showImdbId1,
            imdbId,
            ratingsByTitle,
            list,
            episodeSpecsCallback,
            activeProfile,
            index,
            streamShowPlayer,
            openPicker,
        )
    }
}
