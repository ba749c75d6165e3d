/*
 * Registers the detail screen's lazy-column items into a TvLazyListScope from a bundle of
 * precomputed values, state holders and callbacks. Invoking the object adds the items in a fixed
 * order. The hero always comes first and the tail always comes last. The file, seasons, cast,
 * collection, director and similar items are added only when their data is present. All rails
 * share railReturnFocus, focusedRail and pendingReturn through railRowModifier, each under its own
 * rail key. Clicks in the similar rail also write returnRailKey, so focus can be routed back to
 * that rail.
 */
package com.example.beam.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.items
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.example.beam.data.Airing
import com.example.beam.ui.components.ContinueRail
import com.example.beam.ui.components.FocusEntry
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.components.RailPivot

import kotlin.Pair
import kotlin.Triple

/**
 * The [TvLazyColumn] body of the detail screen: hero, file info, seasons, cast,
 * collection and director rails, similar titles and a tail item.
 */
internal class DetailScreenLazyContent(
    val tvShow: com.example.beam.data.TvShow?,
    val cast: List<com.example.beam.data.CastMember>,
    val collectionRail: Pair<String, List<com.example.beam.data.ContinueItem>>?,
    val directorRail: Pair<String, List<com.example.beam.data.ContinueItem>>?,
    val similarItems: List<com.example.beam.data.ContinueItem>,
    val heroHeight: Float,
    val heroVisibility: Animatable<Float, AnimationVector1D>,
    val genres: List<String>,
    val subgenres: List<String>,
    val chipsAlpha: Animatable<Float, AnimationVector1D>,
    val heroFocused: MutableState<Boolean>,
    val airing: Airing?,
    val kicker: String?,
    val playEnabled: Boolean,
    val sourceBadge: String?,
    val title: String,
    val heroLogo: String?,
    val logoFailed: MutableState<Boolean>,
    val metaParts: List<String>,
    val rating: Double?,
    val imdbRating: Double?,
    val rtRating: Int?,
    val metascore: Int?,
    val rated: String?,
    val localCert: String?,
    val localCertCountry: String?,
    val quality: String?,
    val heroText: String?,
    val hasExtendedInfo: Boolean,
    val showOverview: MutableState<Boolean>,
    val actionEntry: FocusEntry,
    val hasProgress: Boolean,
    val resumeMs: Long,
    val durationMs: Long,
    val returnRailKey: MutableState<Any?>,
    val onPlay: () -> Unit,
    val playFocus: FocusRequester,
    val onPlayWith: () -> Unit,
    val isWatched: Boolean,
    val onMarkUnwatched: () -> Unit,
    val onMarkWatched: () -> Unit,
    val onFixMatch: (() -> Unit)?,
    val fileName: String?,
    val fileSize: Long?,
    val analyzedRows: List<Pair<String, String>>,
    val seasonsEntry: RailEntry,
    val seasons: List<com.example.beam.data.Season>,
    val onSeasonClick: (com.example.beam.data.Season) -> Unit,
    val onSeasonLongClick: (com.example.beam.data.Season) -> Unit,
    val railReturnFocus: FocusRequester,
    val focusedRail: MutableState<Any?>,
    val pendingReturn: MutableState<Any?>,
    val castEntry: RailEntry,
    val onCastClick: (com.example.beam.data.CastMember) -> Unit,
    val collectionEntry: RailEntry,
    val directorEntry: RailEntry,
    val onSimilarClick: (com.example.beam.data.ContinueItem) -> Unit,
    val onSimilarLongClick: (com.example.beam.data.ContinueItem) -> Unit,
    val similarEntry: RailEntry
) : (TvLazyListScope) -> Unit {
    // Every item key is a fixed string, and "file" is used in two branches that can never both
    // run, so keys stay unique within the list.
    override fun invoke(scope: TvLazyListScope) {
        scope.item(key = "hero") {
            HeroItemContent(
                heroHeight = heroHeight,
                heroVisibility = heroVisibility,
                genres = genres,
                subgenres = subgenres,
                chipsAlpha = chipsAlpha,
                heroFocused = heroFocused,
                airing = airing,
                kicker = kicker,
                playEnabled = playEnabled,
                sourceBadge = sourceBadge,
                title = title,
                heroLogo = heroLogo,
                logoFailed = logoFailed,
                metaParts = metaParts,
                rating = rating,
                imdbRating = imdbRating,
                rtRating = rtRating,
                metascore = metascore,
                rated = rated,
                localCert = localCert,
                localCertCountry = localCertCountry,
                quality = quality,
                heroText = heroText,
                hasExtendedInfo = hasExtendedInfo,
                showOverview = showOverview,
                actionEntry = actionEntry,
                hasProgress = hasProgress,
                resumeMs = resumeMs,
                durationMs = durationMs,
                returnRailKey = returnRailKey,
                onPlay = onPlay,
                playFocus = playFocus,
                onPlayWith = onPlayWith,
                isWatched = isWatched,
                onMarkUnwatched = onMarkUnwatched,
                onMarkWatched = onMarkWatched,
                onFixMatch = onFixMatch
            )
        }
        // The null checks below narrow this local copy, which lets the seasons lambda capture a
        // non-null TvShow.
        val show = tvShow
        // When a show exists, the file item comes directly after the hero. When there is no show,
        // it is added after the cast rail instead.
        if (show != null && fileName != null) {
            scope.item(key = "file") {
                FileDetailsContent(
                    name = fileName,
                    size = fileSize,
                    specs = analyzedRows
                )
            }
        }
        // The seasons item depends only on the show being present. It is added even when seasons
        // is empty, and the list is handed over unchanged.
        if (show != null) {
            scope.item(key = "seasons") {
                SeasonsRailItem(
                    show = show,
                    seasonsEntry = seasonsEntry,
                    seasons = seasons,
                    returnRailKey = returnRailKey,
                    onSeasonClick = onSeasonClick,
                    onSeasonLongClick = onSeasonLongClick,
                    railReturnFocus = railReturnFocus,
                    focusedRail = focusedRail,
                    pendingReturn = pendingReturn
                )
            }
        }
        // The header spacing depends on whether a show exists. Without one, the cast title gets
        // 8dp above and 10dp below; with one, it gets 16dp on both sides.
        if (cast.isNotEmpty()) {
            scope.item(key = "cast") {
                Text(
                    text = "Cast",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier
                        .padding(horizontal = 48.dp)
                        .padding(
                            top = if (tvShow == null) 8.dp else 16.dp,
                            bottom = if (tvShow == null) 10.dp else 16.dp
                        )
                )
                // Scroll state comes from castEntry, so it is held outside this item. The "cast"
                // rail modifier is applied before the entry's own row modifier.
                TvLazyRow(
                    state = castEntry.state,
                    modifier = railRowModifier(railReturnFocus, focusedRail, pendingReturn, "cast")
                        .then(castEntry.rowModifier()),
                    contentPadding = PaddingValues(horizontal = 48.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    pivotOffsets = RailPivot
                ) {
                    // Actor ids are the item keys, so each id must be unique within cast. Cast
                    // clicks go straight to onCastClick without setting returnRailKey.
                    items(items = cast) { actor ->
                        PersonCard(actor = actor, onClick = { onCastClick(actor) }, castEntry.itemModifier(cast.indexOf(actor), cast.lastIndex))
                    }
                }
            }
        }
        // Without a show, the file item follows the cast rail.
        if (show == null && fileName != null) {
            scope.item(key = "file") {
                FileDetailsContent(
                    name = fileName,
                    size = fileSize,
                    specs = analyzedRows
                )
            }
        }
        // Collection and director rails become (key, rail, entry) triples in that fixed order, and
        // null rails are dropped. The entry can still be null when the rail is not.
        listOfNotNull(
            collectionRail?.let { Triple("collection", it, collectionEntry) },
            directorRail?.let { Triple("director", it, directorEntry) }
        ).forEach { (railKey, rail, entry) ->
            if (rail.second.isNotEmpty()) {
                // A rail whose list is empty adds no item. For example, directorRail = ("name",
                // emptyList()) produces nothing, while a one-show list produces the item
                // "rail:director".
                scope.item(key = "rail:$railKey") {
                    DetailScreenRailContent(
                        rail = rail,
                        railKey = railKey,
                        entry = entry,
                        returnRailKey = returnRailKey,
                        onSimilarClick = onSimilarClick,
                        onSimilarLongClick = onSimilarLongClick,
                        railReturnFocus = railReturnFocus,
                        focusedRail = focusedRail,
                        pendingReturn = pendingReturn
                    )
                }
            }
        }
        if (similarItems.isNotEmpty()) {
            scope.item(key = "similar") {
                Column {
                    Spacer(Modifier.height(48.dp))
                    // The similar rail sits below a 48dp spacer and uses the "similar" key for its
                    // focus modifier.
                    ContinueRail(
                        "More from your library",
                        similarItems,
                        { item ->
                            returnRailKey.value = "similar"
                            // returnRailKey is set to "similar" before onSimilarClick runs, so the
                            // key is already in place when the click is handled. Long clicks pass
                            // through without setting it.
                            onSimilarClick(item)
                        },
                        onSimilarLongClick,
                        railEntry = similarEntry,
                        modifier = railRowModifier(railReturnFocus, focusedRail, pendingReturn, "similar")
                    )
                }
            }
        }
        // The tail item is always appended last and reuses one shared content lambda.
        scope.item(key = "tail", content = ComposableSingletonsLoginScreenKtLambda3.lambda2)
    }
}
