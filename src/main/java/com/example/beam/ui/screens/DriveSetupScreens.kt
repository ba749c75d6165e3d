/*
 * The drive setup screens, built from their pieces: DriveChooserScreen (DriveChooserScreenContent.kt;
 * a volume is added by its path, or through the system's tree grant where direct access is refused)
 * and DriveFoldersScreen (DriveFoldersScaffoldContent.kt, the folder card that
 * com/example/beam/AppNavigationLambda3.kt lowers, FolderAssignAction.kt, FolderEntryAssignAction.kt,
 * DriveFoldersLoader.kt), with the small rows and pills they share.
 */
package com.example.beam.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.DocumentsContract
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.data.HubDashboardLambda
import com.example.beam.AppNavigationMenuAction
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore

/** Adding a storage volume: by its path when it can be read directly, else through the system's tree grant. */
object DriveChooserScreen {
    /** Asks Android for the volume's whole tree ("Use this folder"); the grant comes back to the grant launcher. */
    @Suppress("UNCHECKED_CAST")
    fun launchSystemGrant(grantLauncher: ManagedActivityResultLauncher<*, *>, volume: StorageVolume) {
        (grantLauncher as ManagedActivityResultLauncher<Intent, *>).launch(
            if (Build.VERSION.SDK_INT >= 29) volume.createOpenDocumentTreeIntent() else Intent(Intent.ACTION_OPEN_DOCUMENT_TREE))
    }

    /** Saves the volume as a direct drive (its root path) and reports its uri; an unreadable root falls back to the grant. */
    fun addDirect(context: Context, onVolumeAdded: (Uri) -> Unit, grantLauncher: ManagedActivityResultLauncher<*, *>, volume: StorageVolume) {
        val root = if (Build.VERSION.SDK_INT >= 30) volume.directory else null
        if (root == null || root.listFiles() == null) return launchSystemGrant(grantLauncher, volume)
        val uri = Uri.fromFile(root)
        val drives = LocalDrivesStore.getDrives(context)
        if (drives.none { it.uri == uri.toString() }) {
            LocalDrivesStore.save(context, drives + LocalDrive(uri.toString(), volume.getDescription(context) ?: root.name, rootPath = root.absolutePath))
        }
        onVolumeAdded(uri)
    }
}

/** The "drive_chooser" route: the device's volumes and Browse…; an added drive's uri goes to [onDriveAdded]. */
@Composable
fun DriveChooserScreen(onBack: () -> Unit, onDriveAdded: (Uri) -> Unit) {
    val context = LocalContext.current
    val volumes = remember { context.getSystemService(StorageManager::class.java)?.storageVolumes.orEmpty() }
    val pendingVolume = remember { mutableStateOf<StorageVolume?>(null) }
    // A granted tree is saved as a drive (HubDashboardLambda kind 12) before its uri is reported.
    @Suppress("UNCHECKED_CAST")
    val grantLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult(),
        remember { HubDashboardLambda(context, 12, { uri: String -> onDriveAdded(Uri.parse(uri)) }) } as (ActivityResult) -> Unit)
    // Without the storage permission the volume can still be added through the tree grant.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val volume = pendingVolume.value ?: return@rememberLauncherForActivityResult
        pendingVolume.value = null
        if (granted) DriveChooserScreen.addDirect(context, onDriveAdded, grantLauncher, volume)
        else DriveChooserScreen.launchSystemGrant(grantLauncher, volume)
    }
    SetupScreen("Add Drive", onBack) {
        DriveChooserScreenContent(volumes, context, grantLauncher, onDriveAdded, permissionLauncher, pendingVolume, 0)(this)
    }
}

/** A volume row's click: AppNavigationMenuAction's volume case (system grant on Android 10, else by the storage permission). */
internal fun volumeChooserAction(context: Context, volume: StorageVolume, permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
                                 pickLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>, pendingVolume: MutableState<StorageVolume?>,
                                 onDriveAdded: (Uri) -> Unit): () -> Unit =
    AppNavigationMenuAction(context, volume, permissionLauncher, pickLauncher, pendingVolume, onDriveAdded).let { action -> { action() } }

