/*
 * The pieces the detail page's list draws: the hero item (HeroItemContent), the action buttons
 * (ActionBtn), the rails' focus bookkeeping (railRowModifier, entryFor), the season tiles, the
 * cast card, the collection and director rails, and the overview sheet with its spec rows.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package com.example.beam.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.data.Airing
import com.example.beam.data.CastMember
import com.example.beam.data.ContinueItem
import com.example.beam.data.Season
import com.example.beam.data.TvShow
import com.example.beam.ui.components.CardBadge
import com.example.beam.ui.components.ContinueRail
import com.example.beam.ui.components.FocusEntry
import com.example.beam.ui.components.HeroOverview
import com.example.beam.ui.components.PagePivot
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.components.ResumeBar
import com.example.beam.ui.components.ShimmerAsyncImage
import com.example.beam.ui.components.UnavailableBadge
import com.example.beam.ui.components.rememberFocusEntry
import com.example.beam.ui.components.rememberRailEntry
import com.example.beam.ui.theme.Accent

/** The hero item: kicker and airing line, logo or title, meta line, genre chips, overview, progress and actions. */
@Composable
internal fun HeroItemContent(
    heroHeight: Float, heroVisibility: Animatable<Float, AnimationVector1D>, genres: List<String>, subgenres: List<String>,
    chipsAlpha: Animatable<Float, AnimationVector1D>, heroFocused: MutableState<Boolean>, airing: Airing?, kicker: String?,
    playEnabled: Boolean, sourceBadge: String?, title: String, heroLogo: String?, logoFailed: MutableState<Boolean>,
    metaParts: List<String>, rating: Double?, imdbRating: Double?, rtRating: Int?, metascore: Int?, rated: String?,
    localCert: String?, localCertCountry: String?, quality: String?, heroText: String?, hasExtendedInfo: Boolean,
    showOverview: MutableState<Boolean>, actionEntry: FocusEntry, hasProgress: Boolean, resumeMs: Long, durationMs: Long,
    returnRailKey: MutableState<Any?>, onPlay: () -> Unit, playFocus: FocusRequester, onPlayWith: () -> Unit, isWatched: Boolean,
    onMarkUnwatched: () -> Unit, onMarkWatched: () -> Unit, onFixMatch: (() -> Unit)?,
) {
    // The height is fixed at heroHeight dp, and the alpha is read from heroVisibility inside
    // graphicsLayer, so the hero fades as that animation runs. hasFocus is also true when only a
    // child holds focus, so heroFocused stays true while focus is on an action button or the
    // overview. Alignment.Bottom packs the content at the bottom, so any spare height ends up
    // above the kicker row.
    Column(
        Modifier.fillMaxWidth().height(heroHeight.dp).graphicsLayer { alpha = heroVisibility.value }
            .onFocusChanged { heroFocused.value = it.hasFocus }.padding(horizontal = 48.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.Bottom),
    ) {
        // Each part of this row is drawn only when its value is present. The unavailable badge
        // appears exactly when playEnabled is false, and the action row below receives the same
        // flag.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            kicker?.let { Text(it, color = Accent, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium) }
            airing?.let { Text(it.label, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium) }
            sourceBadge?.let { CardBadge(it) }
            if (!playEnabled) UnavailableBadge()
        }
        // The logo is tried first. When it fails, onError sets logoFailed, and later compositions
        // show the text title even though heroLogo has not changed. Because logoFailed belongs to
        // the caller, the fallback lasts as long as the caller keeps that state true.
        if (heroLogo != null && !logoFailed.value) {
            // The logo is fitted into a box 96 dp high and at most 440 dp wide, aligned to the
            // start so a narrow logo sits at the left edge.
            ShimmerAsyncImage(heroLogo, title, Modifier.height(96.dp).widthIn(max = 440.dp), contentScale = ContentScale.Fit,
                alignment = Alignment.CenterStart, onError = { logoFailed.value = true })
        } else {
            // A long title wraps onto a second line and then ends in an ellipsis.
            Text(title, style = MaterialTheme.typography.displaySmall, fontWeight = FontWeight.ExtraBold,
                color = MaterialTheme.colorScheme.onSurface, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        DetailMetaContent(metaParts, rating, imdbRating, rtRating, metascore, rated, localCert, localCertCountry, quality)
        // Null parts are dropped before the join. For example, headline "New episode" with a null
        // context gives just "New episode". When both are null the joined string is empty, and
        // takeIf removes the line.
        airing?.let { a -> listOfNotNull(a.headline, a.context).joinToString(" · ").takeIf { it.isNotBlank() }
            ?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) } }
        // distinct keeps the first occurrence of each genre, in order. For example, ["Drama",
        // "Crime"] plus ["Crime", "Heist"] gives ["Drama", "Crime", "Heist"].
        val chips = (genres + subgenres).distinct()
        // At most six chips are drawn. Their alpha comes from chipsAlpha, separate from
        // heroVisibility, so the chips can fade on their own.
        if (chips.isNotEmpty()) Row(Modifier.graphicsLayer { alpha = chipsAlpha.value }, Arrangement.spacedBy(8.dp)) { chips.take(6).forEach { CardBadge(it) } }
        // A null or blank overview is skipped. The HeroOverview callback sets showOverview, which
        // the caller reads to open the overview sheet.
        if (!heroText.isNullOrBlank()) Box(Modifier.widthIn(max = 760.dp)) { HeroOverview(heroText, hasExtendedInfo) { showOverview.value = true } }
        // The 420 dp slot is placed even when hasProgress is false. DetailProgressBar receives the
        // flag along with both durations.
        Box(Modifier.width(420.dp)) { DetailProgressBar(hasProgress, durationMs, resumeMs) }
        // actionEntry, playFocus and returnRailKey are passed straight through to the action row,
        // together with playEnabled and the watched callbacks.
        DetailActionButtons(actionEntry, hasProgress, resumeMs, durationMs, returnRailKey, onPlay, playFocus, playEnabled, onPlayWith,
            isWatched, onMarkUnwatched, onMarkWatched, onFixMatch)
    }
}

