/*
 * Shows the splash screen; once finished it opens the startup router in its place, popping
 * splash off the back stack.
 */
package com.example.beam

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.example.beam.ui.screens.SplashScreen

@Composable
fun SplashScreenDestination(navController: NavHostController) {
    SplashScreen(onFinished = { navController.navigate("router") { popUpTo("splash") { inclusive = true } } })
}
