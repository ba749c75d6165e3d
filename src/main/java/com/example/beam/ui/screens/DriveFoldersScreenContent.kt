/*
 * Stores the drive URI together with the done and back callbacks so DriveFoldersScreen can be
 * invoked later with the same inputs and no arguments.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable

// Restart block for DriveFoldersScreen
class DriveFoldersScreenContent(
    private val driveUri: String,
    private val onDone: () -> Unit,
    private val onNavigateBack: () -> Unit,
    private val changed: Int,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        DriveFoldersScreen(driveUri, onDone = onDone, onNavigateBack = onNavigateBack)
    }
}
