/*
 * Adds the licenses and unlock destinations to a navigation graph, each route string mapped to its
 * screen composable.
 */
package com.example.beam

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.example.beam.ui.screens.LicensesScreen
import com.example.beam.ui.screens.UnlockScreen

// Routes whose screens take no arguments.
fun NavGraphBuilder.staticRoutes() {
    composable("licenses") {
        LicensesScreen()
    }
    composable("unlock") {
        UnlockScreen()
    }
}
