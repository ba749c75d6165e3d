/*
 * Prepares and opens playback for one node by writing a set of shared Compose state holders and
 * then navigating to the player route. playNode first rejects nodes whose local URI or drive is
 * unavailable, then picks the player target and waits for MEGA ingest or the serving seedbox
 * engine. It fills resume position, frame rate, URL, titles, backdrop and advisory, and finds
 * binge neighbours with findAdjacentEpisode. Every state write happens before any navigate call.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.example.beam.data.BeamLink
import com.example.beam.data.ContentAdvisory
import com.example.beam.data.DlnaManager
import com.example.beam.data.DlnaManagerPlayerTarget as PlayerTarget
import com.example.beam.data.DriveAvailability
import com.example.beam.data.Episode
import com.example.beam.data.LibraryRepository
import com.example.beam.data.MegaNode
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.SeedboxManager
import com.example.beam.data.TvShow
import com.example.beam.data.getResumeMs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Finds the episode [delta] steps away from [mediaId] in the first show that contains it, paired with its
 * season number.
 */
private fun findAdjacentEpisode(shows: List<TvShow>, mediaId: String, delta: Int): Pair<Int, Episode>? {
    // Shows are scanned in list order and the first show containing the id decides the result, so
    // neighbours never come from another show.
    for (s in shows) {
        val ordered = LibraryRepository.orderedEpisodes(s)
        val i = ordered.indexOfFirst { LibraryRepository.mediaId(it.second.megaNode) == mediaId }
        // getOrNull returns null past either end: for the first episode (i = 0) with delta -1,
        // index -1 gives null.
        if (i >= 0) return ordered.getOrNull(i + delta)
    }
    return null
}

/**
 * Single launch path for playing a [MegaNode]: availability checks, stream state, title and backdrop, binge
 * neighbours, then navigation. With [replacePlayer] the player is only re-navigated when it is already on screen.
 */
internal suspend fun playNode(
    node: MegaNode,
    onUnavailable: (() -> Unit)?,
    context: Context,
    kidsTvShows: List<TvShow>,
    replacePlayer: Boolean,
    navController: NavHostController,
    playerResumeMs: MutableState<Long>,
    needsWatchReload: MutableState<Boolean>,
    streamFrameRate: MutableState<Float?>,
    megaRepository: MegaRepository,
    streamUrl: MutableState<String?>,
    streamMediaId: MutableState<String?>,
    streamFileName: MutableState<String?>,
    allMovies: State<List<Movie>>, allLocalMovies: State<List<Movie>>, allBoxMovies: State<List<Movie>>,
    allTvShows: State<List<TvShow>>, allLocalTvShows: State<List<TvShow>>, allBoxTvShows: State<List<TvShow>>,
    streamBackdropUrl: MutableState<String?>,
    streamBareTitle: MutableState<String?>,
    streamTitle: MutableState<String?>,
    streamAdvisory: MutableState<ContentAdvisory?>,
    kidsContext: MutableState<Boolean>,
    nextPlayNode: MutableState<MegaNode?>,
    nextPlayLabel: MutableState<String?>,
    prevPlayNode: MutableState<MegaNode?>,
) {
    // Local files: make sure the URI is still playable before the player opens; otherwise refresh drive
    // availability and hand over to the caller.
    if (node.playbackUri != null) {
        // The playability check runs on IO, and the local branch returns before any stream state
        // is touched.
        val ok = withContext(Dispatchers.IO) { isPlayable(context, node.playbackUri) }
        if (!ok) {
            DriveAvailability.refresh(context)
            onUnavailable?.invoke()
            return
        }
    }
    // This check applies to every node, including local ones that passed the URI test above.
    if (DriveAvailability.state.value.isOffline(node)) {
        onUnavailable?.invoke()
        return
    }
    // Which player target handles this node: box remotes, MEGA nodes (no local URI, no remote), or neither.
    DlnaManager.playerTarget = when {
        // Box remotes are tested first, so a box remote is BOX even if it also has a playback URI.
        SeedboxManager.isBoxRemote(node.remote) -> PlayerTarget.BOX
        node.playbackUri == null && node.remote == null -> PlayerTarget.MEGA
        else -> PlayerTarget.NONE
    }
    // MEGA nodes are prepared on IO before the stream URL is resolved.
    if (node.playbackUri == null && node.remote == null) {
        withContext(Dispatchers.IO) { SeedboxManager.mega.awaitIngest(context); ensureBufferProfileQuietly(context) }
    }
    // Let the seedbox engine serving this remote get ready first, on the full buffer that in-app playback takes.
    SeedboxManager.forRemote(node.remote)?.let { eng -> withContext(Dispatchers.IO) { startSeedboxEngine(context, eng) } }
    // This id keys the resume position, the frame-rate lookup and the binge search below.
    val mediaId = mediaIdOf(node)
    // Resume position for this media id.
    playerResumeMs.value = getResumeMs(context, mediaId)
    // Set to true on every launch, whichever branch later navigates or not.
    needsWatchReload.value = true
    // Beam stream ids keep their frame rate in memory; other ids are looked up on IO.
    streamFrameRate.value = if (mediaId.startsWith("beam:")) BeamLink.frameRateById[mediaId]
        else withContext(Dispatchers.IO) { frameRateFor(context, mediaId) }
    // The URL is resolved only after ingest and engine readiness have been awaited above.
    streamUrl.value = megaRepository.playbackUrl(context, node)
    streamMediaId.value = mediaId
    streamFileName.value = node.name
    // Resolve backdrop, bare title and display title from the movie or TV libraries, falling back to the node name.
    val id = node.id
    var tmdbId: Int? = null
    var isMovie = false
    // Lists are searched in this order and the first match wins; movies are always tried before
    // shows.
    val movieLists = listOf(allMovies.value, allLocalMovies.value, allBoxMovies.value)
    val showLists = listOf(allTvShows.value, allLocalTvShows.value, allBoxTvShows.value)
    val movie = movieLists.firstNotNullOfOrNull { list -> list.firstOrNull { it.megaNode.id == id } }
    val localTitle = movie?.let { m ->
        streamBackdropUrl.value = m.backdropUrl
        streamBareTitle.value = m.title
        tmdbId = m.tmdbId
        isMovie = true
        // The display title is the movie title followed by its year in parentheses, or the bare
        // title when the year is null.
        m.year?.let { "${m.title} ($it)" } ?: m.title
    } ?: run {
        val hit = showLists.firstNotNullOfOrNull { list ->
            list.firstNotNullOfOrNull { show ->
                show.seasons.firstNotNullOfOrNull { season ->
                    season.episodes.firstOrNull { it.megaNode.id == id }?.let { Triple(show, season, it) }
                }
            }
        }
        if (hit != null) {
            val (show, season, episode) = hit
            streamBackdropUrl.value = show.backdropUrl
            streamBareTitle.value = show.title
            tmdbId = show.tmdbId
            isMovie = false
            buildString {
                append(show.title)
                // For season 2, episode 5 titled "Pilot", the result is "Show · S2 Episode 5 ·
                // Pilot"; a blank or null episode title is left off.
                append(" · S${season.number} Episode ${episode.number}")
                episode.title?.takeIf(String::isNotBlank)?.let { append(" · $it") }
            }
        } else {
            // Clearing the backdrop keeps an earlier stream's image from showing; tmdbId stays
            // null and isMovie false here.
            streamBackdropUrl.value = null
            streamBareTitle.value = node.name
            node.name
        }
    }
    streamTitle.value = localTitle
    // With no library match, the advisory lookup gets a null tmdbId.
    streamAdvisory.value = withContext(Dispatchers.IO) { contentAdvisory(context, tmdbId, isMovie) }
    // Kids context overrides every other source; local URIs and the "beam" remote both use the
    // local show list.
    val bingeList = when {
        kidsContext.value -> kidsTvShows
        node.playbackUri != null -> allLocalTvShows.value
        node.remote == "beam" -> allLocalTvShows.value
        SeedboxManager.isBoxRemote(node.remote) -> allBoxTvShows.value
        else -> allTvShows.value
    }
    // The label takes the form "S2 E6 · Title"; the title part is added whenever it is non-null.
    val (nextNode, nextLabel) = findAdjacentEpisode(bingeList, mediaId, 1)?.let { (season, episode) ->
        episode.megaNode to "S$season E${episode.number}${episode.title?.let { " · $it" } ?: ""}"
    } ?: (null to null)
    nextPlayNode.value = nextNode
    nextPlayLabel.value = nextLabel
    // Only the previous node is kept; it gets no label.
    prevPlayNode.value = findAdjacentEpisode(bingeList, mediaId, -1)?.second?.megaNode
    if (replacePlayer) {
        // With replacePlayer set and another screen showing, nothing navigates, yet all stream
        // state above has already been overwritten.
        if (navController.currentDestination?.route == "player") {
            navController.navigate("player") {
                // Popping back to the existing player entry without removing it, plus
                // launchSingleTop, keeps a single player entry on the back stack.
                popUpTo("player") { inclusive = false }
                launchSingleTop = true
            }
        }
    } else {
        // Without replacePlayer, a new player destination is always pushed.
        navController.navigate("player")
    }
}

