/*
 * Picks the app's first real screen at startup: a license check gates everything, then the
 * available sources are counted and cached media is loaded before a single navigation replaces the
 * back stack. The MutableState holders passed in are shared with the rest of the app, so the cache
 * loaders and background jobs fill lists that later screens read. Order matters: the license must
 * pass before any source work, and caches load before navigating so the destination already has
 * data.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.beam.data.License
import com.example.beam.data.MegaRepository
import com.example.beam.data.Movie
import com.example.beam.data.SettingsStore
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.ui.components.LoadingIndicator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Startup destination: shows a loading indicator while deciding where to go. With a single available
 * source (and kids mode off) it opens that source's hub directly, with none it opens settings,
 * otherwise the source chooser.
 */
@Composable
internal fun AppNavigationEntryContent(
    context: Context, navController: NavHostController,
    megaRepository: MegaRepository, coroutineScope: CoroutineScope, tmdbRepository: TmdbRepository,
    megaConnected: MutableState<Boolean>, linkMode: MutableState<Boolean>,
    allLocalMovies: MutableState<List<Movie>>, allLocalTvShows: MutableState<List<TvShow>>,
    linkOnline: MutableState<Boolean>, allBoxMovies: MutableState<List<Movie>>, allBoxTvShows: MutableState<List<TvShow>>,
    kidsMode: MutableState<Boolean>, megaStarted: MutableState<Boolean>, megaEngineUp: MutableState<Boolean>,
    allMovies: MutableState<List<Movie>>, allTvShows: MutableState<List<TvShow>>,
    mediaLoading: MutableState<Boolean>
) {
    // The indicator is the only content ever emitted here; it disappears only when the navigation
    // at the end replaces this destination.
    LoadingIndicator()
    // Decide which source page to open at startup (or skip the chooser entirely when only one
    // is available). Runs any needed background work (MEGA start, seedbox cache) first.
    LaunchedEffect(Unit) {
        // The activation gate: if the app isn't unlocked, send the user to "unlock".
        // Fast path is synchronous; if it looks locked, double-check once off-thread.
        var ls = License.evaluate(context)
        // Only a blocked fast result pays for the IO refresh; an unblocked evaluate result is used
        // as is.
        if (ls.blocked) ls = withContext(Dispatchers.IO) { License.refresh(context) }
        if (ls.blocked) {
            // popUpTo(0) empties the back stack so Back cannot return here, and the return skips
            // all source loading.
            navController.navigate("unlock") { popUpTo(0) }
            return@LaunchedEffect
        }
        // A throwing session check counts as no session instead of failing startup.
        val hasMega = runCatching { megaRepository.hasSession() }.getOrDefault(false)
        megaConnected.value = hasMega
        // The saved MEGA catalogue shows at once; MEGA's listing replaces it when it returns.
        if (hasMega) withContext(Dispatchers.IO) { loadInitialCatalogs(context, allMovies, allTvShows, mediaLoading) }
        val hasLocal = hasLocalSource(context, linkMode)
        val hasSeedbox = SettingsStore.isAnySeedboxConfigured(context)
        // Load local + seedbox data from cache before navigating.
        loadLocalFromCache(context, linkMode, allLocalMovies, allLocalTvShows, linkOnline, coroutineScope)
        // Cached seedbox lists are shown at once; the launched refresh replaces them later, and
        // navigation does not wait for it.
        if (hasSeedbox) {
            loadBoxFromCache(context, allBoxMovies, allBoxTvShows, coroutineScope)
            // Refresh the seedbox media in the background.
            coroutineScope.launch { loadBoxMedia(context, tmdbRepository, allBoxMovies, allBoxTvShows) }
        }
        // Example: a session and a local source but no seedbox give 2, which always leads to the
        // chooser.
        val available = listOf(hasMega, hasLocal, hasSeedbox).count { it }
        val kids = kidsMode.value
        // Trace: 1 source with kids off skips the chooser; 1 with kids on fails (!kids false, 1 <
        // 1 false) and shows the chooser; 0 passes either way and reaches settings.
        val dest = if (available < 2 && (!kids || available < 1)) {
            // Skip the chooser when at most one source is available; in kids mode only when none is.
            if (!hasMega && !hasLocal && !hasSeedbox) "settings"
            else {
                if (hasMega) { // start MEGA before opening its hub
                    startMega(coroutineScope, megaStarted, context, megaRepository, megaEngineUp, allMovies, allTvShows, tmdbRepository, mediaLoading)
                }
                when {
                    hasMega -> "main_hub"
                    hasLocal -> "local_hub"
                    else -> "box_hub"
                }
            }
        } else {
            // Several sources (or kids mode) → let the user choose. Start MEGA too when it has a session.
            if (hasMega) startMega(coroutineScope, megaStarted, context, megaRepository, megaEngineUp, allMovies, allTvShows, tmdbRepository, mediaLoading)
            "source_chooser"
        }
        // The effect is keyed on Unit, so this runs once per entry, and the chosen destination
        // becomes the only back-stack entry.
        navController.navigate(dest) { popUpTo(0) }
    }
}

/** The "router" route of AppNavigationRoutes: draws [AppNavigationEntryContent] with the shared state. */
internal class RouterRoute(
    private val context: Context, private val navController: NavHostController,
    private val megaRepository: MegaRepository, private val coroutineScope: CoroutineScope, private val tmdbRepository: TmdbRepository,
    private val megaConnected: MutableState<Boolean>, private val linkMode: MutableState<Boolean>,
    private val allLocalMovies: MutableState<List<Movie>>, private val allLocalTvShows: MutableState<List<TvShow>>,
    private val linkOnline: MutableState<Boolean>, private val allBoxMovies: MutableState<List<Movie>>, private val allBoxTvShows: MutableState<List<TvShow>>,
    private val kidsMode: MutableState<Boolean>, private val megaStarted: MutableState<Boolean>, private val megaEngineUp: MutableState<Boolean>,
    private val allMovies: MutableState<List<Movie>>, private val allTvShows: MutableState<List<TvShow>>,
    private val mediaLoading: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AppNavigationEntryContent(context, navController, megaRepository, coroutineScope, tmdbRepository, megaConnected,
            linkMode, allLocalMovies, allLocalTvShows, linkOnline, allBoxMovies, allBoxTvShows, kidsMode, megaStarted,
            megaEngineUp, allMovies, allTvShows, mediaLoading)
    }
}
