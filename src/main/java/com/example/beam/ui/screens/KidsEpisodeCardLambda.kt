/*
 * Renders one row of a kids episode list, with a thumbnail on the left and a text column on the
 * right holding a number pill, title and runtime, a short overview, an availability notice and the
 * watch state with a progress bar. Values on Episode take precedence, and TvdbEpisode only fills
 * in a missing title, runtime, overview or still image. The focused flag swaps the pill's colours
 * so that the selected card stands out.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.data.Episode
import com.example.beam.data.TvdbEpisode
import com.example.beam.ui.theme.KidsOnAccent
import com.example.beam.ui.theme.LocalAccentSoft

/**
 * Content of a kids episode card: thumbnail, number pill, title, runtime,
 * overview, availability and watch progress.
 */
@Composable
internal fun KidsEpisodeCard(
    episode: Episode,
    backdropUrl: String?,
    tvdb: TvdbEpisode?,
    unavailable: Boolean,
    accent: Color,
    focused: Boolean,
) {
    // When focused, the pill fills with the accent and its number switches to KidsOnAccent.
    // Otherwise it sits on the soft accent with the number in the accent colour.
    val badgeFill = if (focused) KidsOnAccent else accent
    val pillBg = if (focused) accent else LocalAccentSoft.current
    val textHi = MaterialTheme.colorScheme.onSurface
    val textLo = MaterialTheme.colorScheme.onSurfaceVariant
    // Fallback order: the episode's own title, then the TVDB title, then a built label such as
    // "Episode 3" made from numberLabel, so a title always shows.
    val title = episode.title ?: tvdb?.title ?: "Episode ${episode.numberLabel}"

    Row(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The TVDB still is passed in as an extra image source, and is null when there is no TVDB
        // record.
        KidsEpisodeThumb(episode, backdropUrl, tvdb?.stillUrl)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives this column all the width left after the thumbnail and spacer.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // widthIn(min = 30.dp) with a fixed 30.dp height keeps one-digit labels circular
                // and lets longer labels widen into a pill. RoundedCornerShape(50) rounds at 50
                // percent, which fully rounds the ends.
                Box(
                    modifier = Modifier.widthIn(min = 30.dp).height(30.dp)
                        .background(pillBg, RoundedCornerShape(50))
                        .padding(horizontal = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        episode.numberLabel,
                        color = badgeFill,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.ExtraBold,
                        maxLines = 1,
                    )
                }
                // The title takes the space between pill and runtime, so a long title is
                // ellipsised on one line and the runtime stays visible.
                Text(
                    title,
                    modifier = Modifier.weight(1f).padding(start = 11.dp),
                    color = textHi,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = (-0.25).sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                val runtime = episode.runtime ?: tvdb?.runtime
                if (runtime != null) {
                    // toInt() drops any fraction, so the label is whole minutes, such as "42m".
                    Text(
                        "${runtime.toInt()}" + "m",
                        modifier = Modifier.padding(start = 11.dp),
                        color = textLo,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            val overview = episode.overview ?: tvdb?.overview
            if (overview != null) {
                Text(
                    overview,
                    color = textLo,
                    fontSize = 14.5.sp,
                    lineHeight = 20.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Shown in addition to the watch state, not in place of it.
            if (unavailable) {
                Text(
                    "Not available right now",
                    color = Color(0xFFFFB74D),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            val watched = episode.watched
            // Requiring !watched keeps the two labels below exclusive. durationMs > 0 also keeps
            // the later division from dividing by zero.
            val hasResume = !watched && episode.resumeMs > 0 && episode.durationMs > 0
            if (watched) {
                Text(
                    "✓ Watched",
                    color = accent,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            } else if (hasResume) {
                // Integer division truncates, and coerceAtLeast keeps a nearly finished episode
                // from reading "0m left". Example: durationMs 1_500_000 and resumeMs 1_470_000
                // give 30_000 / 60_000 = 0, which becomes 1.
                val minsLeft = ((episode.durationMs - episode.resumeMs) / 60_000).coerceAtLeast(1)
                Text(
                    "${minsLeft}" + "m left",
                    color = textLo,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            if (watched || hasResume) {
                // Example: resumeMs 600_000 of durationMs 1_200_000 gives 0.5, a half-filled bar.
                // coerceIn caps a resume point past the end at a full bar.
                val pct = if (watched) 1f
                else (episode.resumeMs.toFloat() / episode.durationMs).coerceIn(0f, 1f)
                Box(
                    modifier = Modifier.fillMaxWidth().height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(ProgressTrack),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The fill is drawn inside the track at pct of its width. Clipping both boxes
                    // rounds the ends of the fill as well as the track.
                    Box(
                        modifier = Modifier.fillMaxWidth(pct).fillMaxHeight()
                            .clip(RoundedCornerShape(2.dp))
                            .background(accent),
                    )
                }
            }
        }
    }
}