/** A pill button of the detail page's action row; a disabled one keeps focus and ignores clicks. */
@Composable
internal fun ActionBtn(text: String, primary: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier,
                       focusRequester: FocusRequester? = null, enabled: Boolean = true) {
    // A 50 percent corner radius turns any height into a full pill. The same shape is used for the
    // focus ring so that the ring follows the outline.
    val shape = RoundedCornerShape(50)
    // The Surface is given no enabled argument, so it stays focusable in every case; enabled only
    // reaches ActionBtnClick and ActionBtnContent. The primary button is white in both states,
    // while a secondary one goes from 12 to 30 percent white when focused.
    Surface(
        onClick = ActionBtnClick(enabled, onClick),
        modifier = if (focusRequester != null) modifier.focusRequester(focusRequester) else modifier,
        shape = ClickableSurfaceDefaults.shape(shape),
        colors = ClickableSurfaceDefaults.colors(containerColor = if (primary) Color.White else Color.White.copy(alpha = 0.12f),
            focusedContainerColor = if (primary) Color.White else Color.White.copy(alpha = 0.3f)),
        border = focusRing(shape),
    ) { with(ActionBtnContent(primary, enabled, text)) { invoke() } }
}

/** A rail row's modifier: records the focused rail and, while a return to [key] is pending, carries [railReturnFocus]. */
@Composable
internal fun railRowModifier(railReturnFocus: FocusRequester, focusedRail: MutableState<Any?>, pendingReturn: MutableState<Any?>, key: String): Modifier =
    (if (pendingReturn.value == key) Modifier.focusRequester(railReturnFocus) else Modifier).onFocusChanged {
        // railReturnFocus is attached only to the rail whose key matches pendingReturn, so with
        // unique keys it points at one rail at a time. On a focus loss the key is cleared only if
        // this rail is still the recorded one. This way a loss reported after another rail has
        // already claimed focusedRail does not wipe that rail's key.
        if (it.hasFocus) {
            focusedRail.value = key
            // Reaching the rail completes the return. Because pendingReturn is read during
            // composition, clearing it recomposes this rail without the focusRequester.
            if (pendingReturn.value == key) pendingReturn.value = null
        } else if (focusedRail.value == key) focusedRail.value = null
    }

/** The rail entry of the detail rail named [key] ("seasons", "cast", "collection", "director", "similar"), or null. */
internal fun entryFor(seasons: RailEntry, cast: RailEntry, collection: RailEntry, director: RailEntry, similar: RailEntry, key: Any?): RailEntry? =
    when (key) {
        "seasons" -> seasons
        "cast" -> cast
        "collection" -> collection
        "director" -> director
        "similar" -> similar
        else -> null
    }

