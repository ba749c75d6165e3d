/*
 * Shows the licence screen; its back action pops it off the back stack.
 */
package com.example.beam

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.example.beam.ui.screens.LicenceScreen

@Composable
fun LicenceScreenDestination(navController: NavHostController) {
    LicenceScreen(onBack = { navController.popBackStack() })
}
