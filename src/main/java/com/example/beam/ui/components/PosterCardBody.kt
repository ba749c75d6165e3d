/*
 * Lays out one poster card as a Box that fills its surface. It first draws the poster image, or a
 * centered title when there is no url. It then adds an optional bottom gradient scrim with the
 * title and subtitle. Last comes either a top-end watched badge, or a bottom resume bar plus a
 * top-end tag. Everything is drawn in a single invoke call that receives the BoxScope, composer
 * and changed flags. Each replaceable group or node it starts is paired with a later end, so
 * branches that draw nothing still open and close their group. Children stack in call order, so
 * later ones paint over earlier ones.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import kotlin.jvm.internal.Lambda

/* Content of the poster card surface: the poster (or its title as a fallback),
 * an optional label scrim and either the watched badge or the resume bar and tag. */
class PosterCardBody(
    val posterUrl: String?,
    val title: String,
    val showLabel: Boolean,
    val watched: Boolean,
    val resumeFraction: Float?,
    val tag: String?,
    val subtitle: String?,
) : Lambda<Unit>(3), Function3<BoxScope, Composer, Int, Unit> {
    override fun invoke(
        scope: BoxScope,
        composer: Composer,
        changed: Int,
    ) {
        // The card is drawn unless the changed flags mark the call as unchanged and the composer
        // is skipping; in that case it jumps to the group end and keeps what was drawn before.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val content: @Composable () -> Unit = {
            // The same fill-max-size modifier sizes both the outer box and the poster image, so
            // the poster covers the whole card.
            Box(Modifier.fillMaxSize()) {
                if (posterUrl != null) {
                    ShimmerAsyncImage(posterUrl, title, Modifier.fillMaxSize())
                } else {
                    // Without a poster, the title is centered in the card with 8 dp padding on
                    // every side, in the bodySmall style and the onSurface color.
                    Text(title, Modifier.align(Alignment.Center).padding(8.dp), color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 3)
                }
                if (showLabel) {
                    // The scrim darkens the lower half to 82% black under the label.
                    Box(Modifier.matchParentSize().background(Brush.verticalGradient(0.5f to Color.Transparent, 1.0f to Color.Black.copy(alpha = 0.82f))))
                    Column(Modifier.align(Alignment.BottomStart).padding(horizontal = 8.dp, vertical = 9.dp)) {
                        Text(title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelMedium,
                            fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                        if (subtitle != null) {
                            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall,
                                overflow = TextOverflow.Ellipsis, maxLines = 1)
                        }
                    }
                }
                // A watched card shows only the badge; otherwise the resume bar and the tag.
                if (watched) {
                    WatchedBadge(Modifier.align(Alignment.TopEnd).padding(6.dp))
                } else {
                    if (resumeFraction != null) {
                        ResumeBar(resumeFraction, Modifier.align(Alignment.BottomStart))
                    }
                    if (tag != null) {
                        Text(tag,
                            Modifier.align(Alignment.TopEnd).padding(8.dp).clip(RoundedCornerShape(6.dp))
                                .background(Color.Black.copy(alpha = 0.75f)).padding(horizontal = 8.dp, vertical = 2.dp),
                            color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    }
                }
            }
        }
        (content as (Composer, Int) -> Unit)(composer, changed)
    }
}
