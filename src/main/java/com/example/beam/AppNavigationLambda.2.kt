/*
 * Renders one of three composable bodies, chosen by `kind`. Kind 0 shows a TV-show grid with
 * remembered selection callbacks. Kind 1 shows one animated child inside a content transition,
 * working out its enter, its exit and its child data. Any other kind shows the cast search sheet,
 * with either a "nothing found" message and close button or a result list. The same six `Any?`
 * fields hold different values for each kind, so the constructor that fills them and the branch
 * that reads them must agree. Each branch opens and closes replaceable groups in pairs and reads
 * remembered slots in a fixed order, so that order must stay stable between recompositions.
 */
package com.example.beam

import _COROUTINE.`_BOUNDARY$$ExternalSyntheticOutline0`
import androidx.compose.animation.AnimatedContentTransitionScopeImpl
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExitTransitionImpl
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.`LazyListIntervalContent$item$1`
import androidx.compose.foundation.text.`TextFieldCursorKt$cursor$1`
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusModifierKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.`LayoutKt$materializerOf$1`
import androidx.compose.ui.node.ComposeUiNode
import androidx.navigation.NavHostController
import androidx.navigation.compose.`NavHostKt$NavHost$12`
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.ClickableSurfaceShape
import androidx.tv.material3.Shapes
import androidx.tv.material3.ShapesKt
import androidx.tv.material3.SurfaceKt
import androidx.tv.material3.TextKt

import coil.util._Logs
import coil.util.`_Logs$$ExternalSyntheticOutline0`

import com.example.beam.data.`ScanService$runScan$1$10`
import com.example.beam.ui.components.`CastSearchSheetKt$CastSearchSheet$1$1$1$1`
import com.example.beam.ui.components.`CastSearchSheetKt$CastSearchSheet$1$1$3$1`
import com.example.beam.ui.components.`ComposableSingletons$CastSearchSheetKt`
import com.example.beam.ui.theme.ThemeKt

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.JobSupportKt

import okio.Okio
import okio.Utf8

/**
 * The fields are stored untyped and each branch casts them to the collection, state or function
 * types it needs, so these generic casts are unchecked.
 */
