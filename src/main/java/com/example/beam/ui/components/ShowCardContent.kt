package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.beam.data.HubCard

/** Show rail card (16:9): backdrop, logo or title, and its seasons and unwatched episodes. */
@Composable
fun ShowCard(card: HubCard, logoUrl: String?, backdropUrl: String?, modifier: Modifier = Modifier, onClick: () -> Unit, onLongClick: (() -> Unit)? = null) {
    val item = card.item
    val line = listOfNotNull(
        card.seasons.takeIf { it > 0 }?.let { if (it == 1) "1 season" else "$it seasons" },
        card.unwatched.takeIf { it > 0 }?.let { "$it unwatched" },
    ).joinToString(" · ").ifEmpty { card.reason ?: card.label }
    HubCardSurface(modifier, onClick, onLongClick) {
        BackdropCardFace(item.title, logoUrl, backdropUrl ?: item.backdropUrl, line, card.badge)
    }
}
