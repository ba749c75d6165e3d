/*
 * One season card of the kids seasons rail: the kids card surface (a long press opens the season's
 * menu) around the season's poster, or its numbered tile, with the "Season N" strip.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.beam.data.Season

@Composable
internal fun KidsSeasonCard(season: Season, index: Int, posterUrl: String?, onClick: () -> Unit, onLongClick: () -> Unit, modifier: Modifier) =
    KidsCardSurface(150.dp, 225.dp, onClick, modifier, onLongClick) { KidsSeasonCardContent(posterUrl, season, index) }
