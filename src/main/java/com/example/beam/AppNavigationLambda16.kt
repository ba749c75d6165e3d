/*
 * Supplies three composable bodies, chosen by the mode that each constructor sets. Mode 0 renders
 * a scan progress screen from a ScanProgress.State. Mode 1 crossfades a TV show list on a Boolean
 * loading state. Mode 2 renders one season poster card inside a TV lazy list. Every constructor
 * writes into the same shared fields, so a field's real type depends on the mode, and each use
 * casts it back. The generic four-argument invoke sends modes 0 and 1 to the typed navigation
 * overload and handles mode 2 itself.
 */
package com.example.beam

import android.content.Context

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import coil.util._Calls
import coil.util._Logs
import coil.util.`_Logs$$ExternalSyntheticOutline0`

import com.example.beam.data.ScanProgress
import com.example.beam.data.Season
import com.example.beam.data.TvShow
import com.example.beam.ui.components.HubComponentsKt
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.screens.`DetailScreenKt$DetailScreen$9$4$1$2$1$1$1$1$2$1`
import com.example.beam.ui.screens.`DetailScreenKt$DetailScreen$9$4$1$2$1$1$1$1$3$1`

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.JobSupportKt

import okio.Utf8

class AppNavigationLambda16 : Lambda<Any?>, Function4<Any?, Any?, Any?, Any?, Any?> {
    // Selects the body: 0 scan progress screen, 1 TV show list, 2 season rail item.
    @JvmField val mode: Int
    /**
     * Mode 1 reads its value as the Boolean crossfade target. Mode 0 passes it into the finish
     * callback, and mode 2 passes it into the season select callback and uses it as a remember
     * key.
     */
    @JvmField val linkModeDelegate: MutableState<*>
    /**
     * Holds a CoroutineScope in mode 0 and a List in modes 1 and 2. In mode 2 that list is the
     * seasons, indexed by rail position.
     */
    @JvmField val coroutineScope: Any?
    @JvmField val navController: Any?
    @JvmField val context: Any?
    @JvmField val allLocalMoviesDelegate: Any?
    @JvmField val scanStateDelegate: Any?
    @JvmField val allLocalTvShowsDelegate: Any?
    @JvmField val linkOnlineDelegate: Any?

    constructor(
        linkModeDelegate: MutableState<*>,
        coroutineScope: List<*>,
        navController: NavHostController,
        context: Map<*, *>,
        allLocalMoviesDelegate: MutableState<*>,
        scanStateDelegate: SnapshotStateList<*>,
        allLocalTvShowsDelegate: MutableState<*>,
        linkOnlineDelegate: MutableState<*>
    ) : super(4) {
        // In mode 1, coroutineScope holds a List and context holds a Map. invoke casts them back
        // to exactly those types, so passing arguments in another order fails at run time with a
        // ClassCastException.
        this.mode = 1
        this.linkModeDelegate = linkModeDelegate
        this.coroutineScope = coroutineScope
        this.navController = navController
        this.context = context
        this.allLocalMoviesDelegate = allLocalMoviesDelegate
        this.scanStateDelegate = scanStateDelegate
        this.allLocalTvShowsDelegate = allLocalTvShowsDelegate
        this.linkOnlineDelegate = linkOnlineDelegate
    }

    constructor(
        coroutineScope: List<*>,
        context: Map<*, *>,
        navController: TvShow,
        scanStateDelegate: RailEntry,
        allLocalMoviesDelegate: List<*>,
        linkModeDelegate: MutableState<*>,
        allLocalTvShowsDelegate: Function1<*, *>,
        linkOnlineDelegate: Function1<*, *>
    ) : super(4) {
        // In mode 2 the fields hold, in turn, the season list, the progress map keyed by season
        // number, the show, the rail entry, the list whose last index bounds the rail, the
        // selection state, and the select and long-click callbacks.
        this.mode = 2
        this.coroutineScope = coroutineScope
        this.context = context
        this.navController = navController
        this.scanStateDelegate = scanStateDelegate
        this.allLocalMoviesDelegate = allLocalMoviesDelegate
        this.linkModeDelegate = linkModeDelegate
        this.allLocalTvShowsDelegate = allLocalTvShowsDelegate
        this.linkOnlineDelegate = linkOnlineDelegate
    }

