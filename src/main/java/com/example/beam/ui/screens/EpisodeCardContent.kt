/*
 * Renders one episode card in a box scope. It merges the episode's own fields with an optional
 * TVDB record, which supplies the title, runtime and overview only where the episode's value is
 * null. The column stacks a header row, the overview, a badge row, an availability notice, a
 * watched or resume line and a progress bar. The shared focused state switches the number between
 * EpsOn and EpsOnDim and is passed to every badge, so the caller must keep it current. Nothing is
 * fetched here: every input arrives already resolved.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.example.beam.data.Episode
import com.example.beam.data.EpisodeRating
import com.example.beam.data.SeedboxManager
import com.example.beam.data.TvdbEpisode
import com.example.beam.ui.theme.LocalAccent

/**
 * Content of one episode card: number and title header with IMDb rating and
 * runtime, the overview, finale and [specs] badges, the unavailable notice,
 * the watched/resume line and the progress bar.
 *
 **/
@Composable
internal fun BoxScope.EpisodeCardContent(
    episode: Episode,
    tvdb: TvdbEpisode?,
    specs: List<String>,
    unavailable: Boolean,
    imdb: EpisodeRating?,
    focused: MutableState<Boolean>,
) {
    // The title tries the episode title, then the TVDB title, then a built label. With both titles
    // null and a numberLabel of E3, the card shows "Episode E3".
    val title: String = episode.title ?: tvdb?.title ?: "Episode ${episode.numberLabel}"
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 15.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Every text aligns by baseline, so the 15, 16.5 and 10.5 sp sizes share one line of type.
        // The title's weight(1f) takes the width left over and ellipsizes on one line, which keeps
        // the rating and runtime visible.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = episode.numberLabel,
                modifier = Modifier.alignByBaseline(),
                color = if (focused.value) EpsOn else EpsOnDim,
                fontSize = 15.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 0.25.sp,
            )
            Text(
                text = title,
                modifier = Modifier
                    .alignByBaseline()
                    .weight(1f)
                    .padding(start = 8.dp),
                color = EpsOn,
                fontSize = 16.5.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.25.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The rating is rounded to one decimal, so 7.86 shows as "★ 7.9". String.format uses
            // the default locale, so some locales show a comma as the separator. The rating is
            // left out when imdb is null.
            imdb?.let { r ->
                Text(
                    text = "★ " + String.format("%.1f", r.rating),
                    modifier = Modifier
                        .alignByBaseline()
                        .padding(start = 12.dp),
                    color = Color(0xFFF5C518),
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            (episode.runtime ?: tvdb?.runtime)?.let { mins ->
                Text(
                    text = "${mins.toInt()}m",
                    modifier = Modifier
                        .alignByBaseline()
                        .padding(start = 12.dp),
                    color = EpsOnDim,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }

        (episode.overview ?: tvdb?.overview)?.let {
            // The overview is capped at three lines with an ellipsis. When neither source has one,
            // no text is drawn.
            Text(
                text = it,
                color = EpsOnDim,
                fontSize = 10.5.sp,
                lineHeight = 15.75.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
        }
        // Only these three TVDB finale values produce a label. Any other value, or a missing tvdb
        // record, gives no finale badge.
        val finale: String? = when (tvdb?.finale) {
            "season" -> "Season finale"
            "series" -> "Series finale"
            "midseason" -> "Mid-season finale"
            else -> null
        }
        // The row is built only when there is at least one badge. The finale badge comes first,
        // then the specs in list order.
        if (specs.isNotEmpty() || finale != null) {
            Row(
                Modifier,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                if (finale != null) SpecBadge(finale, focused.value)
                specs.forEach { SpecBadge(it, focused.value) }
            }
        }

        // The caller decides whether the episode is unavailable; this block only picks the
        // wording.
        if (unavailable) {
            // The text depends on whether the episode's remote is a seedbox.
            val boxOffline = SeedboxManager.isBoxRemote(episode.megaNode.remote)
            val hint = if (boxOffline) "Unavailable — seedbox offline" else "Unavailable — drive not connected"
            Text(
                text = hint,
                color = Color(0xFFFFB74D),
                fontSize = 9.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // Progress needs an unwatched episode with a positive resume point and a positive
        // duration, so the division below never divides by zero.
        val hasProgress = !episode.watched && episode.resumeMs > 0L && episode.durationMs > 0L
        if (episode.watched) {
            Text("✓ Watched", color = LocalAccent.current, fontSize = 9.sp, fontWeight = FontWeight.SemiBold)
        } else if (hasProgress) {
            // Remaining minutes use integer division, raised to at least 1. Duration 2,700,000 and
            // resume 600,000 give 35m left. Duration 3,000,000 and resume 2,950,000 give 0, which
            // shows as 1m left.
            Text(
                text = "Resume: ${((episode.durationMs - episode.resumeMs) / 60_000).coerceAtLeast(1)}m left",
                color = EpsOnDim,
                fontSize = 9.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // Watched = full bar, in progress = the resume position.
        if (episode.watched || hasProgress) {
            // With resume 900,000 of 2,700,000 the fraction is about 0.33. coerceIn keeps a resume
            // point past the duration at a full bar.
            val fraction = if (episode.watched) 1f
                else (episode.resumeMs.toFloat() / episode.durationMs).coerceIn(0f, 1f)
            // The 3 dp track spans the full width, and the inner box fills the fraction of it.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .clip(RoundedCornerShape(1.5.dp))
                    .background(ProgressTrack),
            ) {
                Box(
                    Modifier
                        .fillMaxWidth(fraction)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(1.5.dp))
                        .background(LocalAccent.current),
                )
            }
        }
    }
}
