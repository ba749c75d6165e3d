/*
 * Draws the home screen where the user picks a library: a standalone Local card beside a stack of
 * streamed sources, with Mega and Seedbox included only when their handlers are supplied. The
 * composable turns its parameters into ChooserSource values and keeps one focus index into the
 * stack. D-pad Up and Down move that index and swap the content of the single rendered stack card.
 * Picking a card stores its key under "last_source" before running its callback. On the next
 * visit, that saved key decides which stack entry is shown first and which card gets initial
 * focus. A dimmed poster collage sits behind everything, and the gear and Kids buttons sit in the
 * top corners.
 */
package com.example.beam.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.data.SettingsStore
import com.example.beam.data.SourceStats
import com.example.beam.ui.components.ShimmerAsyncImage
import com.example.beam.ui.components.formatBytes
import com.example.beam.ui.theme.Accent

// Card geometry; a peek tile is sized so five tiles fit the card width after
// 18dp side padding and four 8dp gaps.
private val CardWidth = 376.dp
private val CardHeight = 300.dp
/**
 * Worked value: (376 − 36 − 32) / 5 = 308 / 5 = 61.6dp per peek tile.
 */
private val PeekTileWidth = (CardWidth - 18.dp * 2 - 8.dp * 4) / 5

/** "Beam." home screen where the library source is chosen. */
@Composable
fun SourceChooserScreen(
    megaStats: SourceStats,
    localStats: SourceStats,
    megaPosters: List<String>,
    localPosters: List<String>,
    onChooseMega: (() -> Unit)?,
    onChooseLocal: (() -> Unit)?,
    onNavigateToSettings: () -> Unit,
    onChooseKids: (() -> Unit)? = null,
    // Seedbox source — offered only when both a handler and stats are given.
    boxStats: SourceStats? = null,
    boxPosters: List<String> = emptyList(),
    onChooseBox: (() -> Unit)? = null,
    localNote: String? = null,
    localKind: String? = null,
) {
    // Used both for the SharedPreferences write in pick and for reading the last source below.
    val context = LocalContext.current

    // Remembers the chosen source, then opens it.
    fun pick(source: ChooserSource) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the key is already stored when the callback below navigates away.
        context.getSharedPreferences("beam_settings", Context.MODE_PRIVATE)
            .edit()
            .putString("last_source", source.key)
            .apply()
        // Runs the source's own handler only after the key is saved.
        source.choose()
    }

    // The Local card stands on its own beside the stack of streamed sources.
    val localSource = if (onChooseLocal != null) {
        // A null localKind falls back to the generic drive label shown under the card title.
        val kind = localKind ?: "USB & internal drives"
        ChooserSource(
            "local", "Local", kind, "⌂",
            Brush.linearGradient(listOf(Color(0xFF243A34), Color(0xFF3D5A3A))),
            localStats, localPosters, localNote, onChooseLocal,
        )
    } else {
        // With no Local handler the card is not drawn, and localFirst below is always false.
        null
    }

    // Stack of streamed sources — only those with a handler are included.
    val sources = buildList {
        // Order matters: Mega is added first, so when present it is index 0 and is the fallback
        // when no saved key matches.
        if (onChooseMega != null) {
            add(
                ChooserSource(
                    "mega", "Mega", "Cloud library · streamed", "⇧",
                    Brush.linearGradient(listOf(Color(0xFF2A3D6B), Color(0xFF5A2F66))),
                    megaStats, megaPosters, null, onChooseMega,
                )
            )
        }

        // Seedbox needs both values; the null check also lets boxStats be passed on as a non-null
        // value.
        if (onChooseBox != null && boxStats != null) {
            add(
                ChooserSource(
                    "box", "Seedbox", "HTTPS library · streamed", "⇩",
                    Brush.linearGradient(listOf(Color(0xFF4A3324), Color(0xFF6B4A2A))),
                    boxStats, boxPosters, null, onChooseBox,
                )
            )
        }
    }

    // Show the last-used stacked source, falling back to the first one.
    val lastKey = remember { SettingsStore.getLastSource(context) }
    // indexOfFirst returns −1 when the saved key is "local", null or names a source not in the
    // stack, and that becomes 0. For example, with [mega, box], "box" gives 1 and "local" gives 0.
    // Without keys, remember computes this only on first composition.
    var focusIndex by remember {
        mutableIntStateOf(sources.indexOfFirst { it.key == lastKey }.coerceAtLeast(0))
    }

    // Clamp if the source list shrinks so the index stays in range.
    if (sources.isNotEmpty() && focusIndex > sources.lastIndex) focusIndex = sources.lastIndex

    // Initial focus goes to Local when it was used last or is the only card.
    val localFirst = localSource != null && (lastKey == "local" || sources.isEmpty())

    // Only one card receives this requester, chosen by localFirst. If neither card exists, nothing
    // holds it.
    val firstCardFocus = remember { FocusRequester() }
    // Keyed on Unit, this runs once after the first composition. runCatching absorbs the exception
    // requestFocus throws when the requester is attached to no node.
    LaunchedEffect(Unit) {
        runCatching { firstCardFocus.requestFocus() }
    }

    // Children are drawn in order, so the backdrop is laid down first and the buttons and cards
    // paint over it.
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {

        // Backdrop collage: Seedbox posters first, then Local, then Mega.
        CollageBackdrop(posters = (boxPosters + (localPosters + megaPosters)).distinct())

        // Gear button — top-right
        Box(Modifier.fillMaxWidth().padding(28.dp), contentAlignment = Alignment.TopEnd) {
            // A focusedScale of 1.0 stops the button from growing. Focus shows only through the
            // brighter fill and the accent ring.
            Surface(
                onClick = onNavigateToSettings,
                modifier = Modifier.size(48.dp),
                shape = ClickableSurfaceDefaults.shape(CircleShape),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = Color.White.copy(alpha = 0.07f),
                    focusedContainerColor = Color.White.copy(alpha = 0.14f),
                ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0f),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(2.dp, Accent),
                        shape = CircleShape,
                    ),
                ),
            ) {
                Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // Gear glyph rendered as text.
                    Text(
                        "⚙",
                        style = androidx.tv.material3.MaterialTheme.typography.labelMedium,
                        color = Color.White.copy(alpha = 0.75f),
                    )
                }
            }
        }

        // Kids button — top-left
        if (onChooseKids != null) {
            // Without contentAlignment the Box puts its child at top-start, which mirrors the gear
            // on the left.
            Box(Modifier.fillMaxWidth().padding(28.dp)) {
                Surface(
                    onClick = onChooseKids,
                    shape = ClickableSurfaceDefaults.shape(CircleShape),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = Color.White.copy(alpha = 0.07f),
                        focusedContainerColor = Color.White.copy(alpha = 0.14f),
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0f),
                    border = ClickableSurfaceDefaults.border(
                        focusedBorder = Border(
                            border = BorderStroke(2.dp, Accent),
                            shape = CircleShape,
                        ),
                    ),
                ) {
                    Text(
                        "Kids",
                        modifier = Modifier.padding(horizontal = 18.dp, vertical = 10.dp),
                        style = androidx.tv.material3.MaterialTheme.typography.labelMedium,
                        color = Color.White,
                    )
                }
            }
        }

        // Centered stack
        Column(
            Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The Column centres the title, subtitle and card row as one block, both vertically
            // and horizontally.
            Text(
                "Beam.",
                style = androidx.tv.material3.MaterialTheme.typography.displaySmall,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.ExtraBold,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "Choose a library",
                style = androidx.tv.material3.MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            Spacer(Modifier.height(34.dp))

            // Local is placed first, so it sits to the left of the stack card.
            Row(horizontalArrangement = Arrangement.spacedBy(28.dp)) {
                if (localSource != null) {
                    // The card opens through pick, so choosing Local also records "local" as the
                    // last source.
                    SourceCardSurface(
                        onClick = { pick(localSource) },
                        focusRequester = if (localFirst) firstCardFocus else null,
                    ) {
                        SourceCardContent(localSource)
                    }
                }

                // Only the current source of the stack is rendered; D-pad Up/Down
                // steps through the stack.
                if (sources.isNotEmpty()) {
                    // This Box gives the chevrons and counter a frame to align to, matching the
                    // card's bounds.
                    Box {
                        // The lambda reads focusIndex at click time, so it always opens the entry
                        // currently displayed.
                        SourceCardSurface(
                            onClick = { pick(sources[focusIndex]) },
                            modifier = Modifier.onPreviewKeyEvent { event ->
                                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                                when (event.key) {
                                    // Returning true consumes Up so focus stays on the card while
                                    // its content changes. At index 0 it returns false, letting
                                    // normal focus movement take over.
                                    Key.DirectionUp -> if (focusIndex > 0) {
                                        focusIndex -= 1
                                        true
                                    } else {
                                        false
                                    }
                                    // This mirrors the Up case: at the last entry Down is not
                                    // consumed, so focus may leave the card.
                                    Key.DirectionDown -> if (focusIndex < sources.lastIndex) {
                                        focusIndex += 1
                                        true
                                    } else {
                                        false
                                    }
                                    else -> false
                                }
                            },
                            focusRequester = if (!localFirst) firstCardFocus else null,
                        ) {
                            // Only the content changes with focusIndex. The same Surface keeps
                            // focus while the user steps through the stack.
                            SourceCardContent(sources[focusIndex])
                        }

                        // Stack navigation hint: a chevron above/below the card + position counter.
                        if (sources.size > 1) {
                            // The ±30dp offsets place the chevrons outside the card, above and
                            // below it. Each one is drawn only when a further entry exists in that
                            // direction.
                            if (focusIndex > 0) {
                                StackChevron("⌃", Modifier.align(Alignment.TopCenter).offset(0.dp, (-30).dp))
                            }
                            if (focusIndex < sources.lastIndex) {
                                StackChevron("⌄", Modifier.align(Alignment.BottomCenter).offset(0.dp, 30.dp))
                            }
                            // This is a one-based position. For example, index 1 of two sources
                            // reads "2 / 2".
                            Text(
                                "${focusIndex + 1} / ${sources.size}",
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .offset(0.dp, 30.dp)
                                    .background(Color.White.copy(alpha = 0.07f), RoundedCornerShape(999.dp))
                                    .padding(horizontal = 9.dp, vertical = 2.dp),
                                style = androidx.tv.material3.MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }
            }
        }
    }
}

// Poster strip across the top, faded into the background.
@Composable
private fun CollageBackdrop(posters: List<String>) {
    // Draws nothing at all when there are no posters, leaving the plain background.
    if (posters.isEmpty()) return
    Box(Modifier.fillMaxWidth().height(260.dp)) {
        Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // At most nine posters are shown, and each has weight 1f. Fewer posters therefore get
            // wider tiles; three would each take about a third of the width minus the 10dp gaps.
            posters.take(9).forEach { url ->
                ShimmerAsyncImage(
                    url,
                    null,
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(6.dp)),
                )
            }
        }
        // This overlay covers the strip: 82% opaque background at the top, fully opaque at the
        // bottom. The posters stay dim and their lower edge melts into the screen.
        Box(
            Modifier
                .matchParentSize()
                .background(
                    Brush.verticalGradient(
                        0f to MaterialTheme.colorScheme.background.copy(alpha = 0.82f),
                        1f to MaterialTheme.colorScheme.background,
                    )
                )
        )
    }
}

