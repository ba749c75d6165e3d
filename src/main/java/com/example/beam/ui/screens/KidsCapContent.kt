/*
 * Draws a kids-section heading as one vertically centred row: a heavy 22.sp label in the kids ink
 * colour, a 6.dp gap, then a smaller thumbs-up glyph. The bottom padding (6.dp unless overridden)
 * is added after the caller's modifier, so it sits inside any outer padding the caller supplies.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.example.beam.ui.theme.KidsColorScheme

/** The kids screens' ink: the text colour of the kids scheme, over its navy. */
private val KidsInk = KidsColorScheme.onBackground

/** Kids section heading. */
@Composable
private fun KidsCap(text: String, modifier: Modifier = Modifier, padBottom: Dp = 6.dp) {
    Row(
        modifier = modifier.padding(bottom = padBottom),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text, color = KidsInk, fontWeight = FontWeight.Black, fontSize = 22.sp, letterSpacing = 0.5.sp)
        // A fixed gap, so the glyph keeps the same distance from the label at any text length.
        Spacer(Modifier.width(6.dp))
        Text("👍", fontSize = 16.sp)
    }
}
