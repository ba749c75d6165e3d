/*
 * Renders one season's episodes on a TV screen as a row: a left pane (a poster and title column,
 * or the kids showcase) next to a TvLazyColumn of focusable episode cards. EpisodesGridScreen
 * holds per-season maps keyed by episode number (TVDB data, fallback data, specs and ratings), and
 * each card reads its own entry from them. When the first non-empty episode list arrives, the
 * screen scrolls to one target card and focuses it, once. A saved flag decides whether the target
 * is the caller's index or the first unwatched episode. Standard cards show spec badges, while
 * kids cards show a thumbnail that falls back from a still, to a cropped backdrop, to a numbered
 * gradient tile.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.onFocusedBoundsChanged
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Glow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.data.DriveAvailability
import com.example.beam.data.Episode
import com.example.beam.data.EpisodeRating
import com.example.beam.data.TvdbEpisode
import com.example.beam.data.TvdbEpisodes
import com.example.beam.data.ImdbExtrasRepository
import com.example.beam.data.Season
import com.example.beam.loadSpecMap
import com.example.beam.mediaIdOf
import com.example.beam.ui.components.ShimmerAsyncImage
import com.example.beam.ui.components.rememberLongClickGuard
import com.example.beam.ui.theme.LocalAccent
import com.example.beam.ui.theme.LocalAccentSoft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Episodes palette
val EpsBg = Color(0xFF08090C)
val EpsSurface = Color(0xFF1E212B)
val EpsOn = Color(0xFFF2F4F8)
val EpsOnDim = Color(0xFF9AA2B1)
val EpsLine = Color(0x0FFFFFFF)
/**
 * Badge colours come in plain and focused pairs, and SpecBadge switches to the focused pair when
 * its accented flag is true.
 */
val BadgeBg = Color(0x0DFFFFFF)
val BadgeBorder = Color(0x1AFFFFFF)
val BadgeBgFocused = Color(0x1A7EA6FF)
val BadgeBorderFocused = Color(0x407EA6FF)
val ProgressTrack = Color(0x29FFFFFF)

/**
 * The poster box, the card surface, its focused border and its clip all use this one shape so
 * their outlines line up.
 */
val CardShape = RoundedCornerShape(9.dp)
val KidsCardShape = RoundedCornerShape(18.dp)
val KidsThumbShape = RoundedCornerShape(10.dp)
/**
 * The kids thumbnail box is 160×90, a 16:9 frame. KidsEpisodeThumb lays the backdrop out 1.45
 * times wider, at 232dp, and crops it to this box.
 */
val KidsThumbWidth = 160.dp
val KidsThumbHeight = 90.dp

// scrim laid over the cropped backdrop in kids thumbs
val BackdropScrim = Color(0x8C000000)

