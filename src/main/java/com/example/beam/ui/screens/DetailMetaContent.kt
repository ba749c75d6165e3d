/*
 * Renders a detail screen's metadata as one horizontal row: plain text parts joined by dot
 * separators, then up to four colored score labels, then rounded translucent badges for
 * certification and quality. Each nullable argument controls one element, so a null hides that
 * element entirely and the caller decides what appears by what it passes.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.ui.components.Dot

@Composable
fun DetailMetaContent(
    metaParts: List<String>,
    rating: Double?,
    imdbRating: Double?,
    rtRating: Int?,
    metascore: Int?,
    rated: String?,
    localCert: String?,
    localCertCountry: String?,
    quality: String?
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // A Dot goes before every part except the first, so ["2021", "2h 5m"] renders as 2021 • 2h
        // 5m with no leading or trailing separator.
        metaParts.forEachIndexed { i, part ->
            if (i > 0) Dot()
            Text(
                part,
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        if (rating != null) {
            // Only this label checks metaParts, so with an empty list the rating opens the row
            // with no dot before it. "%.1f" follows the default locale, so 7.84 shows as 7.8, or
            // 7,8 where the locale uses a decimal comma.
            if (metaParts.isNotEmpty()) Dot()
            Text(
                "★ ${"%.1f".format(rating)}",
                style = MaterialTheme.typography.labelLarge,
                color = Color(0xFFFFCA55)
            )
        }
        if (imdbRating != null) {
            Dot()
            Text(
                "IMDb ${"%.1f".format(imdbRating)}",
                style = MaterialTheme.typography.labelLarge,
                color = Color(0xFFF5C518)
            )
        }
        if (rtRating != null) {
            Dot()
            Text(
                "🍅 $rtRating%",
                style = MaterialTheme.typography.labelLarge,
                color = if (rtRating >= 60) Color(0xFF6DBE45) else Color(0xFFCA3E3E)
            )
        }
        if (metascore != null) {
            Dot()
            Text(
                "Metascore $metascore",
                style = MaterialTheme.typography.labelLarge,
                color = when {
                    metascore >= 61 -> Color(0xFF66CC33)
                    metascore >= 40 -> Color(0xFFFFCC33)
                    else -> Color(0xFFFF6666)
                }
            )
        }
        if (rated != null) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White.copy(alpha = 0.12f))
                    .padding(horizontal = 8.dp, vertical = 3.dp)
            ) {
                Text(
                    rated,
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
            }
        }
        // When localCert equals rated, as when both are "PG", this badge is dropped so the same
        // certificate never shows twice.
        if (localCert != null && localCert != rated) {
            // A US certificate is skipped when the rated badge is already shown
            if (rated == null || localCertCountry != "US") {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color.White.copy(alpha = 0.12f))
                        .padding(horizontal = 8.dp, vertical = 3.dp)
                ) {
                    Text(
                        listOfNotNull(localCertCountry, localCert).joinToString(" "),
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = Color.White
                    )
                }
            }
        }
        // The quality text is shown as given, in the same badge style as the certificates.
        if (quality != null) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White.copy(alpha = 0.12f))
                    .padding(horizontal = 8.dp, vertical = 3.dp)
            ) {
                Text(
                    quality,
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
            }
        }
    }
}
