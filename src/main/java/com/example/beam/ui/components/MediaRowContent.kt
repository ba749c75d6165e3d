/*
 * Draws the inside of a media item surface in one of two layouts, chosen by classId. The first is
 * a horizontal list row with a small poster, the title with its year, and a two-line overview. The
 * second is a full-size poster card whose title sits over a darkening gradient at the bottom. Both
 * layouts read only the ContinueItem fixed at construction. Both show the poster through
 * ShimmerAsyncImage only when a poster URL exists.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.data.ContinueItem
import com.example.beam.ui.theme.CrispWhite

/**
 * Surface content for a media item.
 * classId 0 draws a row with poster, title and overview;
 * any other value draws a poster card with a title overlay.
 */
internal class MediaRowContent(
    private val classId: Int,
    private val item: ContinueItem
) {
    /**
     * Output depends only on classId and item, so the same instance always draws the same layout
     * for the same item data.
     */
    @Composable
    fun invoke(
        p1: BoxScope,
    ) {
        // Only 0 picks the row layout; every other value, including negative ones, falls through
        // to the poster card.
        when (classId) {
            0 -> {
                Row(
                    modifier = Modifier.padding(12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Without a poster, both the image and its 16 dp spacer are left out, so the
                    // text column starts right at the row's 12 dp padding.
                    if (item.posterUrl != null) {
                        ShimmerAsyncImage(
                            url = item.posterUrl,
                            contentDescription = item.title,
                            modifier = Modifier.size(width = 56.dp, height = 84.dp)
                        )
                        Spacer(Modifier.width(16.dp))
                    }

                    // The column holds the title line and, when present, the overview, both
                    // aligned to the start edge.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        val titleStr = item.title
                        // A year of 2019 gives " (2019)", so the line reads "Title (2019)"; a null
                        // year adds an empty string and the title stands alone.
                        val yearStr = item.year?.let { " ($it)" } ?: ""
                        Text(
                            text = "$titleStr$yearStr",
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        // The overview line appears only when overview is non-null, and longer
                        // text is cut to two lines ending in an ellipsis.
                        item.overview?.let { summary ->
                            Text(
                                text = summary,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
            else -> {
                // The card fills whatever size the caller gives the surface, and the poster fills
                // that same area beneath the text overlay.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Without a poster, the card shows only the gradient strip and the title over
                    // whatever lies behind the box.
                    if (item.posterUrl != null) {
                        ShimmerAsyncImage(
                            url = item.posterUrl,
                            contentDescription = item.title,
                            modifier = Modifier.fillMaxSize()
                        )
                    }

                    // Bottom-aligned text overlay on a dark gradient
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .background(
                                Brush.verticalGradient(
                                    0.0f to Color.Transparent,
                                    1.0f to Color.Black.copy(alpha = 0.75f)
                                )
                            )
                            .padding(start = 10.dp, top = 20.dp, end = 10.dp, bottom = 7.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The title is limited to one line with an ellipsis. The 20 dp top padding
                        // gives the gradient room to fade from transparent to 75 percent black
                        // above the text.
                        Text(
                            text = item.title,
                            color = CrispWhite,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }
        }
    }
}
