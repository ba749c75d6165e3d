/*
 * A composable wrapper that draws HeroBackground with the visual, height, description, alignment
 * and modifier it was built with.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * All arguments are fixed at construction, so a changed value needs a new instance to reach
 * HeroBackground.
 */
private class HeroBackgroundContent(
    private val visual: HeroVisual,
    private val heroHeight: Dp,
    private val contentDescription: String?,
    private val alignment: Alignment,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        HeroBackground(
            visual = visual,
            heroHeight = heroHeight,
            contentDescription = contentDescription,
            alignment = alignment,
            modifier = modifier,
        )
    }
}
