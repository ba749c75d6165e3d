/*
 * Renders one of two composable bodies, chosen by `kind`. Kind 0 shows a TV-show grid with
 * remembered selection callbacks. Any other kind shows the cast search sheet, with either a
 * "nothing found" message and close button or a result list. (The animated child of a content
 * transition, once kind 1 here, is drawn by Compose's own AnimatedContent.) The same six `Any?`
 * fields hold different values for each kind, so the constructor that fills them and the branch
 * that reads them must agree.
 */
package com.example.beam

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import com.example.beam.data.ContinueItem
import com.example.beam.data.TvShow
import com.example.beam.ui.components.CastSearchItemContent
import com.example.beam.ui.screens.TvShowsGridScreen
import com.example.beam.ui.theme.Accent

/**
 * The fields are stored untyped and each branch casts them to the collection, state or function
 * types it needs, so these generic casts are unchecked.
 */
@Suppress("UNCHECKED_CAST")
class AppNavigationLambda2 {
    /**
     * Selects the branch of the composable invoke: 0 comes from the first constructor, and the
     * cast-sheet constructor always stores 2. Any value other than 0 runs the cast-sheet branch.
     */
    @JvmField
    val kind: Int
    /**
     * What these fields hold depends on kind; the cast-sheet constructor below says where it puts
     * its values.
     */
    @JvmField
    val kidsTvShows: Any?
    @JvmField
    val navController: Any?
    @JvmField
    val suggestionCache: Any?
    @JvmField
    val selectedTvShowDelegate: Any?
    @JvmField
    val detailStack: Any?
    @JvmField
    val kidsShowTargetDelegate: Any?

    constructor(
        kidsTvShows: Any?,
        navController: Any?,
        suggestionCache: Any?,
        selectedTvShowDelegate: Any?,
        detailStack: SnapshotStateList<*>,
        kidsShowTargetDelegate: Any?,
        kind: Int
    ) {
        this.kind = kind
        this.kidsTvShows = kidsTvShows
        this.navController = navController
        this.suggestionCache = suggestionCache
        this.selectedTvShowDelegate = selectedTvShowDelegate
        this.detailStack = detailStack
        this.kidsShowTargetDelegate = kidsShowTargetDelegate
    }

    // Cast search sheet content: the person's name, the matching lists and the sheet callbacks.
    constructor(
        castName: String,
        movies: List<*>,
        tvShows: List<*>,
        onClose: Function0<*>,
        onMovieSelected: Function1<*, *>,
        onTvShowSelected: Function1<*, *>
    ) {
        // The sheet values go into unrelated field names: name to navController, movies to
        // kidsTvShows, TV shows to suggestionCache, onClose to selectedTvShowDelegate,
        // onMovieSelected to kidsShowTargetDelegate and onTvShowSelected to detailStack. The else
        // branch reads them back with the same mapping, so a change here must be matched there.
        this.kind = 2
        this.navController = castName
        this.kidsTvShows = movies
        this.suggestionCache = tvShows
        this.selectedTvShowDelegate = onClose
        this.kidsShowTargetDelegate = onMovieSelected
        this.detailStack = onTvShowSelected
    }

    /**
     * Composable body. Each remembered value is keyed as written here.
     */
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                val shows = kidsTvShows as List<TvShow>
                val controller = navController as NavHostController
                val cache = suggestionCache as MutableMap<Int, List<ContinueItem>>
                // Only the controller and cache instances are keys, so the callback keeps the
                // selection state and stack it was first built with until one of those two keys
                // changes.
                val cachedDetails = remember(controller, cache) {
                    AppNavigation25Content8Click5(
                        controller,
                        selectedTvShowDelegate as MutableState<TvShow?>,
                        detailStack as SnapshotStateList<ContinueItem>,
                        cache,
                    )
                }
                val kidsShowTarget = kidsShowTargetDelegate as MutableState<TvShow?>
                // Remembered without keys: after the first composition the stored callback is
                // reused even if kidsShowTargetDelegate is later a different state object.
                val onTargetSelected = remember { { show: TvShow -> kidsShowTarget.value = show } }
                // The grid receives the show list and both callbacks; selecting a show or a target
                // goes through those remembered functions.
                TvShowsGridScreen(shows, cachedDetails, onTargetSelected)
            }
            else -> {
                // One FocusRequester is remembered for the lifetime of the sheet and is shared by
                // the close button or the list, and by the focus effect below.
                val contentFocusRequester = remember { FocusRequester() }
                val castName = navController as String
                val movies = kidsTvShows as List<*>
                val tvShows = suggestionCache as List<*>
                val onClose = selectedTvShowDelegate as () -> Unit
                val onMovieSelected = kidsShowTargetDelegate as (ContinueItem) -> Unit
                val onTvShowSelected = detailStack as (ContinueItem) -> Unit
                // The sheet is 480 wide. The background with surface color and the large shape is
                // applied before the 24 padding, so the background also covers the padded margin
                // around the content.
                Column(
                    Modifier.width(480.dp)
                        .background(MaterialTheme.colorScheme.surface, MaterialTheme.shapes.large)
                        .padding(24.dp)
                ) {
                    // Title in titleMedium and onSurface color, with 16 padding below it only.
                    Text(
                        "Starring: $castName",
                        Modifier.padding(bottom = 16.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // The message branch runs only when both lists are empty. For example, no
                    // movies and two TV shows still shows the result list.
                    if (movies.isEmpty() && tvShows.isEmpty()) {
                        // Nothing else found: message plus a focused close button
                        Text(
                            "No other movies or TV shows found in your library featuring this person.",
                            Modifier.padding(bottom = 16.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // The container color is the same focused and unfocused, so focus is
                        // shown by the scale and the border rather than by a color change. The
                        // border is a 2-wide Accent stroke drawn in the medium shape.
                        Surface(
                            onClick = onClose,
                            modifier = Modifier.focusRequester(contentFocusRequester),
                            shape = ClickableSurfaceDefaults.shape(MaterialTheme.shapes.medium),
                            colors = ClickableSurfaceDefaults.colors(
                                containerColor = MaterialTheme.colorScheme.surfaceVariant,
                                contentColor = MaterialTheme.colorScheme.onSurface,
                                focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                                focusedContentColor = MaterialTheme.colorScheme.onSurface,
                            ),
                            scale = ClickableSurfaceDefaults.scale(),
                            border = ClickableSurfaceDefaults.border(
                                focusedBorder = Border(BorderStroke(2.dp, Accent), shape = MaterialTheme.shapes.medium),
                            ),
                        ) {
                            Text("Close", Modifier.padding(horizontal = 20.dp, vertical = 10.dp))
                        }
                    } else {
                        // Items are spaced 8 apart, and the list may grow to a height of at most
                        // 440, after which it scrolls. Only the first movie's row carries the
                        // focus requester.
                        LazyColumn(Modifier.heightIn(max = 440.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            items(movies.size) { i ->
                                CastSearchItemContent(movies, onMovieSelected, movies, contentFocusRequester)(this, i, currentComposer, 0)
                            }
                            items(tvShows.size) { i ->
                                CastSearchItemContent(tvShows, onTvShowSelected, movies, contentFocusRequester)(this, i, currentComposer, 0)
                            }
                        }
                    }
                    // Keyed on Unit, the effect runs once when the sheet enters composition and
                    // moves focus to the close button or the list.
                    LaunchedEffect(Unit) { runCatching { contentFocusRequester.requestFocus() } }
                }
            }
        }
    }
}