    constructor(
        coroutineScope: CoroutineScope,
        context: Context,
        navController: NavHostController,
        scanStateDelegate: State<*>,
        linkModeDelegate: MutableState<*>,
        allLocalMoviesDelegate: MutableState<*>,
        allLocalTvShowsDelegate: MutableState<*>,
        linkOnlineDelegate: MutableState<*>
    ) : super(4) {
        // scanStateDelegate must hold a State whose value is a ScanProgress.State, or the casts in
        // invoke throw. The other fields are the objects that the finish and back callbacks close
        // over.
        this.mode = 0
        this.coroutineScope = coroutineScope
        this.context = context
        this.navController = navController
        this.scanStateDelegate = scanStateDelegate
        this.linkModeDelegate = linkModeDelegate
        this.allLocalMoviesDelegate = allLocalMoviesDelegate
        this.allLocalTvShowsDelegate = allLocalTvShowsDelegate
        this.linkOnlineDelegate = linkOnlineDelegate
    }

    /**
     * Only the four-argument invoke calls this, and only for modes 0 and 1. contentScope and entry
     * are accepted but never read here.
     */
    fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer) {
        when (mode) {
            0 -> {
                val state = scanStateDelegate as State<*>
                // Every field is read through state.value. These are snapshot reads of one State,
                // so the body recomposes as the scan advances.
                val running = (state.value as ScanProgress.State).running
                val phase = (state.value as ScanProgress.State).phase
                val done = (state.value as ScanProgress.State).done
                val total = (state.value as ScanProgress.State).total
                val current = (state.value as ScanProgress.State).current
                composer.startReplaceableGroup(1766342353)
                val scope = this.coroutineScope as CoroutineScope
                val scopeChanged = composer.changedInstance(scope)
                val context = this.context as Context
                val contextChanged = scopeChanged or composer.changedInstance(context)
                val controller = this.navController as NavHostController
                val invalid = contextChanged or composer.changedInstance(controller)
                var finish = composer.rememberedValue()
                // The finish callback is kept across recompositions. It is rebuilt only when the
                // scope, context or controller differs by identity, or when nothing has been
                // remembered yet. The four MutableState delegates are captured but are not keys.
                if (invalid || finish === Composer.Empty) {
                    finish = `AppNavigationKt$AppNavigation$25$3$1$5$1$1`(
                        controller, scope, context, linkModeDelegate,
                        allLocalMoviesDelegate as MutableState<*>,
                        allLocalTvShowsDelegate as MutableState<*>,
                        linkOnlineDelegate as MutableState<*>, 1
                    )
                    composer.updateRememberedValue(finish)
                }
                val onDone = finish as Function0<Unit>
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(1766342963)
                val backChanged = composer.changedInstance(controller)
                val rememberedBack = composer.rememberedValue()
                // The back callback follows the same rule, keyed on the controller alone. The
                // helper's result is used when the controller instance changed or the slot is
                // empty; otherwise the remembered value is reused.
                val onBack = (if (backChanged || rememberedBack === Composer.Empty)
                    `_Logs$$ExternalSyntheticOutline0`.m(controller, 14, composer) else rememberedBack) as Function0<Unit>
                composer.endReplaceableGroup()
                _Logs.ScanProgressScreen(running, phase, done, total, current, onDone, onBack, composer, 0)
            }
            else -> {
                // In mode 1 the content lambda is built fresh on every composition from the stored
                // list, controller, map and state fields. The Boolean read here decides which
                // state the crossfade shows.
                val loading = (linkModeDelegate.value as Boolean)
                val content = `AppNavigationKt$AppNavigation$25$3$1$19$1`(
                    coroutineScope as List<*>,
                    navController as NavHostController,
                    context as Map<*, *>,
                    allLocalMoviesDelegate as MutableState<*>,
                    scanStateDelegate as SnapshotStateList<*>,
                    allLocalTvShowsDelegate as MutableState<*>,
                    linkOnlineDelegate as MutableState<*>
                )
                JobSupportKt.Crossfade(
                    loading, null, null, "tvShowsLoading",
                    Utf8.composableLambda(composer, -1416879612, content), composer, 27648, 6
                )
            }
        }
    }

    /**
     * Modes 0 and 1 receive the animated scope, the back stack entry, the composer and the changed
     * flags. Mode 2 receives the list item scope, the item index, the composer and the changed
     * flags.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val unit = Unit
        return when (mode) {
            0 -> {
                val contentScope = p1 as AnimatedContentScope
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                (p4 as Number).toInt()
                // The flags in p4 are cast and then dropped. A non-Number there throws, but these
                // navigation bodies never skip on the flags.
                invoke(contentScope, entry, composer)
                unit
            }
            1 -> {
                val contentScope = p1 as AnimatedContentScope
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                (p4 as Number).toInt()
                invoke(contentScope, entry, composer)
                unit
            }
            else -> {
                val itemScope = p1 as TvLazyListItemScope
                val index = (p2 as Number).toInt()
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                // Bits 1 and 2 carry the caller's verdict on itemScope. When the caller gave none
                // (changed & 6 is 0), the composer compares itemScope itself and adds 4 if it
                // differs or 2 if not. Bits 4 and 5 do the same for the index, with 32 and 16.
                var dirty = if ((changed and 6) == 0) {
                    (if (composer.changed(itemScope)) 4 else 2) or changed
                } else {
                    changed
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                // Skipping needs bits 1, 4 and 7 set and bit 0 clear. For example, changed 128
                // with both inputs unchanged gives 128 | 2 | 16 = 146, so a skipping composer
                // jumps past the card. Changed 0 gives 18, and the card is composed again.
                if ((dirty and 0x93) == 146) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return unit
                    }
                }
                // The index must lie within the season list, or the lookup throws. Progress is
                // looked up by season number and may be absent.
                val season = (coroutineScope as List<*>)[index] as Season
                var progress = (context as Map<*, *>)[season.number] as Float?
                val title = "Season " + season.number
                // For example, season 3 with 12 episodes gets the title Season 3 and the subtitle
                // 12 ep.
                val subtitle = season.episodes.size.toString() + " ep"
                val posterUrl = season.posterUrl
                // A season without its own poster falls back to the show's poster.
                val imageUrl = posterUrl ?: (navController as TvShow).posterUrl
                // watched is decided before progress is cleared, so a value of 1.0 or more marks
                // the card watched even though it shows no bar.
                val watched = progress != null && progress >= 1.0f
                // Only a partial progress is shown as a bar.
                if (progress == null || !(progress > 0.0f) || !(progress < 1.0f)) {
                    // For example, 0.4 stays as a bar and is not watched. 1.0 is watched with no
                    // bar. 0, null or NaN give neither.
                    progress = null
                }
                // The rail entry builds the item modifier from this index and the last index of
                // the list in allLocalMoviesDelegate. Every card is then fixed at 118 dp wide.
                val modifier: Modifier = (scanStateDelegate as RailEntry)
                    .itemModifier(index, _Calls.getLastIndex(allLocalMoviesDelegate as List<*>))
                    .width(118.dp)
                composer.startReplaceableGroup(990886267)
                val state = linkModeDelegate
                val onSelect = allLocalTvShowsDelegate as Function1<*, *>
                // onClick is rebuilt when the selection state or the select callback differs by
                // equality, or when the season differs by identity.
                val selectInvalid = composer.changed(state) or composer.changed(onSelect) or
                    composer.changedInstance(season)
                var select = composer.rememberedValue()
                if (selectInvalid || select === Composer.Empty) {
                    select = `DetailScreenKt$DetailScreen$9$4$1$2$1$1$1$1$2$1`(onSelect, season, state, 0)
                    composer.updateRememberedValue(select)
                }
                val onClick = select as Function0<Unit>
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(990886367)
                val onLink = linkOnlineDelegate as Function1<*, *>
                // onLongClick follows the same rule, keyed on the link callback and the season
                // only. It does not depend on the selection state.
                val linkInvalid = composer.changed(onLink) or composer.changedInstance(season)
                var link = composer.rememberedValue()
                if (linkInvalid || link === Composer.Empty) {
                    link = `DetailScreenKt$DetailScreen$9$4$1$2$1$1$1$1$3$1`(onLink, season, 0)
                    composer.updateRememberedValue(link)
                }
                val onLongClick = link as Function0<Unit>
                composer.endReplaceableGroup()
                HubComponentsKt.PosterCard(
                    title, imageUrl, modifier, subtitle, false, null, watched, progress, null,
                    onClick, onLongClick, composer, 0, 0, 304
                )
                unit
            }
        }
    }
}
