/*
 * The episodes screen of one season, newer generation (EpisodesGridScreenRestart and the
 * "episodes_grid" route call it): a left pane (poster, show title, "Season N"; KidsLeftPane in kids
 * mode) beside a TvLazyColumn whose rows EpisodesListContent builds. The season's TVDB episodes
 * (loadSeasonEpisodes), TVDB absolute numbering for episodes the season numbering leaves untitled
 * (loadTvdbAbsolute) and the IMDb episode ratings (loadImdbRatings) load into states the rows read;
 * scrollEntryIntoView brings the entry episode into view and focuses it. The older screen of the
 * same name (EpisodesGridScreen.kt) takes the season key and highlight flag instead.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Text
import com.example.beam.data.DriveAvailability
import com.example.beam.data.Episode
import com.example.beam.data.EpisodeRating
import com.example.beam.data.TvdbEpisode
import com.example.beam.data.TvdbEpisodes
import com.example.beam.ui.components.ShimmerAsyncImage

/** Episodes of season [seasonNumber]; [returnIndex] is the episode to land on when coming back (-1: none). */
@Composable
fun EpisodesGridScreen(
    showTitle: String, seasonNumber: Int, posterUrl: String?, backdropUrl: String?, imdbId: String?, ratingsImdbId: String?,
    ratingsByTitle: Boolean, episodes: List<Episode>, specsFor: (Episode) -> List<String>, kids: Boolean, returnIndex: Int,
    onEpisodeClick: (Episode) -> Unit, onEpisodeLongClick: (Episode) -> Unit,
) {
    val context = LocalContext.current
    val driveAvail = DriveAvailability.state.collectAsState()
    val tvdbSeason = remember(seasonNumber, imdbId) { mutableStateOf<Map<Int, TvdbEpisode>>(emptyMap()) }
    val seasonAnswered = remember(seasonNumber, imdbId) { mutableStateOf(false) }
    val tvdbAbsolute = remember(imdbId) { mutableStateOf<Map<Int, TvdbEpisode>>(emptyMap()) }
    val imdbTitleRatings = remember(seasonNumber, ratingsImdbId) { mutableStateOf<Map<String, EpisodeRating>>(emptyMap()) }
    val imdbRatings = remember(seasonNumber, ratingsImdbId) { mutableStateOf<Map<Int, EpisodeRating>>(emptyMap()) }
    LaunchedEffect(imdbId, seasonNumber, kids) { loadSeasonEpisodes(imdbId, kids, episodes, seasonNumber, tvdbSeason, seasonAnswered) }
    // Once the season numbering has answered, untitled episodes it has no entry for are looked up by absolute number.
    val unmatched = seasonAnswered.value && episodes.any { it.title == null && TvdbEpisodes.merge(tvdbSeason.value, it.number, it.endNumber) == null }
    LaunchedEffect(imdbId, unmatched) { loadTvdbAbsolute(imdbId, unmatched, tvdbAbsolute) }
    LaunchedEffect(ratingsImdbId, seasonNumber, ratingsByTitle, kids) {
        loadImdbRatings(ratingsImdbId, kids, ratingsByTitle, context, seasonNumber, imdbTitleRatings, imdbRatings)
    }
    val listState = rememberTvLazyListState()
    val entryFocus = remember { FocusRequester() }
    val visited = rememberSaveable { mutableStateOf(false) }
    val wasVisited = remember { visited.value }
    val entryFocusPending = remember { mutableStateOf(true) }
    val pivotFraction = remember { mutableStateOf(0f) }
    // A return lands on [returnIndex]; a first visit on the first unwatched episode.
    val entryIndex = returnIndex.takeIf { wasVisited && it in episodes.indices } ?: episodes.indexOfFirst { !it.watched }.coerceAtLeast(0)
    LaunchedEffect(episodes) { scrollEntryIntoView(episodes, listState, entryIndex, entryFocusPending, visited, pivotFraction, entryFocus) }
    val rows = EpisodesListContent(episodes, entryIndex, entryFocus, kids, backdropUrl, onEpisodeClick, onEpisodeLongClick, specsFor,
        ratingsByTitle, tvdbSeason, tvdbAbsolute, driveAvail, imdbTitleRatings, imdbRatings)
    Row(Modifier.fillMaxSize().then(if (kids) Modifier else Modifier.background(EpsBg))) {
        if (kids) KidsLeftPane(showTitle, seasonNumber, posterUrl) else Column(
            Modifier.fillMaxHeight().fillMaxWidth(0.35f).padding(start = 42.dp, top = 42.dp, end = 21.dp, bottom = 42.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp, androidx.compose.ui.Alignment.CenterVertically),
        ) {
            if (posterUrl != null) ShimmerAsyncImage(posterUrl, "Season $seasonNumber poster",
                Modifier.widthIn(max = 200.dp).fillMaxWidth().aspectRatio(2f / 3f).clip(CardShape))
            Text(showTitle, color = EpsOn, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text("Season $seasonNumber", color = EpsOnDim, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
        TvLazyColumn(
            Modifier.weight(1f).fillMaxHeight(), state = listState,
            contentPadding = PaddingValues(start = if (kids) 24.dp else 9.dp, top = 48.dp, end = if (kids) 48.dp else 51.dp, bottom = 48.dp),
            verticalArrangement = Arrangement.spacedBy(if (kids) 24.dp else 18.dp),
            pivotOffsets = PivotOffsets(parentFraction = pivotFraction.value, childFraction = 0f),
        ) { rows(this) }
    }
}
