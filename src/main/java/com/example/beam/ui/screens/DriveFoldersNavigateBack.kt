package com.example.beam.ui.screens

// Leaves the folder screen from a coroutine
suspend fun driveFoldersNavigateBack(onNavigateBack: () -> Unit) = onNavigateBack()
