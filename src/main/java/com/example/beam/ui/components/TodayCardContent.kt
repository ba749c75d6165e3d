package com.example.beam.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.data.HubAction
import com.example.beam.data.HubCard
import com.example.beam.ui.theme.CrispWhite
import com.example.beam.ui.theme.LocalAccent
import com.example.beam.ui.theme.Silver

/** Surface of every hub card: the card shape, a small focus scale and the accent border. */
@Composable
internal fun HubCardSurface(modifier: Modifier, onClick: () -> Unit, onLongClick: (() -> Unit)?, content: @Composable BoxScope.() -> Unit) {
    Surface(
        onClick = onClick,
        onLongClick = onLongClick,
        modifier = modifier,
        shape = ClickableSurfaceDefaults.shape(CardShape),
        colors = ClickableSurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.surfaceVariant, focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f),
        border = ClickableSurfaceDefaults.border(focusedBorder = Border(BorderStroke(2.dp, LocalAccent.current), shape = CardShape)),
        content = content,
    )
}

/** Backdrop with a bottom scrim, the logo (or the title) and a line of text under it. */
@Composable
internal fun BoxScope.BackdropCardFace(title: String, logoUrl: String?, backdropUrl: String?, line: String?, badge: String?) {
    if (backdropUrl != null) ShimmerAsyncImage(backdropUrl, title, Modifier.fillMaxSize())
    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0.35f to Color.Transparent, 1f to Color.Black.copy(alpha = 0.9f))))
    Column(Modifier.align(Alignment.BottomStart).padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        if (logoUrl != null) {
            TitleLogo(url = logoUrl, contentDescription = title, onFailed = {}, modifier = Modifier.fillMaxWidth(0.6f).height(40.dp))
        } else {
            Text(title, color = CrispWhite, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        if (line != null) Text(line, color = Silver, style = MaterialTheme.typography.labelSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
    if (badge != null) CardBadge(badge, Modifier.align(Alignment.TopStart).padding(8.dp))
}

/**
 * Today rail card: the movie of the day (backdrop, logo, the reason it was picked), or a Surprise
 * card that picks a random film or show.
 */
@Composable
fun TodayCard(card: HubCard, logoUrl: String?, backdropUrl: String?, modifier: Modifier = Modifier, onClick: () -> Unit, onLongClick: (() -> Unit)? = null) {
    HubCardSurface(modifier, onClick, onLongClick) {
        if (card.action.isSurprise) {
            Box(Modifier.fillMaxSize().background(Brush.linearGradient(listOf(LocalAccent.current.copy(alpha = 0.55f), Color.Black))))
            Text("?", color = CrispWhite.copy(alpha = 0.25f), fontSize = 120.sp, fontWeight = FontWeight.Black, modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp))
            Column(Modifier.align(Alignment.BottomStart).padding(12.dp)) {
                Text(card.label ?: "Surprise me", color = CrispWhite, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(if (card.action == HubAction.SURPRISE_SHOW) "A random show" else "A random film", color = Silver, style = MaterialTheme.typography.labelSmall)
            }
        } else {
            val item = card.item
            BackdropCardFace(item.title, logoUrl, backdropUrl ?: item.backdropUrl, card.reason ?: card.blurb ?: card.label, card.badge)
        }
    }
}