/** Browse…: the system picker for any folder tree. */
internal fun browseAction(pickLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>): () -> Unit =
    { pickLauncher.launch(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)) }

/** The "drive_folders" route: choose which folders of the drive at [driveUri] hold Movies and TV Shows. */
@Composable
fun DriveFoldersScreen(driveUri: String, onNavigateBack: () -> Unit, onDone: () -> Unit) {
    val context = LocalContext.current
    val drive = remember(driveUri) { LocalDrivesStore.getDrives(context).firstOrNull { it.uri == driveUri } }
    if (drive == null) {
        LaunchedEffect(driveUri) { driveFoldersNavigateBack(onNavigateBack) }
        return
    }
    val treeUri = remember(drive) { if (drive.isDirect) null else Uri.parse(drive.uri) }
    val rootDocId = remember(drive) { if (drive.isDirect) drive.rootPath!! else DocumentsContract.getTreeDocumentId(Uri.parse(drive.uri)) }
    val pathStack = remember(drive) { mutableStateListOf<FolderEntry>() }
    val moviesPick = remember(drive) { mutableStateOf(drive.moviesDocId?.let { it to drive.moviesLabel.orEmpty() }) }
    val tvPick = remember(drive) { mutableStateOf(drive.tvDocId?.let { it to drive.tvLabel.orEmpty() }) }
    val loading = remember { mutableStateOf(true) }
    val folders = remember { mutableStateOf(emptyList<FolderEntry>()) }
    val currentDocId = pathStack.lastOrNull()?.docId ?: rootDocId
    // Below the root the label is the path of folder names, as the folder card builds it.
    val currentLabel = if (pathStack.isEmpty()) drive.name else pathStack.joinToString("/") { it.name }
    LaunchedEffect(currentDocId) { loadDriveFolders(loading, drive, currentDocId, treeUri, context, folders) }
    // Back goes up one folder before it leaves the screen.
    BackHandler(pathStack.isNotEmpty()) { pathStack.removeAt(pathStack.lastIndex) }
    SetupScreen("Choose Folders", onNavigateBack) {
        DriveFoldersScaffoldContent(moviesPick, tvPick, currentLabel, pathStack, currentDocId, loading, folders, context, driveUri, onDone, onNavigateBack)(this)
    }
}

/** The header (‹ and a title) and a scrolling column of a setup screen. */
@Composable
private fun SetupScreen(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 48.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(onClick = onBack, shape = ClickableSurfaceDefaults.shape(CircleShape), border = focusRing(CircleShape),
                content = ComposableSingletonsLoginScreenKtLambda3.lambda4)
            Text(title, style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.onSurface)
        }
        content()
    }
}

/** Points the Movies or TV Shows pick at a folder; a folder holds one kind only, so the other pick lets go of it. */
internal fun assign(moviesPick: MutableState<Pair<String, String>?>, tvPick: MutableState<Pair<String, String>?>,
                    isMovies: Boolean, docId: String, label: String) {
    val (pick, other) = if (isMovies) moviesPick to tvPick else tvPick to moviesPick
    pick.value = docId to label
    if (other.value?.first == docId) other.value = null
}

/** Save: writes the two picks to the drive (AppNavigationCallbacks variant 6 is its lowered copy), then [onDone]. */
internal fun saveAction(context: Context, driveUri: String, onDone: () -> Unit, moviesPick: MutableState<Pair<String, String>?>,
                        tvPick: MutableState<Pair<String, String>?>): () -> Unit = {
    val movies = moviesPick.value
    val tv = tvPick.value
    LocalDrivesStore.save(context, LocalDrivesStore.getDrives(context).map {
        if (it.uri == driveUri) it.copy(moviesDocId = movies?.first, moviesLabel = movies?.second, tvDocId = tv?.first, tvLabel = tv?.second) else it
    })
    onDone()
}

