/*
 * The detail page of a film or show, built from its pieces: the list is DetailScreenLazyContent
 * (hero, file, seasons, cast, collection and director rails, similar titles), the hero draws
 * DetailMetaContent, HeroOverview, DetailProgressBar and DetailActionButtons, the backdrop fades
 * through entranceAnimation by the DimStageThreshold stage, Back runs DetailScreenBackAction and
 * detailBackActionEffect, and a return to the page brings the last rail back (restoreRailFocus)
 * or focuses Play (FocusPlayOnce). The pieces it draws are in DetailScreenParts.kt.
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
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.AppNavigationMenuAction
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

/** The detail page; parameters in DetailScreenContent's order, which AppNavigationDetailEntry passes. */
@Composable
fun DetailScreen(
    backdropUrl: String?, title: String, logoUrl: String?, kicker: String?, metaParts: List<String>, rating: Double?,
    imdbRating: Double?, rtRating: Int?, metascore: Int?, rated: String?, awards: String?, awardSummary: String?,
    localCert: String?, localCertCountry: String?, subgenres: List<String>, airing: Airing?, director: String?,
    writer: String?, released: String?, quality: String?, overview: String?, genres: List<String>, cast: List<CastMember>,
    hasProgress: Boolean, resumeMs: Long, durationMs: Long, isWatched: Boolean, fileName: String?, fileSize: Long?,
    analyzedRows: List<Pair<String, String>>, onPlay: () -> Unit, onPlayWith: () -> Unit, playEnabled: Boolean,
    sourceBadge: String?, onMarkWatched: () -> Unit, onMarkUnwatched: () -> Unit, onFixMatch: (() -> Unit)?,
    onCastClick: (CastMember) -> Unit, tvShow: TvShow?, seasons: List<Season>, onSeasonClick: (Season) -> Unit,
    onSeasonLongClick: (Season) -> Unit, collectionRail: Pair<String, List<ContinueItem>>?,
    directorRail: Pair<String, List<ContinueItem>>?, similarItems: List<ContinueItem>,
    onSimilarClick: (ContinueItem) -> Unit, onSimilarLongClick: (ContinueItem) -> Unit,
) {
    val columnState = rememberTvLazyListState()
    val seasonsEntry = rememberRailEntry(); val castEntry = rememberRailEntry(); val collectionEntry = rememberRailEntry()
    val directorEntry = rememberRailEntry(); val similarEntry = rememberRailEntry()
    val actionEntry = rememberFocusEntry()
    val playFocus = remember { FocusRequester() }
    val railReturnFocus = remember { FocusRequester() }
    val heroFocused = remember { mutableStateOf(false) }
    val logoFailed = remember(logoUrl) { mutableStateOf(false) }
    val showOverview = remember { mutableStateOf(false) }
    // Kept across the trip to the player or another detail page: "play" or the key of the rail clicked.
    val returnRailKey = rememberSaveable { mutableStateOf<Any?>(null) }
    val focusedOnce = rememberSaveable { mutableStateOf(false) }
    val focusedRail = remember { mutableStateOf<Any?>(null) }
    val pendingReturn = remember { mutableStateOf(returnRailKey.value.takeIf { it is String && it != "play" }) }
    val backActionRail = remember { mutableStateOf<Any?>(null) }
    val backActionSeq = remember { mutableIntStateOf(0) }
    val snappingReturn = remember { booleanArrayOf(pendingReturn.value != null) }
    val heroHeight = LocalConfiguration.current.screenHeightDp * 0.8f
    val heroPx = with(LocalDensity.current) { heroHeight.dp.toPx() }
    val dimStage = remember { derivedStateOf(DimStageThreshold(columnState, (heroPx * 0.5f).toInt(), (heroPx * 0.2f).toInt(), heroFocused)) }
    val veilAlpha = remember { Animatable(0.35f) }; val heroVisibility = remember { Animatable(1f) }
    val chipsAlpha = remember { Animatable(1f) }; val topEdgeAlpha = remember { Animatable(0f) }; val topBandAlpha = remember { Animatable(0f) }
    LaunchedEffect(dimStage.value) {
        val stage = dimStage.value
        entranceAnimation(this, snappingReturn, veilAlpha, listOf(0.35f, 0.7f, 0.9f)[stage], heroVisibility, if (stage == 2) 0f else 1f,
            chipsAlpha, if (stage == 0) 1f else 0f, topEdgeAlpha, if (stage == 0) 0f else 1f, topBandAlpha, if (stage == 2) 1f else 0f)
    }
    // Item keys in DetailScreenLazyContent's order, to find the rail a return goes back to.
    val itemKeys = buildList {
        add("hero")
        if (tvShow != null && fileName != null) add("file")
        if (tvShow != null) add("seasons")
        if (cast.isNotEmpty()) add("cast")
        if (tvShow == null && fileName != null) add("file")
        if (collectionRail?.second?.isNotEmpty() == true) add("rail:collection")
        if (directorRail?.second?.isNotEmpty() == true) add("rail:director")
        if (similarItems.isNotEmpty()) add("similar")
    }
    LaunchedEffect(itemKeys) {
        val pending = pendingReturn.value ?: return@LaunchedEffect
        restoreRailFocus(itemKeys.indexOfFirst { it == pending || it == "rail:$pending" }, snappingReturn, columnState, railReturnFocus, pendingReturn)
    }
    LaunchedEffect(Unit) {
        if (pendingReturn.value != null) return@LaunchedEffect
        if (returnRailKey.value == "play") DetailScreenFocusAction(playFocus, 0)() else with(FocusPlayOnce(focusedOnce, playFocus)) { invoke() }
    }
    BackHandler(enabled = !heroFocused.value && !showOverview.value) {
        val rail = focusedRail.value
        // A rail counts as moved when its focus or its scroll left the first card (AppNavigationMenuAction 6).
        @Suppress("UNCHECKED_CAST")
        val scrolled = AppNavigationMenuAction(focusedRail as MutableState<String?>, seasonsEntry, castEntry, collectionEntry,
            directorEntry, similarEntry)() as Boolean
        if (scrolled) pendingReturn.value = rail
        DetailScreenBackAction(if (scrolled) 1 else 0, pendingReturn, backActionRail, backActionSeq)()
    }
    LaunchedEffect(backActionSeq.intValue) {
        detailBackActionEffect(this, columnState, backActionSeq, backActionRail, seasonsEntry, castEntry, collectionEntry,
            directorEntry, similarEntry, actionEntry, playFocus, heroFocused)
    }
    val hasExtendedInfo = listOf(director, writer, released, awards).any { !it.isNullOrBlank() }
    val content = DetailScreenLazyContent(tvShow, cast, collectionRail, directorRail, similarItems, heroHeight, heroVisibility,
        genres, subgenres, chipsAlpha, heroFocused, airing, kicker, playEnabled, sourceBadge, title, logoUrl, logoFailed, metaParts,
        rating, imdbRating, rtRating, metascore, rated, localCert, localCertCountry, quality, overview, hasExtendedInfo, showOverview,
        actionEntry, hasProgress, resumeMs, durationMs, returnRailKey, onPlay, playFocus, onPlayWith, isWatched, onMarkUnwatched,
        onMarkWatched, onFixMatch, fileName, fileSize, analyzedRows, seasonsEntry, seasons, onSeasonClick, onSeasonLongClick,
        railReturnFocus, focusedRail, pendingReturn, castEntry, onCastClick, collectionEntry, directorEntry, onSimilarClick,
        onSimilarLongClick, similarEntry)
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        if (backdropUrl != null) ShimmerAsyncImage(backdropUrl, null, Modifier.fillMaxSize())
        Box(Modifier.fillMaxSize().drawBehind { drawRect(Color.Black.copy(alpha = veilAlpha.value)); DetailScreenLambda.instance6(this) })
        Box(Modifier.fillMaxWidth().height(140.dp).graphicsLayer { alpha = topEdgeAlpha.value }
            .background(Brush.verticalGradient(listOf(Color.Black, Color.Transparent))))
        TvLazyColumn(Modifier.fillMaxSize(), state = columnState, pivotOffsets = PagePivot) { content(this) }
        Text(title, Modifier.padding(horizontal = 48.dp, vertical = 20.dp).graphicsLayer { alpha = topBandAlpha.value },
            style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
        if (showOverview.value) OverviewSheet(title, logoUrl, overview, director, writer, released, awardSummary ?: awards) { showOverview.value = false }
    }
}

