/*
 * Covers adding a local drive and assigning its folders. The assign and save actions are invoked
 * directly against two pair states, one for Movies and one for TV Shows, and saveAction writes the
 * picks into LocalDrivesStore. The screens DriveChooserScreen, DriveFoldersScreen and
 * ScanProgressScreen are composed in a Robolectric ComponentActivity. Storage volumes, permissions
 * and the tree-grant result are faked through Robolectric shadows. close tears the activity down
 * after each test.
 */
package com.example.beam.ui.screens

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.example.beam.data.LocalDrive
import com.example.beam.data.LocalDrivesStore
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.StorageVolumeBuilder

/** Adding a drive, assigning its folders and the scan screen's action. */
// Compose rule tests keep to the NATIVE sandbox: in the one shared with the activity tests, Compose never gets idle.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DriveSetupRulesTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    /**
     * The Application serves as the store context and as the shadow that receives the permission
     * grants.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var activity: ActivityController<ComponentActivity>? = null

    @After
    fun close() {
        activity?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aFolderHoldsOneKindAndSaveWritesThePicksToItsDrive() {
        val movies = mutableStateOf<Pair<String, String>?>(null)
        val tv = mutableStateOf<Pair<String, String>?>(null)
        // The kind index 1 puts the pair (path, label) into tv.
        FolderEntryAssignAction(FolderEntry("/usb/Films", "Films"), "Films", movies, tv, 1)()
        assertEquals("/usb/Films" to "Films", tv.value)
        // The same folder chosen as Movies leaves TV Shows.
        FolderAssignAction("/usb/Films", "Films", movies, tv, 0)()
        assertEquals("/usb/Films" to "Films", movies.value)
        assertNull(tv.value)
        // A subfolder of the Movies folder can still be the TV folder: movies keeps "/usb/Films",
        // and tv takes the Series pair, as the saved drive below shows.
        FolderEntryAssignAction(FolderEntry("/usb/Films/Series", "Series"), "Films/Series", movies, tv, 1)()
        assertEquals("/usb/Films" to "Films", movies.value)

        val other = LocalDrive("file:///sd", "SD", "/sd/Movies", "Movies", rootPath = "/sd")
        LocalDrivesStore.save(app, listOf(LocalDrive("file:///usb", "USB", rootPath = "/usb"), other))
        var done = 0
        saveAction(app, "file:///usb", { done++ }, movies, tv)()
        // The fields run uri, name, movies path, movies label, TV path, TV label, root path.
        assertEquals(listOf(LocalDrive("file:///usb", "USB", "/usb/Films", "Films", "/usb/Films/Series", "Films/Series", "/usb"), other),
            LocalDrivesStore.getDrives(app))
        assertEquals(1, done)
    }

    @Test
    fun aVolumeIsAddedByItsPathOrThroughTheSystemGrant() {
        val usb = tmp.newFolder("usb")
        // Two removable, mounted volumes are added. The one named usb is backed by an existing
        // folder. The one named sd points at "locked", which is never created, so its files cannot
        // be read.
        val storage = shadowOf(app.getSystemService(StorageManager::class.java))
        storage.addStorageVolume(StorageVolumeBuilder("usb", usb, "USB stick", Process.myUserHandle(), "mounted").setIsRemovable(true).build())
        storage.addStorageVolume(StorageVolumeBuilder("sd", File(tmp.root, "locked"), "SD card", Process.myUserHandle(), "mounted").setIsRemovable(true).build())
        // With read permissions granted, the missing folder is the only thing that makes the SD
        // volume unreadable.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
        val added = mutableListOf<Uri>()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { activity = it }
        controller.get().setContent { DriveChooserScreen({}) { added += it } }

        // A readable volume is added by its path.
        compose.onNodeWithText("USB stick").performClick()
        assertEquals(listOf(Uri.fromFile(usb)), added)
        assertEquals(usb.path, LocalDrivesStore.getDrives(app).single().rootPath)

        // One whose files cannot be read goes through the system's tree grant, which adds it by its tree.
        compose.onNodeWithText("SD card").performClick()
        // The intent that the screen launched for a result, when the SD card was tapped.
        val grant = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, grant.intent.action)
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A")
        // Delivers RESULT_OK with the tree as data, as a user pick would; waitForIdle then lets
        // the screen handle it before the checks.
        shadowOf(controller.get()).receiveResult(grant.intent, Activity.RESULT_OK, Intent().setData(tree))
        compose.waitForIdle()
        assertEquals(tree, added.last())
        // The drive added by path reports isDirect; the drive added by tree does not, and its name
        // is checked.
        assertEquals(listOf(null, "1A2B-3C4D"), LocalDrivesStore.getDrives(app).map { if (it.isDirect) null else it.name })
    }

    @Test
    fun theFolderBrowserAssignsSubfoldersAndSavesThem() {
        val usb = tmp.newFolder("usb")
        File(usb, "Films").mkdir(); File(usb, "Series").mkdir()
        // The drive is stored with the file uri of the folder, which is the key DriveFoldersScreen
        // is opened with.
        LocalDrivesStore.save(app, listOf(LocalDrive(Uri.fromFile(usb).toString(), "USB", rootPath = usb.path)))
        var done = 0
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { activity = it }.get().setContent {
            DriveFoldersScreen(Uri.fromFile(usb).toString(), {}) { done++ }
        }
        // Pills: the summary's Movies row, the current folder's, then one pair per subfolder (Films, Series).
        compose.onAllNodesWithText("Movies")[2].performScrollTo().performClick()
        compose.onAllNodesWithText("TV Shows")[3].performScrollTo().performClick()
        compose.onNodeWithText("Save").performScrollTo().performClick()
        val drive = LocalDrivesStore.getDrives(app).single()
        // On a drive added by path, the folder ids are plain file paths.
        assertEquals(listOf(File(usb, "Films").path, "Films", File(usb, "Series").path, "Series"),
            listOf(drive.moviesDocId, drive.moviesLabel, drive.tvDocId, drive.tvLabel))
        assertEquals(1, done)
    }

    @Test
    fun theScanScreenRunsInTheBackgroundUntilTheLibraryIsReady() {
        val running = mutableStateOf(true)
        var back = 0
        var library = 0
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { activity = it }.get().setContent {
            // The first callback opens the library and the second goes back; the running flag
            // picks which button is shown.
            ScanProgressScreen(running.value, "Fetching artwork…", 3, 10, "Heat", { library++ }, { back++ })
        }
        compose.onNodeWithText("Fetching artwork…").assertExists()
        // While running, "Run in background" goes back. Once running is false, "View Library"
        // appears and opens the library, each exactly once.
        compose.onNodeWithText("Run in background").performClick()
        running.value = false
        compose.onNodeWithText("View Library").performClick()
        assertEquals(1 to 1, back to library)
    }
}
