/*
 * Renders a TV detail page for one kids title: a dimmed backdrop, a header, the poster beside the
 * title, chips, a Play button with an optional resume bar and overview, and a bottom rail of
 * seasons or similar items. All data arrives as parameters, and user actions leave only through
 * the callbacks. Focus moves between Play and the rail through two FocusRequesters and a few
 * saveable flags. Clicking a rail card sets returnToRail, so when the screen comes back the
 * initial-focus effect puts focus on the rail again. Two back handlers, gated on lifecycle pause
 * and rail focus, bump a counter that an effect turns into focusing Play or scrolling the rail
 * back to its start.
 */
package com.example.beam.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.items
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.data.ContinueItem
import com.example.beam.data.Season
import com.example.beam.ui.components.ShimmerAsyncImage
import com.example.beam.ui.components.railPivot
import com.example.beam.ui.components.rememberRailEntry
import com.example.beam.ui.theme.CrispWhite
import com.example.beam.ui.theme.KidsAccent
import com.example.beam.ui.theme.KidsAccentSoft
import com.example.beam.ui.theme.KidsBg
import com.example.beam.ui.theme.KidsBlue
import com.example.beam.ui.theme.KidsGreen
import com.example.beam.ui.theme.KidsOnAccent
import com.example.beam.ui.theme.KidsPink

