/*
 * Captures every argument of the kids detail screen as immutable fields so a composable invoke can
 * render it later with exactly those values. The fields cover display text, image URLs, chip
 * lists, play state with an optional resume fraction, and the season and similar-item lists. Each
 * list has its own click and long-click callbacks, whose types match the NoOp objects in this
 * package.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import com.example.beam.data.ContinueItem
import com.example.beam.data.Season

/** Recomposes a KidsDetailScreen with the captured arguments. */
class KidsDetailScreenContent(
  private val title: String,
  private val posterUrl: String,
  private val backdropUrl: String?,
  private val metaChips: List<String>,
  private val genreChips: List<String>,
  private val overview: String,
  private val playLabel: String,
  private val resumeFraction: Float?,
  private val playEnabled: Boolean,
  private val onPlay: () -> Unit,
  private val seasons: List<Season>,
  private val onSeasonClick: (Season) -> Unit,
  private val onSeasonLongClick: (Season) -> Unit,
  private val similarItems: List<ContinueItem>,
  private val onSimilarClick: (ContinueItem) -> Unit,
  private val onSimilarLongClick: (ContinueItem) -> Unit,
) {
  @Composable
  operator fun invoke() {
    // Arguments pass by position, so their order must match KidsDetailScreen's parameters.
    // Swapping two same-typed ones, such as the two chip lists or the season callbacks, would
    // still compile but misroute data.
    KidsDetailScreen(
      title,
      posterUrl,
      backdropUrl,
      metaChips,
      genreChips,
      overview,
      playLabel,
      resumeFraction,
      playEnabled,
      onPlay,
      seasons,
      onSeasonClick,
      onSeasonLongClick,
      similarItems,
      onSimilarClick,
      onSimilarLongClick,
    )
  }
}
