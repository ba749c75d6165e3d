/*
 * Stacks the hero section's slots in a fixed vertical order: kicker, title, metadata, overview,
 * actions, then progress.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun HeroContent(
    modifier: Modifier = Modifier,
    expandOverview: Boolean = false,
    kicker: @Composable () -> Unit,
    title: @Composable () -> Unit,
    metadata: @Composable () -> Unit,
    overview: @Composable () -> Unit,
    actions: @Composable () -> Unit,
    progress: @Composable () -> Unit
) {
    // Every slot is called on each composition, so a caller hides a section by passing content
    // that emits nothing.
    Column(modifier = modifier) {
        kicker()
        title()
        metadata()
        overview()
        actions()
        progress()
    }
}