/** The season tiles of the Seasons rail: poster (or numbered gradient), "Season N" and the watched share. */
internal fun TvLazyListScope.seasonTiles(
    seasons: List<Season>, seasonProgress: Map<Int, Float>, show: TvShow, seasonsEntry: RailEntry, returnRailKey: MutableState<Any?>,
    onSeasonClick: (Season) -> Unit, onSeasonLongClick: (Season) -> Unit,
) {
    // itemModifier receives each tile's index together with seasons.lastIndex. For example, with
    // three seasons it gets indices 0 to 2 and lastIndex 2.
    itemsIndexed(seasons) { i, season ->
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The tile is 118 by 177 dp, a 2:3 poster shape. The click goes through
            // seasonClickAction with returnRailKey and 0, and a long press goes through
            // seasonLongClickAction.
            KidsCardSurface(118.dp, 177.dp, seasonClickAction(onSeasonClick, season, returnRailKey, 0),
                seasonsEntry.itemModifier(i, seasons.lastIndex), onLongClick = seasonLongClickAction(onSeasonLongClick, season)) {
                // A season without its own poster uses the show's poster. The tile index is passed
                // along with the season.
                KidsSeasonCardContent(season.posterUrl ?: show.posterUrl, season, i)
            }
            // The progress map is keyed by season number, not by list position. A missing entry or
            // 0 hides the bar; for example, 0.5f draws a half-filled bar as wide as the tile.
            seasonProgress[season.number]?.takeIf { it > 0f }?.let { ResumeBar(it, Modifier.width(118.dp)) }
        }
    }
}

/** A cast card: the profile picture, the name and the character. */
@Composable
internal fun PersonCard(actor: CastMember, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The fixed 118 dp width makes the name and character lines ellipsize at the card's width.
    Column(modifier.width(118.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        KidsCardSurface(118.dp, 150.dp, onClick) {
            // A faint white fill sits behind the picture or the initial.
            Box(Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.08f)), contentAlignment = Alignment.Center) {
                // Without a profile picture, the first character of the name is shown; an empty
                // name gives empty text.
                if (actor.profileUrl != null) ShimmerAsyncImage(actor.profileUrl, actor.name, Modifier.fillMaxSize())
                else Text(actor.name.take(1), style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Text(actor.name, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The character line is left out when it is null.
        actor.character?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis) }
    }
}

/** The collection or director rail ("More from …"): SeasonEpisodesRailItem, under the names DetailScreenLazyContent passes. */
@Composable
internal fun TvLazyListItemScope.DetailScreenRailContent(
    rail: Pair<String, List<ContinueItem>>, railKey: String, entry: RailEntry, returnRailKey: MutableState<Any?>,
    onSimilarClick: (ContinueItem) -> Unit, onSimilarLongClick: (ContinueItem) -> Unit, railReturnFocus: FocusRequester,
    focusedRail: MutableState<Any?>, pendingReturn: MutableState<Any?>,
) = SeasonEpisodesRailItem(rail, railKey, returnRailKey, { onSimilarClick(it as ContinueItem) }, { onSimilarLongClick(it as ContinueItem) },
    entry, railReturnFocus, focusedRail, pendingReturn)

/** The overview sheet over the page: OverviewSheetBodyLambda on a scrim, holding focus until Close or Back. */
@Composable
internal fun OverviewSheet(title: String, logoUrl: String?, overview: String?, director: String?, writer: String?,
                           released: String?, awards: String?, onDismiss: () -> Unit) {
    // While the sheet is in composition, Back calls onDismiss.
    BackHandler(onBack = onDismiss)
    // The alpha byte CC makes the black scrim about 80 percent opaque. Because exit returns
    // FocusRequester.Cancel, D-pad moves cannot take focus out of this group, so focus stays in
    // the sheet until it is dismissed.
    Box(Modifier.fillMaxSize().background(Color(0xCC000000)).focusProperties { exit = { FocusRequester.Cancel } }.focusGroup(),
        contentAlignment = Alignment.Center) {
        // The body is composed in place by invoking it with the current composer and 0. Its
        // argument order differs from this function's parameters: logoUrl comes before title, and
        // onDismiss is third.
        OverviewSheetBodyLambda(logoUrl, title, onDismiss, overview, director, writer, released, awards).invoke(currentComposer, 0)
    }
}

/** A label and its value on one line: the overview sheet's Director, Writer, Released and Awards. */
@Composable
fun SpecDetailRow(label: String, code: String) {
    // Top alignment keeps the label level with the first line when the value wraps.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.Top) {
        // The fixed 110 dp label width lines up the values of every row in one column.
        Text(label, Modifier.width(110.dp), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // The value has no line limit, so long text such as awards wraps instead of being cut off.
        Text(code, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface)
    }
}
