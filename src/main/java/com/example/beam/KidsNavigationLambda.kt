/*
 * Composable helpers for the kids destination, the kids similar rail and the drive list. The
 * destination only forwards its state into KidsShowsScreen under the kids theme. The two item
 * composables read one element by index from their list and wrap their handlers in remembered
 * lambdas keyed on the element and handler, so the same callbacks are reused across recompositions
 * until one of those inputs changes. The drive item also reads shared state maps to work out the
 * displayed name, the connection status and the subtitle.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.MaterialTheme
import com.example.beam.data.ContinueItem
import com.example.beam.data.LocalDrive
import com.example.beam.data.TvShow
import com.example.beam.ui.components.RailEntry
import com.example.beam.ui.screens.DriveRow
import com.example.beam.ui.screens.KidsSimilarCard
import com.example.beam.ui.screens.removeDrive
import com.example.beam.ui.theme.KidsTheme

// Content of the kids navigation destination, wrapped in the kids theme.
@Composable
internal fun AnimatedContentScope.KidsShowsDestination(
    entry: NavBackStackEntry,
    kidsTvShows: List<TvShow>,
    navController: NavHostController,
    suggestionCache: MutableMap<Int, List<ContinueItem>>,
    selectedTvShow: MutableState<TvShow?>,
    detailStack: SnapshotStateList<ContinueItem>,
    kidsShowTarget: MutableState<TvShow?>,
) {
    // KidsTheme encloses the screen, so everything inside KidsShowsScreen reads the kids theme
    // values rather than the app's default theme.
    KidsTheme {
        KidsShowsScreen(kidsTvShows, navController, suggestionCache, selectedTvShow, detailStack, kidsShowTarget)
    }
}

// One card of the kids "similar" rail.
@Composable
internal fun TvLazyListItemScope.KidsSimilarItem(
    index: Int,
    items: List<ContinueItem>,
    selected: MutableState<ContinueItem?>,
    onOpen: (ContinueItem) -> Unit,
    onSuggest: (ContinueItem) -> Unit,
    rail: RailEntry,
    railItems: List<*>,
) {
    val item = items[index]
    // The selection is stored before onOpen runs, so the open handler already sees this item as
    // selected.
    val onClick = remember(selected, onOpen, item) {
        {
            selected.value = item
            onOpen(item)
        }
    }
    val onSecondary = remember(onSuggest, item) { { onSuggest(item) } }
    // The modifier is built from this index and the last index of railItems, which is a separate
    // list from items.
    KidsSimilarCard(item, onClick, onSecondary, rail.itemModifier(index, railItems.lastIndex))
}

// One drive entry in the drive list; a drive missing from the connection map counts as connected.
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
internal fun TvLazyListItemScope.DriveItem(
    index: Int,
    drives: List<LocalDrive>,
    connection: State<Map<String, Boolean>>,
    driveNames: MutableState<Map<String, String>>,
    onSetFolders: (LocalDrive) -> Unit,
    context: Context,
    driveList: MutableState<List<LocalDrive>>,
) {
    val drive = drives[index]
    // Only an explicit false marks a drive as disconnected; with an empty map or no entry for the
    // URI, connected is true.
    val connected = connection.value[drive.uri] != false
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(14.dp))
            .padding(14.dp),
    ) {
        // A name stored in driveNames for this URI takes precedence over the drive's own name.
        val name = driveNames.value[drive.uri] ?: drive.name
        // Order of cases: disconnected wins over unconfigured, and only a connected, configured
        // drive shows its folder labels.
        val subtitle = if (connected) {
            if (!drive.isConfigured) {
                "Folders not set \u2014 this drive is skipped by Scan"
            } else {
                // Null labels are dropped; if both are null the subtitle is an empty string, and
                // if both are present they are joined with a middle dot.
                listOfNotNull(
                    drive.moviesLabel?.let { "Movies: $it" },
                    drive.tvLabel?.let { "TV Shows: $it" },
                ).joinToString("  \u00b7  ")
            }
        } else {
            "Not connected \u2014 titles kept; remove the drive to drop them"
        }
        val configured = drive.isConfigured
        val onClick = remember(onSetFolders, drive) { { onSetFolders(drive) } }
        // driveList is handed to removeDrive along with the context and the drive.
        val onRemove = remember(context, drive) { { removeDrive(context, drive, driveList) } }
        DriveRow(name, subtitle, configured, connected, onClick, onRemove)
    }
}
