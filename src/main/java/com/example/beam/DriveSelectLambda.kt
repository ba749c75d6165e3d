/*
 * Stores the selected value in setupDriveUri before navigating, so the destination that composes
 * after navigation reads the new value.
 */
package com.example.beam

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.example.beam.data.LocalDrive
import com.example.beam.data.Season
import kotlin.jvm.internal.Lambda

/**
 * Selection callback chosen by [classId]: a local drive (0) or a drive uri (1)
 * is stored and the drive folders route opened; otherwise a season is stored
 * and the episodes grid opened.
 */
class DriveSelectLambda(
    val navController: NavHostController,
    val setupDriveUri: MutableState<Any?>,
    val classId: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    /**
     * Any class id other than 0 or 1 takes the season branch.
     */
    override fun invoke(p1: Any?) {
        val controller: NavController = navController
        when (classId) {
            0 -> {
                val drive = p1 as LocalDrive
                // Only the drive's uri is stored, not the LocalDrive object itself.
                setupDriveUri.value = drive.uri
                controller.navigate("drive_folders")
            }
            1 -> {
                val uri = p1 as String
                setupDriveUri.value = uri
                // Unlike branch 0, this navigation passes
                // AppNavigationLambdas.driveFoldersNavOptions.
                controller.navigate("drive_folders", AppNavigationLambdas.driveFoldersNavOptions)
            }
            else -> {
                val season = p1 as Season
                // The Season object itself is stored in the state, replacing any uri held there.
                setupDriveUri.value = season
                controller.navigate("episodes_grid")
            }
        }
    }
}
