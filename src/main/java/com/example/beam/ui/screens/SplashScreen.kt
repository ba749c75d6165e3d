/*
 * The app's first screen: the logo reveal of LoadingIndicator for one 1.5 s pass, then onFinished
 * (SplashScreenDestination opens the startup router in its place).
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.example.beam.ui.components.LoadingIndicator
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(onFinished: () -> Unit) {
    LaunchedEffect(Unit) { delay(1500); onFinished() }
    LoadingIndicator()
}
