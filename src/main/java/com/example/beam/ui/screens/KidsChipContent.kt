/*
 * Holds a chip's text, background and foreground colors so a composable call can draw that chip
 * later through invoke.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable

/** Recomposes a KidsChip with the captured text and colors. */
class KidsChipContent(
  private val text: String,
  private val bg: androidx.compose.ui.graphics.Color,
  private val fg: androidx.compose.ui.graphics.Color,
) {
  @Composable
  operator fun invoke() {
    KidsChip(text, bg, fg)
  }
}
