/*
 * Fills a card-sized area with a season's poster or, when no poster URL is given, a gradient tile
 * showing the season number large and centered. A bottom strip with the "Season N" label is then
 * drawn over whichever background was chosen, so the label sits on every card. The index parameter
 * only matters in the no-poster case.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.example.beam.data.Season
import com.example.beam.ui.components.ShimmerAsyncImage
import com.example.beam.ui.theme.CrispWhite

@Composable
internal fun KidsSeasonCardContent(
    posterUrl: String?,
    season: Season,
    index: Int
) {
    // Box draws its children in call order, so the poster or gradient is painted first and the
    // label strip at the end paints over it.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        if (posterUrl != null) {
            ShimmerAsyncImage(
                url = posterUrl,
                contentDescription = "Season ${season.number}",
                modifier = Modifier.fillMaxSize()
            )
        } else {
            // Without a poster, the card gets a placeholder gradient chosen by its position
            val gradient = when (index % 4) {
                // Index 5 gives 5 % 4 = 1 and takes the second pair; a negative index such as -1
                // gives -1 in Kotlin and falls to the else pair.
                0 -> Brush.linearGradient(listOf(Color(0xFF274A7E), Color(0xFF1B2C55)))
                1 -> Brush.linearGradient(listOf(Color(0xFF7E4527), Color(0xFF4E2B1B)))
                2 -> Brush.linearGradient(listOf(Color(0xFF3E7E42), Color(0xFF1F4A26)))
                else -> Brush.linearGradient(listOf(Color(0xFF6E3F7E), Color(0xFF3E2355)))
            }
            
            // The column fills the whole card with the gradient and centers the number on both
            // axes.
            Column(
                modifier = Modifier.fillMaxSize().background(gradient),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "${season.number}",
                    style = MaterialTheme.typography.headlineMedium,
                    color = CrispWhite,
                    fontWeight = FontWeight.ExtraBold
                )
            }
        }

        // The strip fades from transparent at its top to 75% black at its bottom, and the 20dp top
        // padding leaves room for that fade above the text.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(1f)
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        1f to Color.Black.copy(alpha = 0.75f)
                    )
                )
                .padding(start = 10.dp, top = 20.dp, end = 10.dp, bottom = 7.dp)
        ) {
            // Limited to one line with an ellipsis, so a long label cannot make the strip taller.
            Text(
                text = "Season ${season.number}",
                style = MaterialTheme.typography.labelMedium,
                color = CrispWhite,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
