/*
 * One lambda class serves three Compose call sites, and $r8$classId picks which. With id 0 it
 * renders the TV show detail destination. It reads the selected show, keeps a seasons state per
 * show and launches an effect keyed on the show. It then shows the detail content, wrapped in the
 * kids theme when the kids context is on, or calls the reroute callback when no show is selected.
 * With ids 1 and 2 it renders one poster cell of a lazy TV grid for a Movie or a TvShow, sending
 * click and long-click through a LongClickGuard and adding focus modifiers. The two constructors
 * fill the same fields with different meanings, and the four-argument invoke unboxes its arguments
 * and dispatches on the id.
 */
package com.example.beam;

import _COROUTINE.ArtificialStackFrames;

import android.content.Context;

import androidx.compose.animation.AnimatedContentScopeImpl;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.shape.CornerBasedShape;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.StructuralEqualityPolicy;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.focus.FocusModifierKt;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.layout.LayoutKt$materializerOf$1;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope;
import androidx.tv.material3.Border;
import androidx.tv.material3.ClickableSurfaceColors;
import androidx.tv.material3.ClickableSurfaceDefaults;
import androidx.tv.material3.ClickableSurfaceScale;
import androidx.tv.material3.ClickableSurfaceShape;
import androidx.tv.material3.ColorScheme;
import androidx.tv.material3.ColorSchemeKt;
import androidx.tv.material3.Shapes;
import androidx.tv.material3.ShapesKt;
import androidx.tv.material3.SurfaceKt;

import coil.util._Calls;
import coil.util._Logs;

import com.example.beam.data.Movie;
import com.example.beam.data.TmdbRepository;
import com.example.beam.data.TvShow;
import com.example.beam.ui.components.FocusEntry;
import com.example.beam.ui.components.GridFocusRestore;
import com.example.beam.ui.components.HubComponentsKt;
import com.example.beam.ui.components.LongClickGuard;
import com.example.beam.ui.components.LongClickGuard$click$1;
import com.example.beam.ui.screens.KidsHubScreenKt$KidsHubScreen$1$6$3$1$3$1$1$1$1$2$1;
import com.example.beam.ui.screens.MoviesGridScreenKt$MoviesGridScreen$5$7$2$1$1$1$1;
import com.example.beam.ui.theme.KidsThemeKt;
import com.example.beam.ui.theme.KidsThemeKt$KidsTheme$1;
import com.example.beam.ui.theme.ThemeKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

import okio.Okio;
import okio.Utf8;

/**
 * Implements Function4 so one class can act as a navigation destination body (animated scope, back
 * stack entry, composer, flags) or as a grid item body (item scope, index, composer, flags).
 */
public final class AppNavigationKt$AppNavigation$25$3$1$26 extends Lambda implements Function4 {
    // 0: TV show detail route, 1: movie grid item, 2: kids show grid item
    public final int $r8$classId;
    /**
     * These fields are typed Object and shared by both layouts: with classId 0 they hold what
     * their names say, while the grid constructor stores items here, onClick in
     * $selectedSeason$delegate, onLongClick in $kidsContext$delegate, then focusEntry, focusItems,
     * focusRestore, firstRequester and restoreRequester in the next five, and restoreIndex in
     * $selectedTvShow$delegate.
     */
    public final Object $rerouteDeadEntry;
    public final Object $selectedSeason$delegate;
    public final Object $kidsContext$delegate;
    public final Object $kidsSeasonTarget$delegate;
    public final Object $seasonMenuTarget$delegate;
    public final Object $tmdbRepository;
    public final Object $context;
    public final Object $navController;
    public final MutableState $selectedTvShow$delegate;

    /**
     * Grid-item constructor: in the typed invoke, classId 1 builds cells from a List of Movie and
     * any other id builds them from a List of TvShow, so items must hold that type at every index
     * the grid requests or the cast or get call throws.
     */
    public AppNavigationKt$AppNavigation$25$3$1$26(List items, Function1 onClick, Function1 onLongClick,
            FocusEntry focusEntry, List focusItems, GridFocusRestore focusRestore, FocusRequester firstRequester,
            FocusRequester restoreRequester, MutableState restoreIndex, int classId) {
        super(4);
        $r8$classId = classId;
        $rerouteDeadEntry = items;
        $selectedSeason$delegate = onClick;
        $kidsContext$delegate = onLongClick;
        $kidsSeasonTarget$delegate = focusEntry;
        $seasonMenuTarget$delegate = focusItems;
        $tmdbRepository = focusRestore;
        $context = firstRequester;
        $navController = restoreRequester;
        $selectedTvShow$delegate = restoreIndex;
    }

