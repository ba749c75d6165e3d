/*
 * Adds one row per episode to a TV lazy list when the object is invoked with the list's scope, so
 * it can be passed wherever a list-content builder of type (TvLazyListScope) -> Unit is expected.
 * Each row finds its TVDB episode, reads the drive-availability snapshot for the offline flag, and
 * builds remembered click lambdas. It then draws either a kids card or a full card with stream
 * specs and an IMDb rating. Because the state holders' values are read inside each item, a change
 * to any of them recomposes the rows that read it.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.onFocusChanged
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import com.example.beam.ui.theme.LocalAccent
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.itemsIndexed

import com.example.beam.data.DriveAvailability
import com.example.beam.data.Episode
import com.example.beam.data.EpisodeRating
import com.example.beam.data.TvdbEpisode
import com.example.beam.data.TvdbEpisodes

internal class EpisodesListContent(
    private val episodes: List<Episode>,
    private val entryIndex: Int,
    private val entryFocus: FocusRequester,
    private val kids: Boolean,
    private val backdropUrl: String?,
    private val onEpisodeClick: (Episode) -> Unit,
    private val onEpisodeLongClick: (Episode) -> Unit,
    private val specsFor: (Episode) -> List<String>,
    private val ratingsByTitle: Boolean,
    private val tvdbSeason: MutableState<Map<Int, TvdbEpisode>>,
    private val tvdbAbsolute: MutableState<Map<Int, TvdbEpisode>>,
    private val driveAvail: State<DriveAvailability.Snapshot>,
    private val imdbTitleRatings: MutableState<Map<String, EpisodeRating>>,
    private val imdbRatings: MutableState<Map<Int, EpisodeRating>>,
) : (TvLazyListScope) -> Unit {
    /**
     * Must run inside a lazy list's content block, since it only emits items through the given
     * scope.
     */
    override fun invoke(listScope: TvLazyListScope) {
        with(listScope) {
            // The index i is used only to give the row at entryIndex the focus requester. Every
            // other row gets a plain Modifier, so no row has the requester if entryIndex is
            // outside the list.
            itemsIndexed(episodes) { i, ep ->
                val rowMod =
                    if (i == entryIndex) Modifier.focusRequester(entryFocus) else Modifier
                // TVDB episode by season numbering, falling back to the
                // absolute numbering when the season map has no match.
                val tvdbEp =
                    TvdbEpisodes.merge(
                        tvdbSeason.value,
                        ep.number,
                        ep.endNumber,
                    ) ?: TvdbEpisodes.merge(
                        tvdbAbsolute.value,
                        ep.number,
                        ep.endNumber,
                    )
                // Kids rows take the backdrop URL but never call specsFor or look up a rating.
                if (kids) {
                    val offline = driveAvail.value.isOffline(ep.megaNode)
                    // Keyed on both the callback and the episode, so the same lambda instance
                    // survives recomposition until either one changes. A fresh lambda every time
                    // would hand the card new parameters on each pass.
                    val onClick = remember(onEpisodeClick, ep) { { onEpisodeClick(ep) } }
                    val onLongClick =
                        remember(onEpisodeLongClick, ep) { { onEpisodeLongClick(ep) } }
                    KidsEpisodeCard(
                        episode = ep,
                        backdropUrl = backdropUrl,
                        tvdbEpisode = tvdbEp,
                        offline = offline,
                        modifier = rowMod,
                        onClick = onClick,
                        onLongClick = onLongClick,
                    )
                } else {
                    // Called on every composition of a non-kids row, with no caching here.
                    val specs = specsFor(ep)
                    // Title-keyed ratings: the first '/'-separated title part
                    // whose lowercase letters-and-digits key has a rating.
                    val rating =
                        if (ratingsByTitle) {
                            val m = imdbTitleRatings.value
                            val tk = ep.title
                            // An empty map or a null title gives no rating without splitting
                            // anything.
                            if (m.isEmpty() || tk == null) {
                                null
                            } else {
                                // For example, "Pilot / The Return" splits into "Pilot " and " The
                                // Return", which give the keys "pilot" and "thereturn". If only
                                // "thereturn" is in the map, its rating is used. If both are
                                // present, the earlier part wins.
                                tk.split('/')
                                    .firstNotNullOfOrNull { tok ->
                                        val k = tok.lowercase().filter { it.isLetterOrDigit() }
                                        // A part made only of spaces or punctuation reduces to an
                                        // empty key and is skipped rather than looked up.
                                        if (k.isEmpty()) null else m[k]
                                    }
                            }
                        } else {
                            // Only ep.number is used, so an episode spanning several numbers gets
                            // the rating stored for its first number.
                            imdbRatings.value[ep.number]
                        }
                    // Same offline lookup as the kids branch, because both card types show it.
                    val offline = driveAvail.value.isOffline(ep.megaNode)
                    val onClick = remember(onEpisodeClick, ep) { { onEpisodeClick(ep) } }
                    val onLongClick =
                        remember(onEpisodeLongClick, ep) { { onEpisodeLongClick(ep) } }
                    EpisodeCard(
                        episode = ep,
                        specs = specs,
                        tvdbEpisode = tvdbEp,
                        imdbRating = rating,
                        offline = offline,
                        modifier = rowMod,
                        onClick = onClick,
                        onLongClick = onLongClick,
                    )
                }
            }
        }
    }
}

/** A full episode row: EpisodeCardContent in a focusable card; [offline] shows the unavailable notice. */
@Composable
private fun EpisodeCard(episode: Episode, specs: List<String>, tvdbEpisode: TvdbEpisode?, imdbRating: EpisodeRating?, offline: Boolean,
                        modifier: Modifier, onClick: () -> Unit, onLongClick: () -> Unit) {
    val focused = remember { mutableStateOf(false) }
    Surface(onClick = onClick, onLongClick = onLongClick, modifier = modifier.fillMaxWidth().onFocusChanged { focused.value = it.hasFocus },
        shape = ClickableSurfaceDefaults.shape(CardShape), scale = ClickableSurfaceDefaults.scale(focusedScale = 1f), border = focusRing(CardShape),
        colors = ClickableSurfaceDefaults.colors(containerColor = EpsSurface, focusedContainerColor = EpsSurface)) {
        EpisodeCardContent(episode, tvdbEpisode, specs, offline, imdbRating, focused)
    }
}

/** A kids episode row: the kids card body (thumbnail, pill, title) in a focusable card. */
@Composable
private fun KidsEpisodeCard(episode: Episode, backdropUrl: String?, tvdbEpisode: TvdbEpisode?, offline: Boolean,
                            modifier: Modifier, onClick: () -> Unit, onLongClick: () -> Unit) {
    val focused = remember { mutableStateOf(false) }
    Surface(onClick = onClick, onLongClick = onLongClick, modifier = modifier.fillMaxWidth().onFocusChanged { focused.value = it.hasFocus },
        shape = ClickableSurfaceDefaults.shape(KidsCardShape), scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f), border = focusRing(KidsCardShape)) {
        KidsEpisodeCard(episode, backdropUrl, tvdbEpisode, offline, LocalAccent.current, focused.value)
    }
}
