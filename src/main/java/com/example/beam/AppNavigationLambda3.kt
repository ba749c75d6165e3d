/*
 * Emits one of two Compose UI fragments, picked by classId and fixed by which secondary constructor
 * built it: mode 0 is invoked with the loading flag, mode 1 inside a ColumnScope. Both modes
 * share the same eight property slots, so a slot such as
 * tvShows holds a list in one mode and a folder path string in the other. Mode 0 shows a loading
 * indicator or a TV shows grid, and mode 1 lays out a folder card with a title, Movies and TV
 * Shows pills, and subfolder rows.
 */
package com.example.beam

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.example.beam.data.ContinueItem
import com.example.beam.data.TvShow
import com.example.beam.ui.components.LoadingIndicator
import com.example.beam.ui.screens.BrowserFolderRow
import com.example.beam.ui.screens.FolderAssignAction
import com.example.beam.ui.screens.FolderEntryAssignAction
import com.example.beam.ui.screens.FolderEntry
import com.example.beam.ui.screens.SetupPill
import com.example.beam.ui.screens.TvShowsGridScreen

// classId 0: TV shows grid (or a loading indicator); classId 1: folder browser card content
class AppNavigationLambda3 private constructor(
    val classId: Int,
    val tvShows: Any?,
    val detailStack: SnapshotStateList<*>,
    val navController: Any?,
    val selectedTvShow: MutableState<*>,
    val showMenuFromGrid: MutableState<*>,
    val showMenuTarget: MutableState<*>,
    val suggestionCache: Any?
) {

    /**
     * Builds the folder-card mode: folderPath lands in tvShows, folderId in navController, the
     * loading flag in showMenuTarget and the folders list in suggestionCache, so invoke casts
     * those slots back to these types when classId is 1.
     */
    constructor(
        folderPath: String,
        detailStack: SnapshotStateList<Any?>,
        folderId: String,
        selectedTvShow: MutableState<Pair<String, String>?>,
        showMenuFromGrid: MutableState<Pair<String, String>?>,
        loading: MutableState<Boolean>,
        folders: MutableState<List<FolderEntry>>
    ) : this(1, folderPath, detailStack, folderId, selectedTvShow, showMenuFromGrid, loading, folders)

    /**
     * Builds the grid mode, keeping each value in the slot of its own name; only the argument
     * order differs from the primary constructor, which takes detailStack before navController.
     */
    constructor(
        tvShows: List<TvShow>,
        navController: NavHostController,
        suggestionCache: MutableMap<Int, List<ContinueItem>>,
        selectedTvShow: MutableState<TvShow?>,
        detailStack: SnapshotStateList<ContinueItem>,
        showMenuFromGrid: MutableState<Boolean>,
        showMenuTarget: MutableState<Pair<TvShow, String>?>
    ) : this(0, tvShows, detailStack, navController, selectedTvShow, showMenuFromGrid, showMenuTarget, suggestionCache)

    /** Mode 0: the loading indicator while [loading], else the TV shows grid. */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(loading: Boolean) {
        // Each branch is its own group, so switching between loading and the grid replaces the
        // content instead of reusing the other branch's slots.
        if (loading) {
            LoadingIndicator()
        } else {
            val list = tvShows as List<TvShow>
            val navHostController = navController as NavHostController
            val map = suggestionCache as MutableMap<Int, List<ContinueItem>>
            // The select callback is rebuilt when the controller or cache instance changed; it
            // captures the controller, selected state, detail stack and cache.
            val onSelect = remember(navHostController, map) {
                AppNavigation25Content8Click5(
                    navHostController,
                    selectedTvShow as MutableState<TvShow?>,
                    detailStack as SnapshotStateList<ContinueItem>,
                    map,
                )
            }
            // This callback captures only the two MutableState objects, so it is built once and
            // reused on later compositions.
            val onMenu = remember { TvShowMenuCallback(showMenuFromGrid as MutableState<Any?>, showMenuTarget as MutableState<Any?>, 1) }
            TvShowsGridScreen(list, onSelect, onMenu)
        }
    }

    /** Mode 1: the folder card, with its title, the use-as pills and the subfolder rows. */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Slots are copied to locals up front; in mode 1 showMenuTarget carries the loading flag
        // and suggestionCache the folder list.
        val folderPath = tvShows as String
        val folderId = navController as String
        val selectedState = selectedTvShow as MutableState<Pair<String, String>?>
        val menuState = showMenuFromGrid as MutableState<Pair<String, String>?>
        val state = showMenuTarget
        val folders: State<List<FolderEntry>> = suggestionCache as MutableState<List<FolderEntry>>
        val stack = detailStack as SnapshotStateList<Any?>
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(
                "\uD83D\uDCC1  $folderPath${if (!stack.isEmpty()) "   (Back goes up)" else ""}",
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 2,
                style = MaterialTheme.typography.titleSmall,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Use this folder as:", Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                val onUseAsMovies = remember(folderId, folderPath) {
                    FolderAssignAction(folderId, folderPath, selectedState, menuState, 0)
                }
                SetupPill("Movies", false, onUseAsMovies)
                val onUseAsShows = remember(folderId, folderPath) {
                    FolderAssignAction(folderId, folderPath, selectedState, menuState, 1)
                }
                SetupPill("TV Shows", false, onUseAsShows)
            }
            if (state.value as Boolean) {
                Text("Loading…", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            } else if (folders.value.isEmpty()) {
                Text("No subfolders here.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            } else {
                for (move in folders.value) {
                    // At the top of the drive a subfolder's path is its name; deeper down it is
                    // joined to the current folder's path.
                    val relativePath =
                        if (stack.isEmpty()) {
                            move.name
                        } else {
                            ("$folderPath/${move.name}")
                        }
                    // Opening a subfolder pushes its entry on the folder stack.
                    val onOpen: () -> Unit = remember(move) { { stack.add(move) } }
                    val onEntryMovies = remember(move, relativePath) {
                        FolderEntryAssignAction(move, relativePath, selectedState, menuState, 0)
                    }
                    val onEntryShows = remember(move, relativePath) {
                        FolderEntryAssignAction(move, relativePath, selectedState, menuState, 1)
                    }
                    BrowserFolderRow(move.name, onOpen, onEntryMovies, onEntryShows)
                }
            }
        }
    }
}
