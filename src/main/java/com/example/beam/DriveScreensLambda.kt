/*
 * Provides the composable bodies of two navigation destinations, picked by classId: body 0 shows
 * the local drives screen and body 1 shows the drive folders screen for the uri held in
 * setupDriveUri. invoke ignores the scope and back stack entry. Callbacks are remembered, keyed on
 * the controller, or on the controller and the context.
 * Body 0 lets DriveSelectLambda write the chosen drive's uri into setupDriveUri before navigating,
 * and body 1 reads that state back when it composes.
 */
package com.example.beam

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.beam.ui.screens.DriveFoldersScreen
import com.example.beam.ui.screens.LocalDrivesScreen

/**
 * Lambda with two bodies chosen by [classId]: the local drives destination (0)
 * and the drive folders destination (1), which falls back to the captured
 * composable when no drive uri has been chosen yet.
 */
class DriveScreensLambda {
    /**
     * A value of 0 runs the local drives body; any other value runs the drive folders body.
     */
    val classId: Int
    val navController: NavHostController
    /**
     * Holds the Context in body 0; in body 1 it holds the composable fallback.
     */
    val context: Any
    val setupDriveUri: MutableState<Any?>

    constructor(
        navController: NavHostController,
        context: Context,
        setupDriveUri: MutableState<Any?>
    ) {
        classId = 0
        this.navController = navController
        this.context = context
        this.setupDriveUri = setupDriveUri
    }

    /**
     * Puts the fallback into context so that body 1 can call it when no uri is set.
     */
    constructor(
        fallback: @Composable () -> Unit,
        setupDriveUri: MutableState<Any?>,
        navController: NavHostController
    ) {
        classId = 1
        this.context = fallback
        this.setupDriveUri = setupDriveUri
        this.navController = navController
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // The controller is the key for every remembered callback in both bodies.
        val value = navController
        when (classId) {
            0 -> {
                val onBack: () -> Unit = remember(value) { { value.popBackStack() } }
                val onAddDrive: () -> Unit = remember(value) { { value.navigate("drive_chooser") } }
                // With class id 0, this callback casts its argument to LocalDrive, stores
                // drive.uri in setupDriveUri and navigates to drive_folders.
                val navigateDriveFolders = remember(value) { DriveSelectLambda(value, setupDriveUri, 0) }
                val ctx = context as Context
                // The scan callback is rebuilt when either the context or the controller instance
                // changes; it starts a full library scan and opens the scan screen.
                val onScan = remember(ctx, value) { StartScanAction(ctx, value, false) }

                LocalDrivesScreen(onBack, onAddDrive, navigateDriveFolders, onScan)
            }
            else -> {
                // The cast throws ClassCastException if the state holds anything other than a
                // String or null.
                val driveUri = setupDriveUri.value as String?
                if (driveUri != null) {
                    val onBack: () -> Unit = remember(value) { { value.popBackStack() } }
                    // Done replaces the drives list with a fresh one, dropping the folder screen.
                    val onDone: () -> Unit = remember(value) {
                        { value.navigate("local_drives") { popUpTo("local_drives") { inclusive = true } } }
                    }
                    DriveFoldersScreen(driveUri, onBack, onDone)
                } else {
                    // No drive chosen yet: show the captured fallback content instead
                    (context as @Composable () -> Unit)()
                }
            }
        }
    }
}

/** The "local_drives" and "drive_folders" routes of AppNavigationRoutes. */
typealias DriveRoute = DriveScreensLambda
