/*
 * A composable wrapper that draws HeroVisualContent with the visual, height, alignment,
 * description and modifier it was built with, and passes onImage through unchanged.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * The fields are fixed at construction, so changed values need a new instance before
 * HeroVisualContent sees them.
 */
private class HeroVisualContentContent(
    private val visual: HeroVisual,
    private val heroHeight: Dp,
    private val alignment: Alignment,
    private val contentDescription: String?,
    private val modifier: Modifier,
    private val onImage: (Any, Any) -> Unit,
) {
    @Composable
    operator fun invoke() {
        HeroVisualContent(
            visual = visual,
            heroHeight = heroHeight,
            alignment = alignment,
            contentDescription = contentDescription,
            modifier = modifier,
            onImage = onImage,
        )
    }
}
