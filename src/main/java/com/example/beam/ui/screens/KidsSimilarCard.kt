/*
 * One card of the kids "similar" rail: the rail's poster card for a suggested title; the secondary
 * (long) press asks for more like it.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.beam.data.ContinueItem

@Composable
internal fun KidsSimilarCard(item: ContinueItem, onClick: () -> Unit, onSecondary: () -> Unit, modifier: Modifier) =
    KidsPosterCard(item.posterUrl, item.title, onClick, onSecondary, modifier)
