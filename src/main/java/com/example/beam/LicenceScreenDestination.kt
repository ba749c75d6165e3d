/*
 * Shows the licence screen; its back action pops it off the back stack.
 */
package com.example.beam

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable
fun LicenceScreenDestination(navController: NavHostController) {
    LicenceScreen(onBack = { navController.popBackStack() })
}