/**
 * The launch form of [playNode] for callbacks that do not suspend: raises the player's loading
 * overlay and runs the single launch path in [coroutineScope]. [autoAdvance] replaces the player
 * already on screen (next/previous episode, Up Next); [onBeforePlay] runs when the node cannot
 * play.
 */
internal fun playNode(
    coroutineScope: CoroutineScope,
    streamShowLoadingOverlay: MutableState<Boolean>,
    context: Context,
    kidsTvShows: List<TvShow>,
    navController: NavHostController,
    playerResumeMs: MutableState<Long>,
    needsWatchReload: MutableState<Boolean>,
    streamFrameRate: MutableState<Float?>,
    megaRepository: MegaRepository,
    streamUrl: MutableState<String?>,
    streamMediaId: MutableState<String?>,
    streamFileName: MutableState<String?>,
    allMovies: State<List<Movie>>, allLocalMovies: State<List<Movie>>, allBoxMovies: State<List<Movie>>,
    allTvShows: State<List<TvShow>>, allLocalTvShows: State<List<TvShow>>, allBoxTvShows: State<List<TvShow>>,
    streamBackdropUrl: MutableState<String?>,
    streamBareTitle: MutableState<String?>,
    streamTitle: MutableState<String?>,
    streamAdvisory: MutableState<ContentAdvisory?>,
    kidsContext: MutableState<Boolean>,
    nextPlayNode: MutableState<MegaNode?>,
    nextPlayLabel: MutableState<String?>,
    prevPlayNode: MutableState<MegaNode?>,
    node: MegaNode,
    autoAdvance: Boolean = false,
    onBeforePlay: (() -> Unit)? = null,
) {
    streamShowLoadingOverlay.value = true
    coroutineScope.launch {
        playNode(node, onBeforePlay, context, kidsTvShows, autoAdvance, navController, playerResumeMs, needsWatchReload,
            streamFrameRate, megaRepository, streamUrl, streamMediaId, streamFileName, allMovies, allLocalMovies,
            allBoxMovies, allTvShows, allLocalTvShows, allBoxTvShows, streamBackdropUrl, streamBareTitle, streamTitle,
            streamAdvisory, kidsContext, nextPlayNode, nextPlayLabel, prevPlayNode)
    }
}
