/*
 * Draws the inside of a genre tile as a Box-scoped composable function object. A diagonal gradient
 * from top to bottom fills the tile. When posters exist, a right-aligned row of 2:3 posters covers
 * the lower 70%, faded at its leading edge and darkened by two scrims. Box children stack in
 * declaration order, so the label and count text, added last, sit above the posters and scrims.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.data.HubCard
import kotlin.jvm.functions.Function3

/**
 * top and bottom are ARGB colors packed in a Long, as Color(Long) reads them; bottom is reused for
 * the fade at the poster row's leading edge.
 */
internal class GenreTileCardContent(
    private val top: Long,
    private val bottom: Long,
    private val posters: List<String?>,
    private val card: HubCard,
) {
    @Composable
    fun invoke(
        p1: BoxScope,
    ) {
        // Offset.Infinite as the end stretches the gradient to the far corner of the drawn area,
        // so top sits at the top-left and bottom at the bottom-right whatever the tile size.
        val bgBrush =
            Brush.linearGradient(
                colors =
                    listOf(
                        Color(top),
                        Color(bottom),
                    ),
                start = Offset.Zero,
                end = Offset.Infinite,
            )
        Box(
            Modifier
                .fillMaxSize()
                .background(bgBrush),
            contentAlignment = Alignment.TopStart,
        ) {
            // An empty list skips the mosaic and both scrims, leaving only the gradient and the
            // text. For a 200dp-tall tile the mosaic is 140dp tall, so each poster is about 93dp
            // wide and three posters span about 280dp.
            if (posters.isNotEmpty()) {
                // Poster mosaic anchored bottom-right, filling 70% of the tile height.
                Box(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .fillMaxWidth(1f)
                        .fillMaxHeight(0.7f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The row wraps its posters and sits at the mosaic's end. Its content renders
                    // into an offscreen layer, and the rect drawn after drawContent covers its
                    // start with bottom fading to clear by 35% of the row's width.
                    Row(
                        Modifier
                            .align(Alignment.CenterEnd)
                            .fillMaxHeight(1f)
                            .graphicsLayer(
                                block = {
                                    compositingStrategy = CompositingStrategy.Offscreen
                                },
                            ).drawWithContent {
                                // The posters are drawn first so the gradient rect lands on top of
                                // them rather than beneath.
                                drawContent()
                                // Blend the mosaic's leading edge into the tile's bottom color.
                                drawRect(
                                    brush =
                                        Brush.horizontalGradient(
                                            0f to Color(bottom),
                                            0.35f to Color.Transparent,
                                        ),
                                )
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each poster takes its fixed 2:3 width and the row
                        // sits at the end of the mosaic box.
                        posters.forEach { url ->
                            ShimmerAsyncImage(
                                url = url,
                                contentDescription = null,
                                modifier =
                                    Modifier
                                        .fillMaxHeight()
                                        .aspectRatio(2f / 3f, matchHeightConstraintsFirst = true),
                            )
                        }
                    }
                }
                // Left-to-right scrim over the lower 70%: 60% black at the start, clear from 70%
                // of the width onward, darkening the side where the count text sits.
                Box(
                    Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth(1f)
                        .fillMaxHeight(0.7f)
                        .background(
                            Brush.horizontalGradient(
                                0f to Color.Black.copy(alpha = 0.6f),
                                0.7f to Color.Transparent,
                            ),
                        ),
                )
                // Top-to-bottom scrim over the same area: clear down to 40% of its height, then
                // deepening to 45% black at the bottom edge behind the count.
                Box(
                    Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth(1f)
                        .fillMaxHeight(0.7f)
                        .background(
                            Brush.verticalGradient(
                                0.4f to Color.Transparent,
                                1f to Color.Black.copy(alpha = 0.45f),
                            ),
                        ),
                )
            }
            // A null label shows as empty text, and a label too long for one line ends in an
            // ellipsis.
            Text(
                text = card.label ?: "",
                modifier =
                    Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 10.dp, top = 8.dp, end = 10.dp),
                style = MaterialTheme.typography.titleSmall,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            val count = card.count
            // Only a count equal to 1 gets the singular form; 0 gives "0 movies" and 12 gives "12
            // movies".
            val countText = if (count == 1) "1 movie" else "$count movies"
            Text(
                text = countText,
                modifier =
                    Modifier
                        .align(Alignment.BottomStart)
                        .padding(10.dp),
                style = MaterialTheme.typography.labelSmall,
                color = Color.White.copy(alpha = 0.88f),
            )
        }
    }
}
