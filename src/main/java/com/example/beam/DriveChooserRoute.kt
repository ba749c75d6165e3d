/*
 * The "drive_chooser" route of AppNavigationRoutes: the drive chooser screen, whose added drive
 * is stored in setupDriveUri before its folders screen opens in the chooser's place.
 */
package com.example.beam

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.beam.ui.screens.DriveChooserScreen

internal class DriveChooserRoute(
    private val navController: NavHostController,
    private val setupDriveUri: MutableState<Any?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val select = remember(navController) { DriveSelectLambda(navController, setupDriveUri, 1) }
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        DriveChooserScreen(onBack = onBack, onDriveAdded = { uri: Uri -> select(uri.toString()) })
    }
}