/**
 * Episodes grid for one season. With [kidsMode] the left side shows the kids
 * showcase pane instead of the poster/title column.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun EpisodesGridScreen(
    showTitle: String,
    seasonNumber: Int,
    posterUrl: String?,
    backdropUrl: String? = null,
    seasonKey: String? = null,
    imdbId: String? = null,
    highlight: Boolean = false,
    episodes: List<Episode>,
    onPlay: (Episode) -> Unit = {},
    kidsMode: Boolean = false,
    /** first-focus target when coming back to the screen (< 0 ⇒ first unwatched episode) */
    initialFocusIndex: Int = -1,
    onEpisodeClick: (Episode) -> Unit,
    onEpisodeLongClick: (Episode) -> Unit,
) {
    // Collecting this flow makes the screen recompose every time DriveAvailability.state emits.
    val driveAvailability by DriveAvailability.state.collectAsState()
    val context = LocalContext.current
    // The map is keyed on seasonKey and seasonNumber, so it starts empty again whenever either
    // changes.
    var tvdbEpisodes by remember(seasonKey, seasonNumber) {
        mutableStateOf<Map<Int, TvdbEpisode>>(emptyMap())
    }
    // tvdbLoaded is false during the first composition and becomes true only once the effect below
    // has run, so needsFallback is always false on the first frame.
    var tvdbLoaded by remember(seasonKey, seasonNumber) { mutableStateOf(false) }
    LaunchedEffect(kidsMode, seasonKey, seasonNumber) {
        tvdbEpisodes = imdbId?.let { TvdbEpisodes.forSeason(seasonNumber, it) } ?: emptyMap()
        tvdbLoaded = true
    }
    // This map is keyed only on seasonKey, so it survives a change of seasonNumber under the same
    // key.
    var fallbackEpisodes by remember(seasonKey) { mutableStateOf<Map<Int, TvdbEpisode>>(emptyMap()) }
    // once loaded, any untitled episode without TVDB data needs the fallback lookup
    val needsFallback = tvdbLoaded && episodes.any { it.title == null && tvdbEpisodes[it.number] == null }
    // The effect restarts whenever needsFallback flips, and it clears the fallback map whenever no
    // untitled episode lacks TVDB data.
    LaunchedEffect(seasonKey, needsFallback) {
        if (!needsFallback) fallbackEpisodes = emptyMap()
        else fallbackEpisodes = imdbId?.let { TvdbEpisodes.forAbsolute(it) } ?: emptyMap()
    }

    // Specs and ratings are keyed on seasonNumber and imdbId, so a new season or show starts with
    // empty badges.
    var episodeSpecs by remember(seasonNumber, imdbId) { mutableStateOf<Map<Int, List<String>>>(emptyMap()) }
    var ratings by remember(seasonNumber, imdbId) { mutableStateOf<Map<Int, EpisodeRating>>(emptyMap()) }
    // Without an imdbId, or in kids mode, both maps are cleared. Kids cards never read them.
    // Specs come from loadSpecMap (keyed by media id) and are re-keyed by episode number.
    LaunchedEffect(imdbId, seasonNumber, kidsMode, highlight, episodes) {
        if (imdbId == null || kidsMode) {
            ratings = emptyMap()
            episodeSpecs = emptyMap()
        } else {
            ratings = ImdbExtrasRepository.episodeRatings(context, imdbId, seasonNumber)
            val specs = withContext(Dispatchers.IO) { loadSpecMap(Season(seasonNumber, episodes), context) }
            episodeSpecs = episodes.associate { it.number to specs[mediaIdOf(it.megaNode)].orEmpty() }
        }
    }

    val listState = rememberTvLazyListState()
    val focusRequester = remember { FocusRequester() }
    // armed uses plain remember and is true again in every new composition. focusedOnce uses
    // rememberSaveable, so it survives recreation and returning to the screen.
    var armed by remember { mutableStateOf(true) }
    var focusedOnce by rememberSaveable { mutableStateOf(false) }
    // whether the screen had already been focused before this composition (coming back)
    val wasFocusedOnce = remember { focusedOnce }
    // On a first visit, initialFocusIndex is ignored and focus goes to the first unwatched
    // episode. For example, watched, watched, unwatched gives index 2. If every episode is
    // watched, indexOfFirst returns -1, which is coerced to 0.
    val focusTarget = initialFocusIndex.takeIf { wasFocusedOnce && it >= 0 }
        ?: episodes.indexOfFirst { !it.watched }.coerceAtLeast(0)

    // These coordinates are written by onGloballyPositioned and read when the focused bounds
    // change, to get the list's pixel height.
    var listCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
    // pivotFraction starts at 0, which pins the focused card to the list's top edge until the
    // first focus change recomputes it.
    var pivotFraction by remember { mutableStateOf(0f) }
    val density = LocalDensity.current
    // The same padding value feeds both contentPadding and the pivot calculation, so the pivot
    // lands exactly below the top padding.
    val verticalPadding = if (kidsMode) 48.dp else 51.dp

    // The effect is keyed on episodes, so it reruns when the list arrives or changes, but armed
    // lets it act only once per composition. An empty list returns before disarming, so the effect
    // waits for real data.
    LaunchedEffect(episodes) {
        if (!armed || episodes.isEmpty()) return@LaunchedEffect
        armed = false
        // The list is lazy, so the target item must be scrolled into composition first; otherwise
        // its focusRequester is not attached when requestFocus runs. runCatching absorbs the
        // exception requestFocus can throw if the requester is still unattached.
        listState.scrollToItem(focusTarget)
        runCatching { focusRequester.requestFocus() }
        // Setting this saved flag makes a later return to the screen honour initialFocusIndex.
        focusedOnce = true
    }

    // The dark background is added only outside kids mode. In kids mode, whatever is drawn behind
    // the row shows through.
    Row(modifier = Modifier.fillMaxSize().then(if (kidsMode) Modifier else Modifier.background(EpsBg))) {
        if (kidsMode) {
            KidsLeftPane(showTitle, seasonNumber, posterUrl)
        } else {
            // The left column takes 35% of the row width. A gradient from 35%-black to transparent
            // is drawn behind it, under its content.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(0.35f)
                    .drawBehind {
                        drawRect(Brush.horizontalGradient(listOf(Color.Black.copy(alpha = 0.35f), Color.Transparent)))
                    }
                    .padding(start = 42.dp, top = 42.dp, end = 21.dp, bottom = 42.dp),
                verticalArrangement = Arrangement.Center,
            ) {
                // The poster is capped at 200dp wide, and at 2:3 that means at most 300dp tall.
                // The shadow is applied before the clip so the shadow is not clipped away.
                Box(
                    modifier = Modifier
                        .widthIn(max = 200.dp)
                        .fillMaxWidth()
                        .aspectRatio(2f / 3f)
                        .shadow(24.dp, CardShape)
                        .clip(CardShape)
                        .background(EpsSurface)
                        .border(0.75.dp, EpsLine, CardShape),
                ) {
                    // When there is no poster, the box stays an empty EpsSurface rectangle with
                    // its border.
                    if (posterUrl != null) {
                        ShimmerAsyncImage(posterUrl, "Season $seasonNumber poster", Modifier.fillMaxSize())
                    }
                }
                Spacer(Modifier.height(18.dp))
                Text(
                    text = showTitle,
                    color = EpsOn,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = (-0.4).sp,
                    lineHeight = 32.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = "Season $seasonNumber",
                    color = EpsOnDim,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }

        // The kids layout uses a wider start padding and a narrower end padding than the standard
        // layout. Both use verticalPadding at the top and bottom.
        val contentPadding = if (kidsMode) PaddingValues(start = 24.dp, top = verticalPadding, end = 48.dp, bottom = verticalPadding)
            else PaddingValues(start = 9.dp, top = verticalPadding, end = 51.dp, bottom = verticalPadding)

        // weight(1f) gives the list whatever width the left pane leaves.
        TvLazyColumn(
            modifier = Modifier.weight(1f).fillMaxHeight()
                .onGloballyPositioned { listCoordinates = it }
                .onFocusedBoundsChanged { _ ->
                    // keep the focused card clear of the list's vertical padding
                    val height = listCoordinates?.size?.height ?: 0
                    // For example, with 51dp of padding at density 2 (102px) and a list 1080px
                    // tall, the fraction is about 0.094, so the focused card's top edge
                    // (childFraction 0) stops just below the top padding. A zero height is
                    // skipped, which also avoids dividing by zero.
                    if (height > 0) pivotFraction = with(density) { verticalPadding.toPx() } / height
                },
            state = listState,
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(if (kidsMode) 24.dp else 18.dp),
            pivotOffsets = PivotOffsets(parentFraction = pivotFraction, childFraction = 0f),
        ) {
            itemsIndexed(episodes) { index, episode ->
                val tvdbEpisode = tvdbEpisodes[episode.number] ?: fallbackEpisodes[episode.number]
                // Only the card at focusTarget carries the shared focusRequester, so the initial
                // requestFocus lands on that card.
                val cardModifier = if (index == focusTarget) Modifier.focusRequester(focusRequester) else Modifier
                if (kidsMode) {
                    // Kids cards get the show backdrop and the watched flag. Standard cards get
                    // specs, rating and the highlight flag instead.
                    KidsEpisodeCard(
                        episode, backdropUrl, tvdbEpisode, episode.watched,
                        modifier = cardModifier,
                        onClick = { onEpisodeClick(episode) },
                        onLongClick = { onEpisodeLongClick(episode) },
                    )
                } else {
                    // A missing specs entry becomes an empty list, so no badge row is drawn.
                    EpisodeCard(
                        episode, episodeSpecs[episode.number].orEmpty(), tvdbEpisode, ratings[episode.number], highlight,
                        modifier = cardModifier,
                        onClick = { onEpisodeClick(episode) },
                        onLongClick = { onEpisodeLongClick(episode) },
                    )
                }
            }
        }
    }
}

/**
 * The label is drawn in upper case on a small rounded chip. accented switches the text to the
 * theme accent and the chip to its focused colours. EpisodeCard passes its own focus state here.
 */
@Composable
private fun EpsSpecBadge(label: String, accented: Boolean) {
    val fg = if (accented) LocalAccent.current else EpsOnDim
    Text(
        text = label.uppercase(),
        fontSize = 8.25.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.4.sp,
        color = fg,
        maxLines = 1,
        modifier = Modifier
            .background(if (accented) BadgeBgFocused else BadgeBg, RoundedCornerShape(4.5.dp))
            .border(0.75.dp, if (accented) BadgeBorderFocused else BadgeBorder, RoundedCornerShape(4.5.dp))
            .padding(horizontal = 6.dp, vertical = 1.5.dp),
    )
}

// ── standard card ─────────────────────────────────────────────────────────────

@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
private fun EpisodeCard(
    episode: Episode,
    specs: List<String>,
    tvdbEpisode: TvdbEpisode?,
    rating: EpisodeRating?,
    highlighted: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    // focused is set by onFocusChanged below and drives both the title colour and the badge
    // accent.
    var focused by remember { mutableStateOf(false) }
    // The click handler, the long-click handler and the key modifier all come from one remembered
    // guard, so they share its state across recompositions.
    val guard = rememberLongClickGuard()
    val click = guard.click(onClick)
    val longClick = guard.longClick(onLongClick)
    val accent = LocalAccent.current
    // focusedScale 1f stops the card from growing on focus, and the container colour is the same
    // in every state. Focus is shown only by the accent border and glow.
    Surface(
        onClick = click,
        onLongClick = longClick,
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = EpsSurface,
            focusedContainerColor = EpsSurface,
            pressedContainerColor = EpsSurface,
        ),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(BorderStroke(2.25.dp, accent), shape = CardShape),
        ),
        glow = ClickableSurfaceDefaults.glow(
            focusedGlow = Glow(elevationColor = accent.copy(alpha = 0.5f), elevation = 7.dp),
        ),
        shape = ClickableSurfaceDefaults.shape(CardShape),
        modifier = modifier
            .then(guard.keyModifier())
            .fillMaxWidth()
            .onFocusChanged { focused = it.isFocused },
    ) {
        // The number label, with the IMDb rating when there is one, sits above the title. A null
        // title falls back to the TVDB title, then to "Episode N" built from episode.number.
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                text = rating?.let { episode.numberLabel + "  ★ " + String.format("%.1f", it.rating) } ?: episode.numberLabel,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                color = EpsOnDim,
                maxLines = 1,
            )
            // The title is bright when the card is focused or the whole screen is highlighted, and
            // dimmed otherwise.
            Text(
                text = episode.title ?: tvdbEpisode?.title ?: "Episode ${episode.number}",
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = if (highlighted || focused) EpsOn else EpsOnDim,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The badge row is drawn only when there are specs, so cards without specs keep a
            // compact height.
            if (specs.isNotEmpty()) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    modifier = Modifier.padding(top = 6.dp),
                ) {
                    specs.forEach { EpsSpecBadge(it, focused) }
                }
            }
        }
    }
}

