/*
 * Shows the splash screen and pops it off the back stack once finished.
 */
package com.example.beam

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable
fun SplashScreenDestination(navController: NavHostController) {
    SplashScreen(onFinished = { navController.popBackStack() })
}