/**
 * Seasons win over similarItems: a non-empty seasons list hides the similar rail entirely. Only
 * the first three genreChips are shown, and resumeFraction is clamped before drawing.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun KidsDetailScreen(
    title: String,
    posterUrl: String?,
    backdropUrl: String?,
    metaChips: List<String>,
    genreChips: List<String>,
    overview: String?,
    playLabel: String,
    resumeFraction: Float?,
    playEnabled: Boolean,
    onPlay: () -> Unit,
    seasons: List<Season>,
    onSeasonClick: (Season) -> Unit,
    onSeasonLongClick: (Season) -> Unit,
    similarItems: List<ContinueItem>,
    onSimilarClick: (ContinueItem) -> Unit,
    onSimilarLongClick: (ContinueItem) -> Unit
) {
    // Bound to the Play Surface; requestFocus can throw while the requester is not yet attached,
    // which is why each call here is wrapped in runCatching.
    val playFocusRequester = remember { FocusRequester() }
    // Survives configuration changes and saved-state restoration. It is true only between a rail
    // card click and the next Play click or back-to-Play press.
    var returnToRail by rememberSaveable { mutableStateOf(false) }
    // Shared by both rail branches, which is possible because at most one of them is ever
    // composed.
    val railFocusRequester = remember { FocusRequester() }
    // Ensures Play is auto-focused at most once per saved state, so a later change in list sizes
    // does not pull focus away from wherever the user moved it.
    var focusedOnce by rememberSaveable { mutableStateOf(false) }
    // Initial focus: back onto the rail after returning from one of its items, otherwise onto Play.
    LaunchedEffect(seasons.size, similarItems.size) {
        // The effect reruns whenever either list size changes, for example when seasons goes from
        // 0 to 5 items. A pending return to the rail is therefore retried once a rail exists. With
        // both lists empty, control falls through to the Play branch.
        if (returnToRail && (seasons.isNotEmpty() || similarItems.isNotEmpty())) {
            runCatching { railFocusRequester.requestFocus() }
        } else if (!focusedOnce) {
            focusedOnce = true
            runCatching { playFocusRequester.requestFocus() }
        }
    }

    // Supplies the list state and row modifier shared by whichever rail is shown. Its state also
    // drives the scrolled check and the back-scroll animation.
    val railEntry = rememberRailEntry()

    // Set from the rail's onFocusChanged using hasFocus, so it is true while any card inside the
    // rail holds focus; it gates both back handlers.
    var railFocused by remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keeps both back handlers disabled between ON_PAUSE and ON_RESUME, so this screen does not
    // consume back presses while it is paused.
    var isPaused by remember { mutableStateOf(false) }
    // Keyed on the owner so that a new owner gets a fresh observer. onDispose removes the old
    // observer so it does not outlive this composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> isPaused = true
                Lifecycle.Event.ON_RESUME -> isPaused = false
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Back while the rail is focused moves focus up to Play; if the rail is scrolled,
    // the later-registered handler wins and scrolls it back to the start first.
    var backPressKey by remember { mutableIntStateOf(0) }
    // Tells the back effect which action to take: true moves focus to Play, false scrolls the rail
    // back to item 0.
    var focusPlayOnBack by remember { mutableStateOf(false) }
    BackHandler(enabled = !isPaused && railFocused) {
        // Cleared so a later list-size change cannot send focus back to the rail once the user has
        // left it.
        returnToRail = false
        focusPlayOnBack = true
        backPressKey++
    }

    // Wrapping the check in derivedStateOf means only flips of the boolean cause recomposition,
    // not every index change. Index 0 gives false; index 3 gives true.
    val railScrolled by remember { derivedStateOf { railEntry.state.firstVisibleItemIndex > 0 } }
    BackHandler(enabled = !isPaused && railFocused && railScrolled) {
        // Leaves focus on the rail. Traced: with the rail scrolled to item 4, the first back press
        // scrolls to 0 and railScrolled turns false. The second press then reaches the handler
        // above and focuses Play.
        focusPlayOnBack = false
        backPressKey++
    }

    // Each increment restarts this effect, turning a synchronous back press into suspendable work.
    // A new press cancels an animation that is still running.
    LaunchedEffect(backPressKey) {
        // Skips the launch on first composition, when no back press has happened yet; a reset rail
        // goes back to its first card, which takes focus.
        KidsDetailBackActionEffect(railEntry, mutableIntStateOf(backPressKey), mutableStateOf(!focusPlayOnBack), playFocusRequester)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Drawn only when a backdrop URL exists. It sits under the Column because the outer Box
        // draws its children in order.
        if (backdropUrl != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp)
            ) {
                ShimmerAsyncImage(
                    url = backdropUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().alpha(0.45f)
                )
                // matchParentSize sizes the gradient to the 300dp box without affecting its
                // measurement. The gradient goes from a mostly transparent background color at 30%
                // of the height to opaque at the bottom, so the image fades into the page.
                Box(
                    modifier = Modifier.matchParentSize().background(
                        Brush.verticalGradient(
                            0.30f to KidsBg.copy(alpha = 0.15f),
                            1.00f to KidsBg
                        )
                    )
                )
            }
        }

        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
            Row(
                modifier = Modifier.padding(start = 48.dp, end = 48.dp, top = 22.dp, bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                Box(
                    modifier = Modifier.size(40.dp)
                        .background(KidsAccentSoft, CircleShape),
                    contentAlignment = Alignment.Center
                ) { Text("\ud83e\uddf8", style = MaterialTheme.typography.titleMedium) }
                Text(
                    "Kids", style = MaterialTheme.typography.titleLarge,
                    color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.ExtraBold
                )
            }

            Row(
                modifier = Modifier.padding(start = 48.dp, end = 48.dp, top = 20.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Fixed 172×258 dp frame clipped to rounded corners. Without a poster URL it stays
                // an empty surface-colored slot, so the layout does not shift.
                Box(
                    modifier = Modifier
                        .size(172.dp, 258.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(MaterialTheme.colorScheme.surface),
                    contentAlignment = Alignment.TopStart
                ) {
                    if (posterUrl != null) {
                        ShimmerAsyncImage(
                            url = posterUrl,
                            contentDescription = title,
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                }
                Spacer(Modifier.width(28.dp))

                // weight(1f) gives the text column the width left after the poster and spacer. A
                // long title is ellipsized on one line instead of pushing the layout.
                Column(modifier = Modifier.padding(top = 6.dp).weight(1f)) {
                    Text(
                        title, style = MaterialTheme.typography.displaySmall,
                        color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.ExtraBold,
                        maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 12.dp)) {
                        // Every meta chip uses the same neutral colors, and there is no cap on
                        // their count; the Row neither scrolls nor wraps.
                        metaChips.forEach { mc ->
                            KidsChip(mc, Color.White.copy(alpha = 0.10f), CrispWhite)
                        }
                        genreChips.take(3).forEachIndexed { gi, gc ->
                            val (bg, fg) = when (gi % 3) {
                                0 -> KidsPink.copy(alpha = 0.22f) to Color(0xFFFFC2D4)
                                1 -> KidsGreen.copy(alpha = 0.20f) to Color(0xFFB8F5D2)
                                else -> KidsBlue.copy(alpha = 0.20f) to Color(0xFFC4D5FF)
                            }
                            KidsChip(gc, bg, fg)
                        }
                    }

                    // When playEnabled is false the button still takes focus, so initial focus and
                    // back-to-Play still land on it, but its click does nothing and the label is
                    // dimmed.
                    Surface(
                        onClick = {
                            if (playEnabled) {
                                // Cleared before leaving, so on return the initial-focus effect
                                // does not move focus to the rail.
                                returnToRail = false
                                onPlay()
                            }
                        },
                        modifier = Modifier
                            .padding(top = 18.dp)
                            .focusRequester(playFocusRequester),
                        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(50)),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = KidsAccent,
                            contentColor = KidsOnAccent,
                            focusedContainerColor = KidsAccent,
                            focusedContentColor = KidsOnAccent
                        ),
                        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.00f),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(4.dp, CrispWhite),
                                shape = RoundedCornerShape(50)
                            )
                        )
                    ) {
                        Text(playLabel, modifier = Modifier.alpha(if (playEnabled) 1f else 0.5f))
                    }

                    // Drawn only when a fraction is given. Clamping keeps the fill within the
                    // 300dp track: 0.5 fills 150dp, 1.4 fills the whole track, and -0.2 shows it
                    // empty.
                    if (resumeFraction != null) {
                        Box(
                            modifier = Modifier
                                .padding(top = 12.dp)
                                .width(300.dp)
                                .height(8.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(Color.White.copy(alpha = 0.25f))
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(resumeFraction.coerceIn(0f, 1f))
                                    .fillMaxHeight()
                                    .background(KidsAccent)
                            )
                        }
                    }

                    // isNullOrBlank smart-casts overview to non-null for the Text below. Blank
                    // text is skipped so no empty 14dp gap appears.
                    if (!overview.isNullOrBlank()) {
                        Text(
                            overview,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .padding(top = 14.dp)
                                .widthIn(max = 520.dp)
                        )
                    }
                }
            }

            // Takes all leftover vertical space, pushing the rail header and row to the bottom of
            // the screen.
            Spacer(Modifier.weight(1f))

            // A series gets a "Seasons" rail; anything else gets "More Like This" when available.
            if (seasons.isNotEmpty()) {
                KidsDetailRailHeader("Seasons")
                // Clicking a card sets returnToRail before calling out, so the rail regains focus
                // when this screen is shown again. Each season card falls back to the title's
                // poster image.
                TvLazyRow(
                    modifier = Modifier
                        .focusRequester(railFocusRequester)
                        .onFocusChanged { railFocused = it.hasFocus }
                        .then(railEntry.rowModifier())
                        .padding(bottom = 22.dp),
                    state = railEntry.state,
                    contentPadding = PaddingValues(horizontal = 48.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    pivotOffsets = railPivot,
                ) {
                    items(seasons) { season ->
                        KidsRailCard(
                            item = season,
                            fallbackImageUrl = posterUrl,
                            onClick = {
                                returnToRail = true
                                onSeasonClick(season)
                            },
                            onLongClick = { onSeasonLongClick(season) },
                            modifier = railEntry.itemModifier(seasons.indexOf(season), seasons.lastIndex)
                        )
                    }
                }
            } else if (similarItems.isNotEmpty()) {
                KidsDetailRailHeader("More Like This")
                // Same focus and state wiring as the seasons rail, but the cards get no fallback
                // image.
                TvLazyRow(
                    modifier = Modifier
                        .focusRequester(railFocusRequester)
                        .onFocusChanged { railFocused = it.hasFocus }
                        .then(railEntry.rowModifier())
                        .padding(bottom = 22.dp),
                    state = railEntry.state,
                    contentPadding = PaddingValues(horizontal = 48.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    pivotOffsets = railPivot,
                ) {
                    items(similarItems) { item ->
                        KidsRailCard(
                            item = item,
                            fallbackImageUrl = null,
                            onClick = {
                                returnToRail = true
                                onSimilarClick(item)
                            },
                            onLongClick = { onSimilarLongClick(item) },
                            modifier = railEntry.itemModifier(similarItems.indexOf(item), similarItems.lastIndex)
                        )
                    }
                }
            } else {
                // Keeps the same 22dp bottom gap the rails would leave, so the content above stays
                // put when there is no rail.
                Spacer(Modifier.height(22.dp))
            }
        }
    }
}

/** A rounded chip of the kids detail header (meta and genres). */
@Composable
fun KidsChip(text: String, bg: Color, fg: Color) {
    Text(text, Modifier.background(bg, RoundedCornerShape(50)).padding(horizontal = 14.dp, vertical = 6.dp),
        color = fg, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
}

/** The heading over the kids detail rail ("Seasons", "More Like This"). */
@Composable
fun KidsDetailRailHeader(text: String) {
    Text(text, Modifier.padding(start = 48.dp, bottom = 10.dp), style = MaterialTheme.typography.titleLarge,
        color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.ExtraBold)
}

/** A season card of the kids rail: its poster, else [fallbackImageUrl], else a numbered gradient. */
@Composable
fun KidsRailCard(item: Season, fallbackImageUrl: String?, onClick: () -> Unit, onLongClick: () -> Unit, modifier: Modifier = Modifier) {
    KidsCardSurface(150.dp, 225.dp, onClick, modifier, onLongClick = onLongClick) { KidsSeasonCardContent(item.posterUrl ?: fallbackImageUrl, item, item.number - 1) }
}

/** A title card of the kids rail: the poster, else [fallbackImageUrl], else the title. */
@Composable
fun KidsRailCard(item: ContinueItem, fallbackImageUrl: String?, onClick: () -> Unit, onLongClick: () -> Unit, modifier: Modifier = Modifier) {
    KidsCardSurface(150.dp, 225.dp, onClick, modifier, onLongClick = onLongClick) {
        Box(Modifier.fillMaxSize().background(KidsAccentSoft), contentAlignment = Alignment.Center) {
            Text(item.title, Modifier.padding(10.dp), color = CrispWhite, fontWeight = FontWeight.Bold, maxLines = 3, overflow = TextOverflow.Ellipsis)
            (item.posterUrl ?: fallbackImageUrl)?.let { ShimmerAsyncImage(it, item.title, Modifier.fillMaxSize()) }
        }
    }
}