@Suppress("UNCHECKED_CAST")
class AppNavigationLambda2 : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    /**
     * Selects the branch of the composable invoke: 0 and 1 come from the first constructor, and
     * the cast-sheet constructor always stores 2. Any value other than 0 or 1 runs the cast-sheet
     * branch.
     */
    @JvmField
    val kind: Int
    /**
     * What these fields hold depends on kind. In kind 1, kidsTvShows is the Transition,
     * navController is the child's state key, suggestionCache is the transition spec,
     * selectedTvShowDelegate is the scope and kidsShowTargetDelegate is the content lambda.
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
    ) : super(2) {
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
    ) : super(2) {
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
     * Untyped entry point called with the composer and the boxed changed bitmask. Every branch
     * casts p1 to Composer, unboxes p2 through Number and delegates to the typed overload, then
     * returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        when (kind) {
            0 -> {
                invoke(p1 as Composer, (p2 as Number).toInt())
                return unit
            }
            1 -> {
                invoke(p1 as Composer, (p2 as Number).toInt())
                return unit
            }
            else -> {
                invoke(p1 as Composer, (p2 as Number).toInt())
                return unit
            }
        }
    }

    /**
     * Composable body. The changed bits decide whether the group can be skipped, and each
     * remembered value is read from the composer's slot table in the order written here.
     */
    fun invoke(composer: Composer, changed: Int) {
        val emptyValue = Composer.Companion.Empty
        val modifierCompanion = Modifier.Companion
        when (kind) {
            0 -> {
                // Skips only when the low two bits equal 2 and the composer reports skipping. For
                // example, changed = 6 gives 6 and 3 = 2, so the group is skipped and nothing is
                // emitted; changed = 1 gives 1 and 3 = 1, so it composes.
                if (changed and 3 == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                val shows = kidsTvShows as List<*>
                val composerImpl = composer as ComposerImpl
                // Group that holds the remembered details callback. Only the controller and cache
                // instances are keys, so the callback keeps the selection state and stack it was
                // first built with until one of those two keys changes.
                composerImpl.startReplaceableGroup(-69252832)
                val controller = navController as NavHostController
                val controllerChanged = composerImpl.changedInstance(controller)
                val cache = suggestionCache as Map<*, *>
                // changedInstance compares by identity, and a new controller or a new cache map
                // rebuilds the callback. The or evaluates both calls, so both slots are read on
                // every composition.
                val keysChanged = controllerChanged or composerImpl.changedInstance(cache)
                val selectedTvShow = selectedTvShowDelegate as MutableState<*>
                val stack = detailStack as SnapshotStateList<*>
                var rememberedDetails = composerImpl.rememberedValue()
                // Composer.Empty means this slot has never been written, which is true on the
                // first composition, so the callback is always built at least once.
                if (keysChanged || rememberedDetails === emptyValue) {
                    rememberedDetails = `AppNavigationKt$AppNavigation$25$3$1$8$5$1`(
                        controller,
                        selectedTvShow,
                        stack,
                        cache,
                        1
                    )
                    composerImpl.updateRememberedValue(rememberedDetails)
                }
                val cachedDetails = rememberedDetails as Function1<Any?, Unit>
                // Closes the group opened for the details callback. Every startReplaceableGroup
                // here must be matched by one end before the next group starts.
                composerImpl.end(false)
                composerImpl.startReplaceableGroup(-69252422)
                val kidsShowTarget = kidsShowTargetDelegate as MutableState<*>
                val rememberedTarget = composerImpl.rememberedValue()
                // Remembered without keys: after the first composition the stored callback is
                // reused even if kidsShowTargetDelegate is later a different state object.
                val onTargetSelected = (if (rememberedTarget === emptyValue)
                    `_BOUNDARY$$ExternalSyntheticOutline0`.m_2(kidsShowTarget, 3, composerImpl)
                else rememberedTarget) as Function1<Any?, Unit>
                composerImpl.end(false)
                // The grid receives the show list and both callbacks; selecting a show or a target
                // goes through those remembered functions.
                Okio.TvShowsGridScreen(shows, cachedDetails, onTargetSelected, composerImpl, 384)
                return
            }

            1 -> {
                // The mask 0xb covers bits 0, 1 and 3. For example, changed = 2 gives 2 and 11 =
                // 2, so the group may be skipped; changed = 10 gives 10 and 11 = 10, so it
                // recomposes.
                if (changed and 0xb == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                val transitionSpec = suggestionCache as Function1<Any?, Any?>
                val scope = selectedTvShowDelegate as AnimatedContentTransitionScopeImpl
                val composerImpl = composer as ComposerImpl
                // The ContentTransform is computed once from the transition spec applied to the
                // scope and is then reused, because this group has no keys.
                composerImpl.startReplaceableGroup(-492369756)
                var rememberedTransform = composerImpl.rememberedValue()
                if (rememberedTransform === emptyValue) {
                    rememberedTransform = transitionSpec.invoke(scope) as ContentTransform
                    composerImpl.updateRememberedValue(rememberedTransform)
                }
                composerImpl.end(false)
                val contentTransform = rememberedTransform as ContentTransform
                val transition = kidsTvShows as Transition<Any?>
                // Boxed so that it is compared as a remember key.
                val isTarget: Any = transition.getSegment().getTargetState() == navController
                composerImpl.startReplaceableGroup(1157296644)
                // The boxed flag is the key, so the exit transition is rebuilt only when this
                // child switches between being the segment's target and not being it.
                val targetChanged = composerImpl.changed(isTarget)
                var rememberedExit = composerImpl.rememberedValue()
                if (targetChanged || rememberedExit === emptyValue) {
                    // The child that is the segment's target is entering, so its exit is None.
                    // Otherwise the spec is invoked again to read initialContentExit, rather than
                    // reusing the transform remembered earlier.
                    rememberedExit = if (transition.getSegment().getTargetState() == navController) {
                        ExitTransitionImpl.None
                    } else {
                        (transitionSpec.invoke(scope) as ContentTransform).initialContentExit
                    }
                    composerImpl.updateRememberedValue(rememberedExit)
                }
                composerImpl.end(false)
                val initialExit = rememberedExit as ExitTransitionImpl
                composerImpl.startReplaceableGroup(-492369756)
                var rememberedChildData = composerImpl.rememberedValue()
                // ChildData is created once per child. Its isTarget is set from the transition's
                // overall target state, not from the current segment.
                if (rememberedChildData === emptyValue) {
                    val areEqual = navController == transition.getTargetState()
                    val childData = AnimatedContentTransitionScopeImpl.ChildData()
                    rememberedChildData = childData
                    childData.isTarget = areEqual
                    composerImpl.updateRememberedValue(rememberedChildData)
                }
                composerImpl.end(false)
                val contentTransition = rememberedChildData as AnimatedContentTransitionScopeImpl.ChildData
                val targetContentEnter = contentTransform.targetContentEnter
                // The layout modifier is built from the remembered transform; the ChildData is
                // chained after it below as parent data for the enclosing layout.
                val modifier = LayoutKt.layout(modifierCompanion, `LayoutKt$materializerOf$1`(1, contentTransform))
                // isTarget is reassigned on every composition, so the once-created ChildData still
                // reflects whether this child is the current target.
                contentTransition.isTarget = navController == transition.getTargetState()
                val childModifier = modifier.then(contentTransition)
                // Key lambda captured with this child's state key and passed to the enter/exit
                // implementation.
                val contentKey = `LazyListIntervalContent$item$1`(1, navController)
                composerImpl.startReplaceableGroup(841088387)
                val exitChanged = composerImpl.changed(initialExit)
                var rememberedDisposeBlock = composerImpl.rememberedValue()
                // Keyed on the exit transition, so a new exit chosen above also replaces the
                // dispose-decision block built from it.
                if (exitChanged || rememberedDisposeBlock === emptyValue) {
                    rememberedDisposeBlock = `ScanService$runScan$1$10`(1, initialExit)
                    composerImpl.updateRememberedValue(rememberedDisposeBlock)
                }
                val shouldDisposeBlock = rememberedDisposeBlock as Function2<Any?, Any?, Any?>
                composerImpl.end(false)
                val currentKey = navController
                val stack = detailStack as SnapshotStateList<*>
                val content = kidsShowTargetDelegate as Function4<Any?, Any?, Any?, Any?, Any?>
                // Drives this child through the transition, using the enter from the remembered
                // transform and the exit chosen above. The child content is wrapped in a
                // composable lambda that captures the scope, the key, the stack and the content
                // function.
                Utf8.AnimatedEnterExitImpl(
                    transition,
                    contentKey,
                    childModifier,
                    targetContentEnter,
                    initialExit,
                    shouldDisposeBlock,
                    Utf8.composableLambda(
                        composerImpl,
                        -616195562,
                        `TextFieldCursorKt$cursor$1`(scope, currentKey, stack, content, 1)
                    ),
                    composerImpl,
                    12582912,
                    64,
                )
                return
            }

            else -> {
                // Same skip rule as kind 0: low bits equal to 2 plus a skipping composer emits
                // nothing.
                if (changed and 3 == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceableGroup(1105821804)
                // One FocusRequester is remembered for the lifetime of the sheet and is shared by
                // the close button or the list, and by the focus effect below.
                val rememberedRequester = composerImpl.rememberedValue()
                val contentFocusRequester = (if (rememberedRequester === emptyValue)
                    `_BOUNDARY$$ExternalSyntheticOutline0`.m(composerImpl)
                else rememberedRequester) as FocusRequester
                composerImpl.end(false)
                // The sheet is 480 wide. The background with surface color and the large shape is
                // applied before the 24 padding, so the background also covers the padded margin
                // around the content.
                val sheetModifier = SizeKt.width_3ABfNKs(modifierCompanion, 480f)
                val surfaceColor = Okio.getColorScheme(composerImpl).getSurface_0d7_KjU()
                val localShapes = ShapesKt.LocalShapes
                val surfaceModifier = OffsetKt.padding_3ABfNKs(
                    ImageKt.background_bw27NRU(
                        sheetModifier,
                        surfaceColor,
                        (composerImpl.consume(localShapes) as Shapes).large
                    ),
                    24f
                )
                val castName = navController as String
                val movies = kidsTvShows as List<*>
                val tvShows = suggestionCache as List<*>
                val onClose = selectedTvShowDelegate as Function0<Unit>
                val onMovieSelected = kidsShowTargetDelegate as Function1<Any?, Unit>
                val onTvShowSelected = detailStack as Function1<Any?, Unit>

                // Column layout node
                composerImpl.startReplaceableGroup(-483455358)
                // The Column stacks its children from the top and aligns them to the start edge.
                val policy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Companion.Start, composerImpl)
                composerImpl.startReplaceableGroup(-1323940314)
                val compoundKeyHash = composerImpl.compoundKeyHash
                val localMap = composerImpl.currentCompositionLocalScope()
                val constructor = ComposeUiNode.Companion.Constructor
                val materializer = LayoutKt.modifierMaterializerOf(surfaceModifier)
                // If the composer's applier is not an Applier, composition stops here with an
                // exception before any node is created.
                if (composerImpl.applier !is Applier<*>) {
                    _Logs.invalidApplier()
                    throw NullPointerException()
                }
                composerImpl.startReusableNode()
                // On first insertion a new layout node is created; on recomposition the existing
                // node at this position is reused.
                if (composerImpl.inserting) {
                    composerImpl.createNode(constructor)
                } else {
                    composerImpl.useNode()
                }
                // The measure policy and the resolved composition locals are written onto the
                // node; Updater only applies a setter when the value differs.
                Updater.set_impl(composerImpl, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                Updater.set_impl(composerImpl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                // The composite key hash is written only on insertion or when the stored value
                // differs from the current hash.
                if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash) {
                    `_BOUNDARY$$ExternalSyntheticOutline0`.m(
                        compoundKeyHash,
                        composerImpl,
                        compoundKeyHash,
                        setCompositeKeyHash
                    )
                }
                // Applies the padded background modifier to the Column node before its children
                // compose.
                materializer.invoke(SkippableUpdater(composerImpl), composerImpl, 0)
                composerImpl.startReplaceableGroup(2058660585)
                val title = `_Logs$$ExternalSyntheticOutline0`.`m$1`("Starring: ", castName)
                val titleMedium = Okio.getTypography(composerImpl).titleMedium
                val onSurface = Okio.getColorScheme(composerImpl).getOnSurface_0d7_KjU()
                val bottomPadding = 16f
                // Title in titleMedium and onSurface color, with 16 padding below it only.
                TextKt.Text__4IGK_g(
                    title,
                    OffsetKt.`padding_qDBjuR0$default`(modifierCompanion, 0.0f, 0.0f, 0.0f, bottomPadding, 7),
                    onSurface, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    titleMedium, composerImpl, 48, 0, 65528
                )
                // The message branch runs only when both lists are empty. For example, no movies
                // and two TV shows still shows the result list.
                val empty = movies.isEmpty()
                val unit = Unit
                if (empty && tvShows.isEmpty()) {
                    // Nothing else found: message plus a focused close button
                    composerImpl.startReplaceableGroup(632671567)
                    val bodyMedium = Okio.getTypography(composerImpl).bodyMedium
                    val onSurfaceVariant = Okio.getColorScheme(composerImpl).getOnSurfaceVariant_0d7_KjU()
                    TextKt.Text__4IGK_g(
                        "No other movies or TV shows found in your library featuring this person.",
                        OffsetKt.`padding_qDBjuR0$default`(modifierCompanion, 0.0f, 0.0f, 0.0f, bottomPadding, 7),
                        onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, bodyMedium, composerImpl, 54, 0, 65528
                    )
                    // The close button carries the shared focus requester, so the launched effect
                    // can move focus onto it.
                    val closeModifier = FocusModifierKt.focusRequester(modifierCompanion, contentFocusRequester)
                    val scale = ClickableSurfaceDefaults.`scale$default`(1.0f, 29)
                    val containerColor = Okio.getColorScheme(composerImpl).getSurfaceVariant_0d7_KjU()
                    val focusedContainerColor = Okio.getColorScheme(composerImpl).getSurfaceVariant_0d7_KjU()
                    // The container color is the same focused and unfocused, so focus is shown by
                    // the scale and the border rather than by a color change.
                    val colors = ClickableSurfaceDefaults.colors_oq7We08(
                        containerColor,
                        Okio.getColorScheme(composerImpl).getOnSurface_0d7_KjU(),
                        focusedContainerColor,
                        Okio.getColorScheme(composerImpl).getOnSurface_0d7_KjU(),
                        0L,
                        composerImpl,
                        0,
                        240,
                    )
                    // The border is a 2-wide Accent stroke drawn in the medium shape.
                    val border = ClickableSurfaceDefaults.border(
                        null,
                        Border(
                            ImageKt.BorderStroke_cXLIe8U(2f, ThemeKt.Accent),
                            (composerImpl.consume(localShapes) as Shapes).medium,
                        ),
                        composerImpl,
                        29,
                    )
                    val medium = (composerImpl.consume(localShapes) as Shapes).medium
                    // The clickable Surface calls onClose directly, so closing needs no remembered
                    // wrapper. Every state of the surface uses the medium shape.
                    SurfaceKt.Surface_05tvjtU(
                        onClose,
                        closeModifier,
                        null,
                        false,
                        0.0f,
                        ClickableSurfaceShape(medium, medium, medium, medium, medium),
                        colors,
                        scale,
                        border,
                        null,
                        null,
                        `ComposableSingletons$CastSearchSheetKt`.lambda_1,
                        composerImpl,
                        0,
                        48,
                        1564,
                    )
                    // The effect block is built once and captures the shared focus requester.
                    composerImpl.startReplaceableGroup(632673163)
                    var rememberedFocusEffect = composerImpl.rememberedValue()
                    if (rememberedFocusEffect === emptyValue) {
                        rememberedFocusEffect = `CastSearchSheetKt$CastSearchSheet$1$1$1$1`(contentFocusRequester, null)
                        composerImpl.updateRememberedValue(rememberedFocusEffect)
                    }
                    val focusEffect = rememberedFocusEffect as Function2<Any?, Any?, Any?>
                    composerImpl.end(false)
                    // Keyed on Unit, the effect launches once when this branch enters composition
                    // and is not restarted by later recompositions.
                    Updater.LaunchedEffect(unit, focusEffect, composerImpl)
                    // Closes the message-branch group opened before the message text.
                    composerImpl.end(false)
                } else {
                    // Result list
                    composerImpl.startReplaceableGroup(632673286)
                    // Items are spaced 8 apart, and the list may grow to a height of at most 440,
                    // after which it scrolls.
                    val spacing = Arrangement.spacedBy_0680j_4(8f)
                    val listModifier = SizeKt.`heightIn_VpY3zN4$default`(modifierCompanion, 0.0f, 440f, 1)
                    composerImpl.startReplaceableGroup(632673449)
                    // The lists are compared by identity and the callbacks by equality. Using or
                    // rather than || calls all four checks every time, so each slot is read on
                    // every composition.
                    val keysChanged = composerImpl.changedInstance(movies) or composerImpl.changed(onMovieSelected) or
                        composerImpl.changedInstance(tvShows) or composerImpl.changed(onTvShowSelected)
                    var rememberedListContent = composerImpl.rememberedValue()
                    if (keysChanged || rememberedListContent === emptyValue) {
                        // The list content receives both lists, both selection callbacks and the
                        // focus requester, so focus can be placed on an item rather than on a
                        // close button.
                        rememberedListContent = `NavHostKt$NavHost$12`(
                            movies,
                            tvShows,
                            onMovieSelected,
                            contentFocusRequester,
                            onTvShowSelected
                        )
                        composerImpl.updateRememberedValue(rememberedListContent)
                    }
                    val listContent = rememberedListContent as Function1<Any?, Unit>
                    composerImpl.end(false)
                    JobSupportKt.LazyColumn(
                        listModifier, null, null, false, spacing, null, null, false, listContent,
                        composerImpl, 24582, 238
                    )
                    composerImpl.startReplaceableGroup(632675416)
                    var rememberedFocusEffect = composerImpl.rememberedValue()
                    if (rememberedFocusEffect === emptyValue) {
                        // A separate effect under its own group key, so switching between the
                        // message and the list starts a fresh one-time focus effect for the branch
                        // now shown.
                        rememberedFocusEffect = `CastSearchSheetKt$CastSearchSheet$1$1$3$1`(contentFocusRequester, null)
                        composerImpl.updateRememberedValue(rememberedFocusEffect)
                    }
                    val focusEffect = rememberedFocusEffect as Function2<Any?, Any?, Any?>
                    composerImpl.end(false)
                    Updater.LaunchedEffect(unit, focusEffect, composerImpl)
                    // Closes the result-list group opened before the spacing was set.
                    composerImpl.end(false)
                }
                `_BOUNDARY$$ExternalSyntheticOutline0`.m(composerImpl, false, true, false, false)
                return
            }
        }
    }
}
