/*
 * Draws a thin resume-progress bar. It is a translucent white 4dp track with a ResumeColor fill
 * whose width is proportional to resumeMs over durationMs.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.beam.ui.theme.ResumeColor

@Composable
internal fun DetailProgressBar(hasProgress: Boolean, durationMs: Long, resumeMs: Long) {
    // Nothing is drawn without progress or when durationMs is zero or negative, which also avoids
    // dividing by zero.
    if (hasProgress && durationMs > 0) {
        // For example, 30000 / 120000 gives 0.25, a quarter-width fill; a resume point past the
        // duration clamps to 1.
        val frac = (resumeMs.toFloat() / durationMs).coerceIn(0f, 1f)
        Box(
            Modifier
                .fillMaxWidth()
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(Color.White.copy(0.18f)),
        ) {
            Box(
                Modifier
                    .fillMaxWidth(frac)
                    .height(4.dp)
                    .background(ResumeColor)
            )
        }
    }
}