    /**
     * Composes the cell at index in this order: skip check, item lookup, remembered click and
     * long-click actions wrapped by the guard, the focus-aware modifier chain, and then a
     * theme-styled clickable Surface whose content draws the item.
     */
    public final void invoke(TvLazyGridItemScope scope, int index, Composer composer, int changed) {
        ArtificialStackFrames empty = Composer$Companion.Empty;
        Modifier base = Modifier$Companion.$$INSTANCE;
        int classId = $r8$classId;
        // restoreIndex is read through State on each composition, so changing its value moves the
        // restore requester to the cell with the matching index.
        Object restoreRequester = $navController;
        State restoreIndex = $selectedTvShow$delegate;
        Object firstRequester = $context;
        Object focusRestore = $tmdbRepository;
        Object focusItems = $seasonMenuTarget$delegate;
        Object focusEntry = $kidsSeasonTarget$delegate;
        Object onLongClick = $kidsContext$delegate;
        Object onClick = $selectedSeason$delegate;
        Object items = $rerouteDeadEntry;
        switch (classId) {
            case 1:
                {
                    int dirty;
                    // The bits under 6 hold the change state of scope; when the caller left them
                    // unset, the composer is asked and 4 is recorded for changed or 2 for same,
                    // and bits 0x30 do the same for index with 32 or 16.
                    if ((changed & 6) == 0) {
                        dirty = changed | (((ComposerImpl) composer).changed(scope) ? 4 : 2);
                    } else {
                        dirty = changed;
                    }
                    // Skipping needs the masked flags to equal 146, which is 128 + 16 + 2: index
                    // and scope unchanged plus the caller's 128 bit. For example, changed = 0 with
                    // both unchanged gives dirty = 18, and 18 & 0x93 = 18, so the cell recomposes.
                    if ((((changed & 0x30) == 0 ? dirty | (((ComposerImpl) composer).changed(index) ? 32 : 16) : dirty)
                            & 0x93) == 146) {
                        ComposerImpl impl = (ComposerImpl) composer;
                        if (impl.getSkipping()) {
                            impl.skipToGroupEnd();
                            return;
                        }
                    }
                    // The item is fetched anew on every composition, which is why the remembered
                    // actions below use it as a key.
                    Movie movie = (Movie) ((List) items).get(index);
                    // One guard is remembered per cell, and both press actions and its key
                    // modifier come from that same instance.
                    LongClickGuard guard = HubComponentsKt.rememberLongClickGuard(composer);
                    ComposerImpl impl = (ComposerImpl) composer;
                    impl.startReplaceableGroup(-1332196196);
                    Function1 clickHandler = (Function1) onClick;
                    // The non-short-circuit | makes both changed calls run on every composition,
                    // so the composer reads its slots in a fixed order. The action is rebuilt when
                    // the handler or the movie changes, so a reused cell never fires for the
                    // previous movie.
                    boolean clickChanged = impl.changed(clickHandler) | impl.changedInstance(movie);
                    Object clickAction = impl.rememberedValue();
                    if (clickChanged || clickAction == empty) {
                        // The same lambda class backs both presses, and its last argument (0 here,
                        // 2 for long-click) tells the two apart.
                        clickAction = new MoviesGridScreenKt$MoviesGridScreen$5$7$2$1$1$1$1(clickHandler, movie, 0);
                        impl.updateRememberedValue(clickAction);
                    }
                    Function0 clickFunction = (Function0) clickAction;
                    // Every startReplaceableGroup must be matched by end(false) on the same path,
                    // or the slots read after it shift.
                    impl.end(false);
                    LongClickGuard$click$1 click = guard.click(clickFunction);
                    impl.startReplaceableGroup(-1332196117);
                    Function1 longClickHandler = (Function1) onLongClick;
                    // Long-click follows the same rule: it is rebuilt when either the long-click
                    // handler or the movie changes.
                    boolean longClickChanged = impl.changed(longClickHandler) | impl.changedInstance(movie);
                    Object longClickAction = impl.rememberedValue();
                    if (longClickChanged || longClickAction == empty) {
                        longClickAction = new MoviesGridScreenKt$MoviesGridScreen$5$7$2$1$1$1$1(longClickHandler, movie, 2);
                        impl.updateRememberedValue(longClickAction);
                    }
                    Function0 longClickFunction = (Function0) longClickAction;
                    impl.end(false);
                    LongClickGuard$click$1 longClick = guard.longClick(longClickFunction);
                    Modifier keyModifier = guard.keyModifier();
                    FocusEntry entry = (FocusEntry) focusEntry;
                    List list = (List) focusItems;
                    // Poster cell: focus entry/restore hooks, first-item and restored-item requesters, 2:3 aspect
                    Modifier cellModifier = OffsetKt.aspectRatio(keyModifier.then(entry.itemModifier(index,
                            _Calls.getLastIndex(list)))
                            .then(((GridFocusRestore) focusRestore).itemModifier(index, _Calls.getLastIndex(list)))
                            .then(index == 0 ? FocusModifierKt.focusRequester(base, (FocusRequester) firstRequester) : base)
                            .then(index == ((Number) restoreIndex.getValue()).intValue()
                            ? FocusModifierKt.focusRequester(base, (FocusRequester) restoreRequester) : base), 0.6666667F,
                            false);
                    // Scale, colors, shape and border are read from composition locals on each
                    // composition, so cells follow whatever color scheme, shapes and accent are
                    // provided above them, such as the kids theme.
                    ClickableSurfaceScale scale = ClickableSurfaceDefaults.scale$default(1.0F, 29);
                    StaticProvidableCompositionLocal colorSchemeLocal = ColorSchemeKt.LocalColorScheme;
                    ClickableSurfaceColors colors = ClickableSurfaceDefaults.colors_oq7We08(
                            ((ColorScheme) impl.consume(colorSchemeLocal)).getSurface_0d7_KjU(), 0L,
                            ((ColorScheme) impl.consume(colorSchemeLocal)).getSurfaceVariant_0d7_KjU(),
                            0L, 0L, impl, 0, 250);
                    StaticProvidableCompositionLocal shapesLocal = ShapesKt.LocalShapes;
                    // The one medium shape fills all five state slots of ClickableSurfaceShape, so
                    // the corner rounding stays the same in every interaction state.
                    CornerBasedShape medium = ((Shapes) impl.consume(shapesLocal)).medium;
                    // The border is a stroke of width 4 in the theme accent color with the medium
                    // shape. The content slot is a composable lambda built around the movie, and
                    // the guard-wrapped click and long-click are passed as the two press actions.
                    SurfaceKt.Surface_05tvjtU(click, cellModifier, longClick, false, 0.0F,
                            new ClickableSurfaceShape(medium, medium, medium, medium, medium), colors, scale,
                            ClickableSurfaceDefaults.border(null,
                            new Border(ImageKt.BorderStroke_cXLIe8U(4,
                            ((Color) impl.consume(ThemeKt.LocalAccent)).value), ((Shapes) impl.consume(shapesLocal)).medium),
                            impl, 29), null, null,
                            Utf8.composableLambda(impl, -1560587017, new LayoutKt$materializerOf$1(12, movie)), impl, 0,
                            48, 1560);
                    return;
                }
            default:
                {
                    int dirty;
                    if ((changed & 6) == 0) {
                        dirty = changed | (((ComposerImpl) composer).changed(scope) ? 4 : 2);
                    } else {
                        dirty = changed;
                    }
                    if ((((changed & 0x30) == 0 ? dirty | (((ComposerImpl) composer).changed(index) ? 32 : 16) : dirty)
                            & 0x93) == 146) {
                        ComposerImpl impl = (ComposerImpl) composer;
                        if (impl.getSkipping()) {
                            impl.skipToGroupEnd();
                            return;
                        }
                    }
                    // In the TvShow branch the steps match the movie branch; only the item type,
                    // the group keys and the lambda classes behind the press actions and content
                    // differ.
                    TvShow show = (TvShow) ((List) items).get(index);
                    LongClickGuard guard = HubComponentsKt.rememberLongClickGuard(composer);
                    ComposerImpl impl = (ComposerImpl) composer;
                    impl.startReplaceableGroup(992578358);
                    Function1 clickHandler = (Function1) onClick;
                    // Keyed on both the handler and the show, so the click action is rebuilt as
                    // soon as the show at this index changes.
                    boolean clickChanged = impl.changed(clickHandler) | impl.changedInstance(show);
                    Object clickAction = impl.rememberedValue();
                    if (clickChanged || clickAction == empty) {
                        // For this lambda class the last argument is 1 for click and 2 for
                        // long-click.
                        clickAction = new KidsHubScreenKt$KidsHubScreen$1$6$3$1$3$1$1$1$1$2$1(clickHandler, show, 1);
                        impl.updateRememberedValue(clickAction);
                    }
                    Function0 clickFunction = (Function0) clickAction;
                    impl.end(false);
                    LongClickGuard$click$1 click = guard.click(clickFunction);
                    impl.startReplaceableGroup(992578435);
                    Function1 longClickHandler = (Function1) onLongClick;
                    boolean longClickChanged = impl.changed(longClickHandler) | impl.changedInstance(show);
                    Object longClickAction = impl.rememberedValue();
                    if (longClickChanged || longClickAction == empty) {
                        longClickAction = new KidsHubScreenKt$KidsHubScreen$1$6$3$1$3$1$1$1$1$2$1(longClickHandler, show, 2);
                        impl.updateRememberedValue(longClickAction);
                    }
                    Function0 longClickFunction = (Function0) longClickAction;
                    impl.end(false);
                    LongClickGuard$click$1 longClick = guard.longClick(longClickFunction);
                    Modifier keyModifier = guard.keyModifier();
                    FocusEntry entry = (FocusEntry) focusEntry;
                    List list = (List) focusItems;
                    // Poster cell: focus entry/restore hooks, first-item and restored-item requesters, 2:3 aspect
                    Modifier cellModifier = OffsetKt.aspectRatio(keyModifier.then(entry.itemModifier(index,
                            _Calls.getLastIndex(list)))
                            .then(((GridFocusRestore) focusRestore).itemModifier(index, _Calls.getLastIndex(list)))
                            .then(index == 0 ? FocusModifierKt.focusRequester(base, (FocusRequester) firstRequester) : base)
                            .then(index == ((Number) restoreIndex.getValue()).intValue()
                            ? FocusModifierKt.focusRequester(base, (FocusRequester) restoreRequester) : base), 0.6666667F,
                            false);
                    ClickableSurfaceScale scale = ClickableSurfaceDefaults.scale$default(1.0F, 29);
                    StaticProvidableCompositionLocal colorSchemeLocal = ColorSchemeKt.LocalColorScheme;
                    ClickableSurfaceColors colors = ClickableSurfaceDefaults.colors_oq7We08(
                            ((ColorScheme) impl.consume(colorSchemeLocal)).getSurface_0d7_KjU(), 0L,
                            ((ColorScheme) impl.consume(colorSchemeLocal)).getSurfaceVariant_0d7_KjU(),
                            0L, 0L, impl, 0, 250);
                    StaticProvidableCompositionLocal shapesLocal = ShapesKt.LocalShapes;
                    CornerBasedShape medium = ((Shapes) impl.consume(shapesLocal)).medium;
                    // The styling matches the movie cell exactly, so movie and kids show grids
                    // render posters the same way.
                    SurfaceKt.Surface_05tvjtU(click, cellModifier, longClick, false, 0.0F,
                            new ClickableSurfaceShape(medium, medium, medium, medium, medium), colors, scale,
                            ClickableSurfaceDefaults.border(null,
                            new Border(ImageKt.BorderStroke_cXLIe8U(4,
                            ((Color) impl.consume(ThemeKt.LocalAccent)).value), ((Shapes) impl.consume(shapesLocal)).medium),
                            impl, 29), null, null,
                            Utf8.composableLambda(impl, -114351965, new LayoutKt$materializerOf$1(13, show)), impl, 0,
                            48, 1560);
                    return;
                }
        }
    }