// ── kids card ─────────────────────────────────────────────────────────────────

@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
private fun KidsEpisodeCard(
    episode: Episode,
    backdropUrl: String?,
    tvdbEpisode: TvdbEpisode?,
    watched: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    // Unlike the standard card, focus here also changes the container colour, to surfaceVariant,
    // and the number label turns to the accent colour.
    var focused by remember { mutableStateOf(false) }
    val accent = LocalAccent.current
    val guard = rememberLongClickGuard()
    val click = guard.click(onClick)
    val longClick = guard.longClick(onLongClick)
    // The kids card uses the theme colour scheme rather than the Eps palette, with a thicker 4dp
    // border and a larger 10dp glow.
    Surface(
        onClick = click,
        onLongClick = longClick,
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = MaterialTheme.colorScheme.surface,
            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
            pressedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
        ),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(BorderStroke(4.dp, accent), shape = KidsCardShape),
        ),
        glow = ClickableSurfaceDefaults.glow(
            focusedGlow = Glow(elevationColor = accent.copy(alpha = 0.5f), elevation = 10.dp),
        ),
        shape = ClickableSurfaceDefaults.shape(KidsCardShape),
        modifier = modifier
            .then(guard.keyModifier())
            .fillMaxWidth()
            .heightIn(min = 110.dp)
            .onFocusChanged { focused = it.isFocused },
    ) {
        // The thumbnail has a fixed width, and the text column takes the rest through weight(1f).
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
            // Passing null as stillUrl makes the thumbnail use episode.stillUrl.
            KidsEpisodeThumb(episode, backdropUrl, null)
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = episode.numberLabel,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (focused) accent else MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                )
                Text(
                    text = episode.title ?: tvdbEpisode?.title ?: "Episode ${episode.number}",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // The watched line is added only for watched episodes, in the accent colour, below
                // the title.
                if (watched) {
                    Text(
                        text = "✓ Watched",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        color = accent,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

// ── kids two-pane: show showcase 300dp ────────────────────────────────────────
@Composable
fun KidsLeftPane(
    showTitle: String,
    seasonNumber: Int,
    posterUrl: String?,
) {
    // The pane is fixed at 300dp wide. After 48dp start and 24dp end padding, 228dp is left, which
    // fits the 220dp poster.
    Column(
        modifier = Modifier.fillMaxHeight().width(300.dp).padding(start = 48.dp, top = 22.dp, end = 24.dp, bottom = 48.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The header is a glyph centred in a 40dp circle filled with the soft accent colour,
            // followed by the "Kids" label.
            Box(
                modifier = Modifier.size(40.dp).background(LocalAccentSoft.current, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Text("\uD83E\uDDF8", fontSize = 20.sp)
            }
            Text(
                "Kids",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 24.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }

        Spacer(Modifier.height(24.dp))
        // The poster frame is a fixed 220×330, a 2:3 ratio. With no poster URL it stays an empty
        // rounded surface.
        Box(
            modifier = Modifier
                .size(220.dp, 330.dp)
                .shadow(24.dp, RoundedCornerShape(22.dp))
                .clip(RoundedCornerShape(22.dp))
                .background(MaterialTheme.colorScheme.surface),
        ) {
            if (posterUrl != null) {
                ShimmerAsyncImage(posterUrl, "Season $seasonNumber poster", Modifier.fillMaxSize())
            }
        }

        // Up to three lines of the show title are shown at 37sp before the text is ellipsized.
        Text(
            showTitle,
            modifier = Modifier.padding(top = 18.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 37.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-0.75).sp,
            lineHeight = 38.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
        )
        Text(
            "Season $seasonNumber",
            modifier = Modifier.padding(top = 7.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

// ── small kids episode thumb ──────────────────────────────────────────────────
// still → biased crop of the backdrop under a scrim → numbered gradient tile
@Composable
internal fun KidsEpisodeThumb(episode: Episode, backdropUrl: String?, stillUrl: String?) {
    // The clip is what crops the oversized backdrop image laid out inside the box below.
    Box(
        modifier = Modifier
            .size(KidsThumbWidth, KidsThumbHeight)
            .clip(KidsThumbShape)
            .background(MaterialTheme.colorScheme.surfaceVariant),
    ) {
        // An explicitly passed still wins over the episode's own still. A still is shown as-is,
        // without the scrim.
        val still = stillUrl ?: episode.stillUrl
        if (still != null) {
            ShimmerAsyncImage(still, null, Modifier.fillMaxSize())
        } else if (backdropUrl != null) {
            // each episode shows a different horizontal slice of the backdrop
            val bias = when (episode.number % 4) {
                0 -> -1f
                1 -> -0.35f
                2 -> 0.35f
                else -> 1f
            }
            // requiredWidth lays the image out at 232dp regardless of the 160dp box. BiasAlignment
            // then slides that overflow: bias -1 shows the left edge and bias 1 shows the right
            // edge.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = BiasAlignment(bias, 0f)) {
                ShimmerAsyncImage(
                    backdropUrl,
                    null,
                    Modifier.requiredWidth(KidsThumbWidth * 1.45f).height(KidsThumbHeight),
                )
            }
            // The scrim is drawn after the image, so it dims only the backdrop crop.
            Box(modifier = Modifier.fillMaxSize().background(BackdropScrim))
        } else {
            // The gradient pair uses the same four-way cycle on the episode number as the backdrop
            // bias.
            val colors = when (episode.number % 4) {
                0 -> listOf(Color(0xFF274A7E), Color(0xFF1B2C55))
                1 -> listOf(Color(0xFF7E4527), Color(0xFF4E2B1B))
                2 -> listOf(Color(0xFF3E7E42), Color(0xFF1F4A26))
                else -> listOf(Color(0xFF6E3F7E), Color(0xFF3E2355))
            }
            Box(
                modifier = Modifier.fillMaxSize().background(Brush.linearGradient(colors)),
                contentAlignment = Alignment.Center,
            ) {
                // The large semi-transparent number label is the only content of the gradient
                // tile.
                Text(
                    text = episode.numberLabel,
                    fontSize = 42.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = Color.White.copy(alpha = 0.85f),
                )
            }
        }
    }
}