/** The picks so far; choosing a row clears that pick. */
@Composable
internal fun assignmentSummary(moviesPick: MutableState<Pair<String, String>?>, tvPick: MutableState<Pair<String, String>?>) {
    AssignmentRow("Movies", moviesPick.value?.second ?: "Not assigned") { moviesPick.value = null }
    AssignmentRow("TV Shows", tvPick.value?.second ?: "Not assigned") { tvPick.value = null }
}

/** The folder card: where we are, "Use this folder as" Movies / TV Shows, and the subfolders (AppNavigationLambda3.kt mode 1). */
@Composable
internal fun folderListContent(currentLabel: String, pathStack: SnapshotStateList<FolderEntry>, currentDocId: String,
                               moviesPick: MutableState<Pair<String, String>?>, tvPick: MutableState<Pair<String, String>?>,
                               loading: MutableState<Boolean>, folders: MutableState<List<FolderEntry>>) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("\uD83D\uDCC1  $currentLabel${if (pathStack.isNotEmpty()) "   (Back goes up)" else ""}",
            color = MaterialTheme.colorScheme.onSurface, maxLines = 2, style = MaterialTheme.typography.titleSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Use this folder as:", Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            SetupPill("Movies", false, remember(currentDocId, currentLabel) { FolderAssignAction(currentDocId, currentLabel, moviesPick, tvPick, 0) })
            SetupPill("TV Shows", false, remember(currentDocId, currentLabel) { FolderAssignAction(currentDocId, currentLabel, moviesPick, tvPick, 1) })
        }
        when {
            loading.value -> Text("Loading…", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            folders.value.isEmpty() -> Text("No subfolders here.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            else -> for (folder in folders.value) {
                val path = if (pathStack.isEmpty()) folder.name else "$currentLabel/${folder.name}"
                BrowserFolderRow(folder.name, remember(folder) { { pathStack.add(folder) } },
                    remember(folder, path) { FolderEntryAssignAction(folder, path, moviesPick, tvPick, 0) },
                    remember(folder, path) { FolderEntryAssignAction(folder, path, moviesPick, tvPick, 1) })
            }
        }
    }
}

/** One subfolder: open it, or use it as Movies or TV Shows. */
@Composable
internal fun BrowserFolderRow(name: String, onOpen: () -> Unit, onMovies: () -> Unit, onShows: () -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Surface(onClick = onOpen, modifier = Modifier.weight(1f), shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(9.dp)),
            colors = ClickableSurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.surface), border = focusRing(RoundedCornerShape(9.dp))) {
            Text("\uD83D\uDCC1  $name", Modifier.padding(horizontal = 14.dp, vertical = 10.dp), maxLines = 1, overflow = TextOverflow.Ellipsis,
                color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
        }
        SetupPill("Movies", false, onMovies)
        SetupPill("TV Shows", false, onShows)
    }
}

/** The rounded card of the setup screens. */
@Composable
internal fun SetupCard(content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(14.dp)).padding(6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp), content = content)
}

/** A small button of the setup screens; the primary one is filled. */
@Composable
internal fun SetupPill(text: String, primary: Boolean, onClick: () -> Unit) {
    Surface(onClick = onClick, shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(9.dp)), border = focusRing(RoundedCornerShape(9.dp)),
        colors = ClickableSurfaceDefaults.colors(containerColor = if (primary) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface)) {
        Text(text, Modifier.padding(horizontal = 18.dp, vertical = 10.dp), style = MaterialTheme.typography.labelLarge,
            color = if (primary) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface)
    }
}

/** A selectable row with a title and a description. */
@Composable
internal fun ChooserRow(title: String, desc: String, onClick: () -> Unit) {
    Surface(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(10.dp)),
        colors = ClickableSurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.surfaceVariant), scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f)) {
        Column(Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface)
            Text(desc, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** A pick of the summary card: the kind on the left, the chosen folder on the right. */
@Composable
internal fun AssignmentRow(title: String, desc: String, onClick: () -> Unit) {
    Surface(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(10.dp)),
        colors = ClickableSurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.surfaceVariant), scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f)) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface)
            Text(desc, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