/**
 * Draws an accent-coloured arrow glyph. Its placement comes entirely from the modifier the caller
 * passes in.
 */
@Composable
private fun StackChevron(glyph: String, modifier: Modifier) {
    Text(
        glyph,
        modifier = modifier,
        style = androidx.tv.material3.MaterialTheme.typography.titleLarge,
        color = Accent,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * Gives every source card the same fixed 376×300dp clickable frame. Because the fill and scale
 * never change, the focused card is marked only by a 4dp accent border.
 */
@Composable
private fun SourceCardSurface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    content: @Composable () -> Unit,
) {
    val cardShape = RoundedCornerShape(24.dp)
    Surface(
        onClick = onClick,
        modifier = modifier
            .size(CardWidth, CardHeight)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier),
        shape = ClickableSurfaceDefaults.shape(cardShape),
        // Card fills solid with the surface color, focused or not.
        colors = ClickableSurfaceDefaults.colors(
            containerColor = MaterialTheme.colorScheme.surface,
            focusedContainerColor = MaterialTheme.colorScheme.surface,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(4.dp, Accent),
                shape = cardShape,
            )
        )
    ) {
        // The caller's content fills the card's whole 376×300dp area.
        content()
    }
}

// One chooser source card: banner + icon + peeking posters + labels and stats.
@Composable
private fun SourceCardContent(source: ChooserSource) {
    // The banner is 132dp tall, and the label column fills the rest of the card below it.
    Column(Modifier.fillMaxSize()) {
        // Banner
        Box(
            Modifier
                .fillMaxWidth()
                .height(132.dp)
                .background(source.bannerBrush),
        ) {
            // The icon glyph is centred in the banner, over the source's gradient brush.
            Text(
                source.icon,
                Modifier.align(Alignment.Center),
                style = androidx.tv.material3.MaterialTheme.typography.displaySmall,
            )

            // Five peeking posters, hanging below the banner's bottom edge
            Row(
                Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp)
                    .offset(0.dp, 20.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            ) {
                // Each tile is 61.6dp wide and, at 2:3, 92.4dp tall. It is bottom-aligned in the
                // 132dp banner and shifted 20dp down, so it spans about 59.6dp to 152dp. Offset
                // does not change layout, so the label column still starts at 132dp.
                source.posters.take(5).forEach { url ->
                    ShimmerAsyncImage(
                        url,
                        null,
                        Modifier
                            .width(PeekTileWidth)
                            .aspectRatio(2f / 3f)
                            .clip(RoundedCornerShape(6.dp)),
                    )
                }
            }
        }

        // Labels + dynamic stats
        Column(
            Modifier
                .fillMaxSize()
                .padding(start = 24.dp, end = 24.dp, top = 34.dp, bottom = 22.dp),
        ) {
            // The 34dp top padding starts the text at 166dp, below the 152dp bottom edge of the
            // overhanging posters.
            Text(
                source.name,
                style = androidx.tv.material3.MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.ExtraBold,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                source.kind,
                style = androidx.tv.material3.MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Optional note (only the Local card sets one).
            if (source.note != null) {
                Spacer(Modifier.height(2.dp))
                Text(
                    source.note,
                    style = androidx.tv.material3.MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // This weighted spacer takes all the leftover height, so the stats row sits at the
            // bottom whether or not a note is shown.
            Spacer(Modifier.weight(1f))
            Row(horizontalArrangement = Arrangement.spacedBy(26.dp)) {
                val stats = source.stats
                // Counts are shown as plain integers, while the library size is passed through
                // formatBytes.
                Stat(stats.movieCount.toString(), "Movies")
                Stat(stats.showCount.toString(), "TV Shows")
                Stat(formatBytes(stats.totalBytes), "Library")
            }
        }
    }
}

/**
 * Shows a bold value above a smaller label. The label is uppercased on display, so "TV Shows"
 * appears as "TV SHOWS".
 */
@Composable
internal fun Stat(value: String, label: String) {
    // Start alignment left-aligns the value and the label within each stat.
    Column(horizontalAlignment = Alignment.Start) {
        Text(
            value,
            style = androidx.tv.material3.MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.ExtraBold,
        )
        Text(
            label.uppercase(),
            style = androidx.tv.material3.MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