    /**
     * Route constructor: it always sets classId 0, so the dispatcher takes the TV show detail
     * branch, and rerouteDeadEntry is invoked whenever no show is selected.
     */
    public AppNavigationKt$AppNavigation$25$3$1$26(Function2 rerouteDeadEntry, MutableState selectedTvShow,
            TmdbRepository tmdbRepository, Context context, NavHostController navController,
            MutableState selectedSeason, MutableState kidsContext, MutableState kidsSeasonTarget,
            MutableState seasonMenuTarget) {
        super(4);
        $r8$classId = 0;
        $rerouteDeadEntry = rerouteDeadEntry;
        $selectedTvShow$delegate = selectedTvShow;
        $tmdbRepository = tmdbRepository;
        $context = context;
        $navController = navController;
        $selectedSeason$delegate = selectedSeason;
        $kidsContext$delegate = kidsContext;
        $kidsSeasonTarget$delegate = kidsSeasonTarget;
        $seasonMenuTarget$delegate = seasonMenuTarget;
    }

    /**
     * Dispatcher: for id 0 only the composer argument is used. For id 1 and every other id, the
     * boxed index and flags are unboxed and passed to the typed grid invoke.
     */
    @Override
    public final Object invoke(Object arg0, Object arg1, Object arg2, Object arg3) {
        Unit unit = Unit.INSTANCE;
        switch ($r8$classId) {
            case 0:
                {
                    AnimatedContentScopeImpl scope = (AnimatedContentScopeImpl) arg0;
                    NavBackStackEntry entry = (NavBackStackEntry) arg1;
                    Composer composer = (Composer) arg2;
                    // Reading the state during composition subscribes this route to it, so
                    // clearing the selected show recomposes the route and sends it down the
                    // reroute path.
                    TvShow show = (TvShow) $selectedTvShow$delegate.getValue();
                    ComposerImpl impl = (ComposerImpl) composer;
                    impl.startReplaceableGroup(1766348722);
                    Unit shown;
                    if (show == null) {
                        shown = null;
                    } else {
                        TmdbRepository repository = (TmdbRepository) $tmdbRepository;
                        Context context = (Context) $context;
                        NavHostController controller = (NavHostController) $navController;
                        MutableState selectedSeason = (MutableState) $selectedSeason$delegate;
                        MutableState kidsContext = (MutableState) $kidsContext$delegate;
                        MutableState kidsSeasonTarget = (MutableState) $kidsSeasonTarget$delegate;
                        MutableState seasonMenuTarget = (MutableState) $seasonMenuTarget$delegate;
                        impl.startReplaceableGroup(-69241212);
                        // The seasons state is remembered per show: a new show resets it to
                        // show.seasons, and otherwise the existing state and anything written to
                        // it since are kept across recompositions.
                        boolean showChanged = impl.changed(show);
                        Object seasonsValue = impl.rememberedValue();
                        ArtificialStackFrames empty = Composer$Companion.Empty;
                        if (showChanged || seasonsValue == empty) {
                            StructuralEqualityPolicy policy = StructuralEqualityPolicy.INSTANCE;
                            seasonsValue = _Logs.mutableStateOf(show.seasons, policy);
                            impl.updateRememberedValue(seasonsValue);
                        }
                        MutableState seasons = (MutableState) seasonsValue;
                        impl.end(false);
                        impl.startReplaceableGroup(-69241123);
                        // The effect block is rebuilt when repository, context, show or seasons
                        // changes. LaunchedEffect is keyed on show alone, though, so only a new
                        // show cancels the running effect and starts it again.
                        boolean effectChanged = impl.changedInstance(repository) | impl.changedInstance(context)
                                | impl.changedInstance(show) | impl.changed(seasons);
                        Object effectValue = impl.rememberedValue();
                        if (effectChanged || effectValue == empty) {
                            AppNavigationKt$AppNavigation$25$3$1$26$1$1$1 effect;
                            effect = new AppNavigationKt$AppNavigation$25$3$1$26$1$1$1(context, seasons, repository, show,
                                    null);
                            impl.updateRememberedValue(effect);
                            effectValue = effect;
                        }
                        Function2 effectBlock = (Function2) effectValue;
                        impl.end(false);
                        Updater.LaunchedEffect(show, effectBlock, impl);
                        // The detail content receives the navigation controller and the season,
                        // kids and menu states, so it can navigate and read or write those states.
                        ComposableLambdaImpl content = Utf8.composableLambda(impl, -1057732064,
                                new AppNavigationKt$AppNavigation$25$3$1$5$6$1(show, controller, seasons, selectedSeason,
                                kidsContext, kidsSeasonTarget, seasonMenuTarget));
                        // Wrap in the kids theme while browsing from the kids context
                        if (Okio._access$AppNavigation$lambda$50(kidsContext)) {
                            // The themed and plain paths use separate group keys, so their slots
                            // stay apart when the kids context flips between compositions.
                            impl.startReplaceableGroup(-69240052);
                            KidsThemeKt.KidsTheme(Utf8.composableLambda(impl, -1592368112,
                                    new KidsThemeKt$KidsTheme$1(content, 2)), impl, 6);
                        } else {
                            impl.startReplaceableGroup(-69240026);
                            content.invoke(impl, Integer.valueOf(6));
                        }
                        impl.end(false);
                        // Marks that a show was rendered, so the reroute below is skipped.
                        shown = unit;
                    }
                    // The outer group is closed on both paths before any reroute, so the reroute
                    // callback composes outside it.
                    impl.end(false);
                    // No selected show: leave this dead route
                    if (shown == null) {
                        ((Function2) $rerouteDeadEntry).invoke(impl, 6);
                    }
                    return unit;
                }
            case 1:
                // The grid passes index and flags boxed, and they are unboxed here before the
                // typed call.
                invoke((TvLazyGridItemScope) arg0, ((Number) arg1).intValue(), (Composer) arg2, ((Number) arg3).intValue());
                return unit;
            default:
                invoke((TvLazyGridItemScope) arg0, ((Number) arg1).intValue(), (Composer) arg2, ((Number) arg3).intValue());
                return unit;
        }
    }
}
