/*
 * Renders an episode card as a single box whose taps are forwarded to the primary action.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.example.beam.data.Episode
import com.example.beam.data.EpisodeRating
import com.example.beam.data.TvdbEpisode

/**
 * Card for a single episode on the episodes grid.
 */
@Composable
internal fun EpisodeCard(
    episode: Episode,
    episodes: List<Episode>,
    epMeta: TvdbEpisode,
    rating: EpisodeRating,
    expandOverview: Boolean,
    modifier: Modifier = Modifier,
    primaryCta: (() -> Unit)?,
    mark: (() -> Unit)?,
) {
    // Clicking is disabled when primaryCta is null, so the box reacts to no taps; the
    // null-tolerant invoke keeps the handler correct even without that guard.
    Box(modifier = modifier.clickable(enabled = primaryCta != null) { primaryCta?.invoke() })
}
