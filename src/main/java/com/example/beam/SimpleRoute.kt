/*
 * The route object of the two destinations that take no shared state: classId 0 draws the splash
 * screen, any other the licence screen.
 */
package com.example.beam

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class SimpleRoute(private val navController: NavHostController, private val classId: Int) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        if (classId == 0) SplashScreenDestination(navController) else LicenceScreenDestination(navController)
    }
}
