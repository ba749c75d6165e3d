/*
 * Emits one of two Compose UI fragments from a single three-argument function object, picked by
 * classId and fixed by which secondary constructor built it. Each call takes a flag or scope, a
 * ComposerImpl and an integer of change bits. It may skip the whole body when arithmetic on those
 * bits and composer.skipping allow it; otherwise it records groups, remembered callbacks and
 * layout nodes in the composer. Both modes share the same eight property slots, so a slot such as
 * tvShows holds a list in one mode and a folder path string in the other. Mode 0 shows a loading
 * indicator or a TV shows grid, and mode 1 lays out a folder card with a title, Movies and TV
 * Shows pills, and subfolder rows.
 */
package com.example.beam

import _COROUTINE.`_BOUNDARY$$ExternalSyntheticOutline0`

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.`NodeCoordinator$drawBlock$1$1`
import androidx.navigation.NavHostController
import androidx.tv.material3.TextKt

import coil.util._Calls
import coil.util._Logs

import com.example.beam.ui.components.LoadingKt
import com.example.beam.ui.screens.`DriveSetupScreensKt$DriveFoldersScreen$5$2$1$1$1$1`
import com.example.beam.ui.screens.`DriveSetupScreensKt$DriveFoldersScreen$5$2$1$3$1`
import com.example.beam.ui.screens.FolderEntry

import okio.Okio

