/*
 * Serves as a four-argument composable body with two branches picked by classId: branch 0 draws
 * the settings destination and branch 1 draws one kids season card for a lazy row item. Both
 * branches read their captures from the same eight fields and cast each one back to the type its
 * constructor stored. Callbacks handed to the screens are kept in the composer's remembered slots.
 * A callback is rebuilt only when its keyed inputs change or its slot still holds Composer.Empty
 * on first composition, so its identity stays stable across recompositions. The rememberedValue
 * reads must come in the same order on every pass, because the composer hands out slots by
 * position.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import coil.util._Calls
import coil.util.`_Logs$$ExternalSyntheticOutline0`
import com.example.beam.data.MegaRepository
import com.example.beam.data.Season
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.screens.SeasonActionLambda
import com.example.beam.ui.screens.SeasonSelectLambda
import kotlin.jvm.internal.Lambda

/**
 * Lambda with two bodies chosen by [classId]: the settings destination of the
 * navigation graph (0) and a kids season card inside a lazy row (1).
 * The second constructor stores its captures in the same fields.
 */
class SettingsAndSeasonsLambda : Lambda<Unit>, Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * A value of 0 runs the settings body; any other value, not just 1, runs the season card body,
     * because invoke sends everything except 0 to its else branch.
     */
    val classId: Int
    /**
     * Holds the NavHostController in body 0 and the List<Season> in body 1, so each body must cast
     * it to its own type.
     */
    val navController: Any
    /**
     * Holds the MegaRepository in body 0 and, in body 1, the fallback poster url string.
     */
    val megaRepository: Any
    /**
     * Holds the Context in body 0 and, in body 1, the season select callback.
     */
    val context: Any
    /**
     * Holds the connected state in body 0, which is read for the screen and captured by the mega
     * action; in body 1 it holds the selected season state handed to SeasonSelectLambda.
     */
    val megaConnectedDelegate: MutableState<*>
    /**
     * Holds the started state in body 0 and, in body 1, the season action callback; the next two
     * fields hold the movies and tv shows states, or the RailEntry and the rail items list.
     */
    val megaStartedDelegate: Any
    val allMoviesDelegate: Any
    val allTvShowsDelegate: Any

    /**
     * super(4) gives the lambda an arity of four, which matches the four-argument invoke.
     */
    constructor(
        navController: NavHostController,
        megaRepository: MegaRepository,
        context: Context,
        megaConnectedDelegate: MutableState<*>,
        megaStartedDelegate: MutableState<*>,
        allMoviesDelegate: MutableState<*>,
        allTvShowsDelegate: MutableState<*>
    ) : super(4) {
        classId = 0
        this.navController = navController
        this.megaRepository = megaRepository
        this.context = context
        this.megaConnectedDelegate = megaConnectedDelegate
        this.megaStartedDelegate = megaStartedDelegate
        this.allMoviesDelegate = allMoviesDelegate
        this.allTvShowsDelegate = allTvShowsDelegate
    }

    /**
     * This constructor stores the season card captures in fields named for the settings captures,
     * so every cast in body 1 depends on this mapping staying in step.
     */
    constructor(
        seasons: List<Season>,
        fallbackPosterUrl: String,
        selectedSeasonDelegate: MutableState<*>,
        onSeasonSelected: Function1<*, *>,
        onSeasonAction: Function1<*, *>,
        railEntry: RailEntry,
        railItems: List<*>
    ) : super(4) {
        classId = 1
        navController = seasons
        megaRepository = fallbackPosterUrl
        megaConnectedDelegate = selectedSeasonDelegate
        context = onSeasonSelected
        megaStartedDelegate = onSeasonAction
        allMoviesDelegate = railEntry
        allTvShowsDelegate = railItems
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        // rememberedValue returns Composer.Empty for a slot that has never been written, and that
        // return value marks the first composition.
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                // In this body, p3 is the composer and p1, p2 and p4 are not used.
                val composer = p3 as ComposerImpl
                composer.startReplaceableGroup(1766337756)
                val controller = navController as NavHostController
                val backChanged = composer.changedInstance(controller)
                val rememberedBack = composer.rememberedValue()
                // The .m helper builds the back callback from the controller when the controller
                // instance has changed or the slot is empty; otherwise the remembered callback is
                // reused.
                val onBack = (if (backChanged || rememberedBack === empty)
                    `_Logs$$ExternalSyntheticOutline0`.m(controller, 2, composer) else rememberedBack) as () -> Unit
                composer.end(false)
                // Reading value during composition makes this body recompose whenever the
                // connected state changes.
                val megaConnected = megaConnectedDelegate.value as Boolean
                composer.startReplaceableGroup(1766338349)
                val megaNavigateChanged = composer.changedInstance(controller)
                val rememberedMegaNavigate = composer.rememberedValue()
                val onOpenMega = (if (megaNavigateChanged || rememberedMegaNavigate === empty)
                    `_Logs$$ExternalSyntheticOutline0`.m(controller, 3, composer) else rememberedMegaNavigate) as () -> Unit
                composer.end(false)
                composer.startReplaceableGroup(1766338422)
                val repository = megaRepository as MegaRepository
                val repositoryChanged = composer.changedInstance(repository)
                val megaStarted = megaStartedDelegate as MutableState<*>
                val allMovies = allMoviesDelegate as MutableState<*>
                val allTvShows = allTvShowsDelegate as MutableState<*>
                var rememberedMegaAction = composer.rememberedValue()
                // This callback is keyed only on the repository instance, so the four state
                // objects captured at first build stay inside it until the repository itself
                // changes.
                if (repositoryChanged || rememberedMegaAction === empty) {
                    rememberedMegaAction = MegaRepositoryLambda(
                        repository,
                        megaConnectedDelegate,
                        megaStarted,
                        allMovies,
                        allTvShows,
                        2
                    )
                    composer.updateRememberedValue(rememberedMegaAction)
                }
                val onMegaAction = rememberedMegaAction as () -> Unit
                composer.end(false)
                composer.startReplaceableGroup(1766338723)
                val ctx = context as Context
                // Using or rather than || makes both changedInstance calls run on every pass, so
                // the composer sees the same sequence of checks whether or not the context
                // changed.
                val tvSettingsChanged = composer.changedInstance(ctx) or composer.changedInstance(controller)
                var rememberedTvSettings = composer.rememberedValue()
                if (tvSettingsChanged || rememberedTvSettings === empty) {
                    rememberedTvSettings = ContextNavigateLambda(ctx, controller, 0)
                    composer.updateRememberedValue(rememberedTvSettings)
                }
                val openTvSettings = rememberedTvSettings as () -> Unit
                // The Boolean result of this .m call decides whether the drives callback is
                // rebuilt, as changedInstance does above; the sources, appearance and about
                // callbacks repeat this step with their own numbers.
                val drivesChanged = `_Logs$$ExternalSyntheticOutline0`.m(composer, false, 1766339000, controller)
                val rememberedDrives = composer.rememberedValue()
                val onOpenDrives = (if (drivesChanged || rememberedDrives === empty)
                    `_Logs$$ExternalSyntheticOutline0`.m(controller, 4, composer) else rememberedDrives) as () -> Unit
                val sourcesChanged = `_Logs$$ExternalSyntheticOutline0`.m(composer, false, 1766339240, controller)
                val rememberedSources = composer.rememberedValue()
                val onOpenSources = (if (sourcesChanged || rememberedSources === empty)
                    `_Logs$$ExternalSyntheticOutline0`.m(controller, 5, composer) else rememberedSources) as () -> Unit
                val appearanceChanged = `_Logs$$ExternalSyntheticOutline0`.m(composer, false, 1766339322, controller)
                val rememberedAppearance = composer.rememberedValue()
                val onOpenAppearance = (if (appearanceChanged || rememberedAppearance === empty)
                    `_Logs$$ExternalSyntheticOutline0`.m(controller, 6, composer) else rememberedAppearance) as () -> Unit
                val aboutChanged = `_Logs$$ExternalSyntheticOutline0`.m(composer, false, 1766339398, controller)
                val rememberedAbout = composer.rememberedValue()
                val onOpenAbout = (if (aboutChanged || rememberedAbout === empty)
                    `_Logs$$ExternalSyntheticOutline0`.m(controller, 7, composer) else rememberedAbout) as () -> Unit
                composer.end(false)

                // The arguments are passed by position, and most of them share the type () ->
                // Unit, so reordering them here or in SettingsScreen would swap callbacks without
                // a compile error.
                _Calls.SettingsScreen(
                    onBack, megaConnected,
                    onOpenMega,
                    onMegaAction,
                    openTvSettings,
                    onOpenDrives,
                    onOpenSources,
                    onOpenAppearance,
                    onOpenAbout,
                    composer, 0, 0
                )
            }
            else -> {
                // The arguments of body 1 are the item scope, the item index, the composer and the
                // caller's changed flags.
                val scope = p1 as TvLazyListItemScope
                val index = (p2 as Number).toInt()
                val composer = p3 as ComposerImpl
                val changedFlags = (p4 as Number).toInt()
                var dirty: Int
                // When the caller's flags say nothing about the scope (bits 6 are clear), the
                // composer is asked instead: the result is 4 if the scope changed and 2 if it is
                // the same.
                if ((changedFlags and 6) == 0) {
                    dirty = changedFlags or (if (composer.changed(scope)) 4 else 2)
                } else {
                    dirty = changedFlags
                }
                // The index gets the same treatment in bits 0x30: 32 if it changed and 16 if it is
                // the same.
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                // The body skips only when bit 1 is clear and bits 2, 16 and 128 are set. For
                // example, changedFlags 128 with an unchanged scope and index gives dirty 128|2|16
                // = 146, and the body skips if the composer is skipping. With changedFlags 0,
                // dirty is 18, which masks to 18, so the card is recomposed.
                if ((dirty and 0x93) == 146) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }
                // Indexes the captured seasons list; an index past the end of the list throws
                // IndexOutOfBoundsException.
                val season = (navController as List<*>)[index] as Season
                // Keeps only the scope bits (0xe) and the index bits (0x70) of dirty.
                val flags = (dirty and 0x70) or (dirty and 0xe)
                // A season whose posterUrl is null uses the captured fallback string instead.
                val posterUrl = season.posterUrl ?: (megaRepository as String)
                composer.startReplaceableGroup(1610014598)
                val onSeasonSelected = context as Function1<*, *>
                // Every check runs because of or; the state and the callback are compared with
                // changed, which uses equality, and the season with changedInstance, which uses
                // identity.
                val selectChanged = composer.changed(megaConnectedDelegate) or
                    composer.changed(onSeasonSelected) or composer.changedInstance(season)
                var rememberedSelect = composer.rememberedValue()
                if (selectChanged || rememberedSelect === empty) {
                    rememberedSelect = SeasonSelectLambda(onSeasonSelected, season, megaConnectedDelegate, 1)
                    composer.updateRememberedValue(rememberedSelect)
                }
                val onSeasonClick = rememberedSelect as () -> Unit
                composer.end(false)
                composer.startReplaceableGroup(1610014688)
                val onSeasonAction = megaStartedDelegate as Function1<*, *>
                // This callback is keyed on the action callback and the season only; the selected
                // season state plays no part in it.
                val actionChanged = composer.changed(onSeasonAction) or composer.changedInstance(season)
                var rememberedAction = composer.rememberedValue()
                if (actionChanged || rememberedAction === empty) {
                    rememberedAction = SeasonActionLambda(onSeasonAction, season, 1)
                    composer.updateRememberedValue(rememberedAction)
                }
                val onSeasonLongClick = rememberedAction as () -> Unit
                composer.end(false)
                // itemModifier receives the index and the last index of the captured rail items,
                // so 5 items give 4 and an empty list gives -1. In the last argument flags is at
                // most 0x7e, so flags shr 6 and 0xe is 0 and only the index bits (flags and 0x70)
                // are passed on.
                _Calls.`_access$KidsSeasonCard`(
                    season, index, posterUrl, onSeasonClick, onSeasonLongClick,
                    (allMoviesDelegate as RailEntry).itemModifier(index, (allTvShowsDelegate as List<*>).lastIndex),
                    composer,
                    ((flags shr 6) and 0xe) or (flags and 0x70)
                )
            }
        }
    }
}