// classId 0: TV shows grid (or a loading indicator); classId 1: folder browser card content
class AppNavigationLambda private constructor(
    val classId: Int,
    val tvShows: Any?,
    val detailStack: SnapshotStateList<Any?>,
    val navController: Any?,
    val selectedTvShow: MutableState<Boolean>,
    val showMenuFromGrid: MutableState<Boolean>,
    val showMenuTarget: MutableState<Boolean>,
    val suggestionCache: Any?
) : ((Any?, Any?, Any?) -> Unit) {

    /**
     * Builds the folder-card mode: folderPath lands in tvShows, folderId in navController, the
     * loading flag in showMenuTarget and the folders list in suggestionCache, so invoke casts
     * those slots back to these types when classId is 1.
     */
    constructor(
        folderPath: String,
        detailStack: SnapshotStateList<Any?>,
        folderId: String,
        selectedTvShow: MutableState<Boolean>,
        showMenuFromGrid: MutableState<Boolean>,
        loading: MutableState<Boolean>,
        folders: MutableState<List<FolderEntry>>
    ) : this(1, folderPath, detailStack, folderId, selectedTvShow, showMenuFromGrid, loading, folders)

    /**
     * Builds the grid mode, keeping each value in the slot of its own name; only the argument
     * order differs from the primary constructor, which takes detailStack before navController.
     */
    constructor(
        tvShows: List<Any?>,
        navController: NavHostController,
        suggestionCache: Map<String, String?>,
        selectedTvShow: MutableState<Boolean>,
        detailStack: SnapshotStateList<Any?>,
        showMenuFromGrid: MutableState<Boolean>,
        showMenuTarget: MutableState<Boolean>
    ) : this(0, tvShows, detailStack, navController, selectedTvShow, showMenuFromGrid, showMenuTarget, suggestionCache)

    /**
     * p1 is a Boolean in mode 0 and a ColumnScope in mode 1, p2 must be a ComposerImpl and p3 a
     * Number; other types make the casts throw ClassCastException. Every startReplaceableGroup is
     * closed by a matching end(false) on each path, which keeps the composer's groups balanced.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // Sentinel compared by identity with rememberedValue() to spot a slot never written, so
        // each callback is built on the first composition even when no input reports a change.
        val n = Composer.Companion.Empty
        val zero = 0
        // Slots are copied to locals up front; in mode 1 showMenuTarget carries the loading flag
        // and suggestionCache the folder list.
        val state = showMenuTarget
        val cacheValue = suggestionCache
        val controllerValue = navController
        val showsValue = tvShows
        when (this.classId) {
            0 -> {
                val loading = p1 as Boolean
                val composer = p2 as ComposerImpl
                val intValue = (p3 as Number).toInt()
                // If bits 0x6 of p3 are clear, 0x4 is added when loading changed and 0x2 when it
                // did not; the body is skipped only when the result masked with 0x13 equals 18 and
                // the composer is skipping. Example: p3 = 0x10 with an unchanged flag gives 0x12,
                // masked to 18, so nothing is emitted; p3 = 0 gives 2 and always recomposes.
                if (((if ((intValue and 0x6) == zero) intValue or (if (composer.changed(loading)) 0x4 else 0x2) else intValue) and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Each branch opens its own group with a distinct key, so switching between
                // loading and the grid replaces the content instead of reusing the other branch's
                // slots.
                if (loading) {
                    composer.startReplaceableGroup(-69245369)
                    LoadingKt.LoadingIndicator(null, composer, zero, 1)
                    composer.end(false)
                } else {
                    composer.startReplaceableGroup(-69245297)
                    val list = showsValue as List<Any?>
                    composer.startReplaceableGroup(-69245189)
                    val navHostController = controllerValue as NavHostController
                    val changedInstance = composer.changedInstance(navHostController)
                    val map = cacheValue as Map<String, String?>
                    // Kotlin's Boolean or does not short-circuit, so both changedInstance calls
                    // always run and both inputs are recorded, even when the first already reports
                    // a change.
                    val changed = changedInstance or composer.changedInstance(map)
                    val mutableSelectedMediaItem = selectedTvShow
                    val stack = detailStack
                    var rememberedValue = composer.rememberedValue()
                    // The select callback is rebuilt when the controller or cache instance
                    // changed, or when the slot is still empty; it captures the controller,
                    // selected state, detail stack and cache, and is stored back so later
                    // compositions reuse it.
                    if (changed || rememberedValue === n) {
                        rememberedValue = `AppNavigationKt$AppNavigation$25$3$1$8$5$1`(
                            navHostController,
                            mutableSelectedMediaItem,
                            stack,
                            map,
                            2
                        )
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val onSelect = rememberedValue as (Any?) -> Unit
                    var rememberedMenu = `_BOUNDARY$$ExternalSyntheticOutline0`.m(
                        composer,
                        false,
                        -69244647
                    )
                    // This callback captures only the two MutableState objects, so it is built
                    // only when its slot is still Empty and is reused on later compositions.
                    if (rememberedMenu === n) {
                        rememberedMenu = `AppNavigationKt$AppNavigation$25$3$1$22$2$1`(
                            showMenuFromGrid,
                            state,
                            1
                        )
                        composer.updateRememberedValue(rememberedMenu)
                    }
                    val onMenu = rememberedMenu as (Any?) -> Unit
                    // Closes the inner group around the two remembered callbacks before the grid
                    // is emitted; the following end closes the outer grid group.
                    composer.end(false)
                    Okio.TvShowsGridScreen(list, onSelect, onMenu, composer, 384)
                    composer.end(false)
                }
            }

            else -> {
                val columnScope = p1 as ColumnScope
                val composer = p2 as ComposerImpl
                val intValue = (p3 as Number).toInt()
                // Mode 1 skips only when bit 0x1 is clear and bit 0x10 is set in p3 and the
                // composer is skipping. For example, p3 = 0x10 skips, while 0x11 or 0 recompose.
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // The card content gets 14 dp of padding on every side and 12 dp between column
                // children.
                val modifier = OffsetKt.padding_3ABfNKs(Modifier.Companion, 14f)
                val columnSpacing = Arrangement.spacedBy_0680j_4(12f)
                val folderPath = showsValue as String
                val folderId = controllerValue as String
                val selectedState = selectedTvShow
                val menuState = showMenuFromGrid
                val folders: State<List<FolderEntry>> = cacheValue as MutableState<List<FolderEntry>>
                composer.startReplaceableGroup(-483455358)
                val columnPolicy =
                    ColumnKt.columnMeasurePolicy(columnSpacing, Alignment.Companion.Start, composer)
                composer.startReplaceableGroup(-1323940314)
                // The key hash and composition locals are captured before the node is started,
                // since they describe the position being emitted into.
                val compoundKeyHash = composer.compoundKeyHash
                val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                val constructor = ComposeUiNode.Constructor
                val materializer = LayoutKt.modifierMaterializerOf(modifier)
                val applier = composer.applier
                // If the applier is not an Applier, _Logs.invalidApplier is called and a
                // NullPointerException is thrown before any node is created.
                val validApplier = applier is Applier<*>
                if (!validApplier) {
                    _Logs.invalidApplier()
                    throw NullPointerException()
                }
                composer.startReusableNode()
                // On first insertion a new layout node is created with ComposeUiNode.Constructor;
                // on recomposition the node already in this slot is reused.
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                // Updater writes the column measure policy, then the captured composition locals,
                // onto the current node.
                Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                val setCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
                Updater.set_impl(composer, currentCompositionLocalScope, setCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written to the node only while inserting or when the remembered
                // value differs from the current hash, so an unchanged hash causes no write.
                if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                    `_BOUNDARY$$ExternalSyntheticOutline0`.m(
                        compoundKeyHash,
                        composer,
                        compoundKeyHash,
                        setKeyHash
                    )
                }
                `_BOUNDARY$$ExternalSyntheticOutline0`.m(composer, materializer, composer, zero, 2058660585)
                val stack = detailStack
                // The title is the escaped icon prefix and folderPath, with a Back hint appended
                // when detailStack is not empty. Example: folderPath "Media" with one stacked
                // entry gives the prefix, two spaces, "Media   (Back goes up)".
                TextKt.Text__4IGK_g(
                    "\uD83D\uDCC1  $folderPath${if (!stack.isEmpty()) "   (Back goes up)" else ""}",
                    null,
                    Okio.getColorScheme(composer).onSurface,
                    0,
                    null,
                    null,
                    null,
                    0,
                    null,
                    null,
                    0,
                    2,
                    false,
                    1,
                    0,
                    null,
                    Okio.getTypography(composer).titleSmall,
                    composer,
                    0,
                    3120,
                    55290
                )
                // The row repeats the column's node setup with the same constructor, setter keys
                // and applier check, centering children vertically 12 dp apart.
                val rowSpacing = Arrangement.spacedBy_0680j_4(12f)
                val centerVertically = Alignment.Companion.CenterVertically
                composer.startReplaceableGroup(693286680)
                val rowPolicy = RowKt.rowMeasurePolicy(rowSpacing, centerVertically, composer)
                composer.startReplaceableGroup(-1323940314)
                val rowKeyHash = composer.compoundKeyHash
                val rowLocals = composer.currentCompositionLocalScope()
                val rowMaterializer = LayoutKt.modifierMaterializerOf(Modifier.Companion)
                if (!validApplier) {
                    _Logs.invalidApplier()
                    throw NullPointerException()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                Updater.set_impl(composer, rowLocals, setCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                    `_BOUNDARY$$ExternalSyntheticOutline0`.m(
                        rowKeyHash,
                        composer,
                        rowKeyHash,
                        setKeyHash
                    )
                }
                `_BOUNDARY$$ExternalSyntheticOutline0`.m(composer, rowMaterializer, composer, zero, 2058660585)
                // The label gets weight in the row, so it fills the width the two pills leave
                // free.
                TextKt.Text__4IGK_g(
                    "Use this folder as:", RowScope.`weight$default`(Modifier.Companion),
                    Okio.getColorScheme(composer).onSurfaceVariant,
                    0,
                    null,
                    null,
                    null,
                    0,
                    null,
                    null,
                    0,
                    0,
                    false,
                    0,
                    0,
                    null,
                    Okio.getTypography(composer).bodySmall,
                    composer,
                    6,
                    0,
                    65528
                )
                composer.startReplaceableGroup(-387049501)
                // Both folderId and folderPath are checked with the non-short-circuit or, so each
                // is recorded; the Movies callback is rebuilt when either one changes.
                val moviesChanged = composer.changed(folderId) or composer.changed(folderPath)
                var moviesValue = composer.rememberedValue()
                if (moviesChanged || moviesValue === n) {
                    // The Movies and TV Shows pill callbacks are built from the same class and
                    // inputs and differ only in the trailing 0 or 1.
                    moviesValue = `DriveSetupScreensKt$DriveFoldersScreen$5$2$1$1$1$1`(
                        folderId,
                        folderPath,
                        selectedState,
                        menuState,
                        0
                    )
                    composer.updateRememberedValue(moviesValue)
                }
                val onUseAsMovies = moviesValue as () -> Unit
                composer.end(false)
                _Calls.SetupPill("Movies", false, onUseAsMovies, composer, 54)
                composer.startReplaceableGroup(-387049354)
                val showsChanged = composer.changed(folderId) or composer.changed(folderPath)
                var showsRemembered = composer.rememberedValue()
                if (showsChanged || showsRemembered === n) {
                    showsRemembered = `DriveSetupScreensKt$DriveFoldersScreen$5$2$1$1$1$1`(
                        folderId,
                        folderPath,
                        selectedState,
                        menuState,
                        1
                    )
                    composer.updateRememberedValue(showsRemembered)
                }
                val onUseAsShows = showsRemembered as () -> Unit
                composer.end(false)
                _Calls.SetupPill("TV Shows", false, onUseAsShows, composer, 54)
                `_BOUNDARY$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                // The loading flag is checked first: while it is true the folder list is not read,
                // and the empty-list message appears only once loading is false.
                if (state.value as Boolean) {
                    composer.startReplaceableGroup(-435573534)
                    TextKt.Text__4IGK_g(
                        "Loading…", null,
                        Okio.getColorScheme(composer).onSurfaceVariant,
                        0,
                        null,
                        null,
                        null,
                        0,
                        null,
                        null,
                        0,
                        0,
                        false,
                        0,
                        0,
                        null,
                        Okio.getTypography(composer).bodySmall,
                        composer,
                        6,
                        0,
                        65530
                    )
                    composer.end(false)
                } else if ((folders.value as List<FolderEntry>).isEmpty()) {
                    composer.startReplaceableGroup(-435573268)
                    TextKt.Text__4IGK_g(
                        "No subfolders here.", null,
                        Okio.getColorScheme(composer).onSurfaceVariant,
                        0,
                        null,
                        null,
                        null,
                        0,
                        null,
                        null,
                        0,
                        0,
                        false,
                        0,
                        0,
                        null,
                        Okio.getTypography(composer).bodySmall,
                        composer,
                        6,
                        0,
                        65530
                    )
                    composer.end(false)
                } else {
                    composer.startReplaceableGroup(-435585560)
                    val entries = folders.value as List<FolderEntry>
                    // The groups inside the loop use the same keys on every iteration, so the
                    // composer matches each row's remembered callbacks by its position in the
                    // list.
                    for (move in entries) {
                        // With an empty detailStack the path is just the entry name; deeper, it is
                        // folderPath and the name joined by a slash. Example: folderPath "Media",
                        // name "Kids" and a non-empty stack give "Media/Kids".
                        val relativePath =
                            if (stack.isEmpty()) {
                                move.name
                            } else {
                                ("$folderPath/${move.name}")
                            }
                        val name = move.name
                        composer.startReplaceableGroup(-435572842)
                        val entryChanged = composer.changed(move)
                        var openValue = composer.rememberedValue()
                        if (entryChanged || openValue === n) {
                            // The open callback captures the detail stack and this entry and is
                            // rebuilt only when the entry changes.
                            openValue = `NodeCoordinator$drawBlock$1$1`(stack, 23, move)
                            composer.updateRememberedValue(openValue)
                        }
                        val onOpen = openValue as () -> Unit
                        composer.end(false)
                        composer.startReplaceableGroup(-435572776)
                        // A row's Movies and TV Shows callbacks depend on both the entry and its
                        // relative path, so a changed parent path rebuilds them even when the
                        // entry is equal.
                        val moviesEntryChanged = composer.changed(move) or composer.changed(relativePath)
                        var moviesEntryValue = composer.rememberedValue()
                        if (moviesEntryChanged || moviesEntryValue === n) {
                            moviesEntryValue = `DriveSetupScreensKt$DriveFoldersScreen$5$2$1$3$1`(
                                move,
                                relativePath,
                                selectedState,
                                menuState,
                                0
                            )
                            composer.updateRememberedValue(moviesEntryValue)
                        }
                        val onEntryMovies = moviesEntryValue as () -> Unit
                        composer.end(false)
                        composer.startReplaceableGroup(-435572702)
                        val showsEntryChanged = composer.changed(move) or composer.changed(relativePath)
                        var showsEntryValue = composer.rememberedValue()
                        if (showsEntryChanged || showsEntryValue === n) {
                            showsEntryValue = `DriveSetupScreensKt$DriveFoldersScreen$5$2$1$3$1`(
                                move,
                                relativePath,
                                selectedState,
                                menuState,
                                1
                            )
                            composer.updateRememberedValue(showsEntryValue)
                        }
                        composer.end(false)
                        // Each row receives the entry name and its three callbacks, with the TV
                        // Shows callback cast inline.
                        _Calls.`_access$BrowserFolderRow`(
                            name,
                            onOpen,
                            onEntryMovies,
                            showsEntryValue as () -> Unit,
                            composer,
                            0
                        )
                    }
                    // Closes the list group opened before the loop, after every row has been
                    // emitted.
                    composer.end(false)
                }
                `_BOUNDARY$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
            }
        }
    }
}
