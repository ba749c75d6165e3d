/*
 * Renders a chip's label inside a Box, with padding, font weight and color chosen by classId and
 * selection changing either opacity or color.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

// Surface content shared by several chips; classId picks the variant.
internal class RateChipContent3(
    val classId: Int,
    val label: String,
    val selected: Boolean,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // Variant 2 shows selection only through opacity: a selected chip is fully opaque, an
        // unselected one drops to 40 percent, and its color comes from the style.
        if (classId == 2) {
            Text(
                text = label,
                modifier = Modifier
                    .alpha(if (selected) 1f else 0.4f)
                    .padding(horizontal = 34.dp, vertical = 13.dp),
                fontWeight = FontWeight.ExtraBold,
                style = MaterialTheme.typography.titleMedium
            )
            return
        }
        // Ids other than 0, 1 and 3 fall back to the same padding as id 1, so id 7 gets 18 by 10
        // dp.
        val modifier = when (classId) {
            0 -> Modifier.padding(horizontal = 16.dp, vertical = 9.dp)
            1 -> Modifier.padding(horizontal = 18.dp, vertical = 10.dp)
            3 -> Modifier.padding(horizontal = 24.dp, vertical = 10.dp)
            else -> Modifier.padding(horizontal = 18.dp, vertical = 10.dp)
        }
        // In these variants selection changes the text color, not its opacity.
        Text(
            text = label,
            modifier = modifier,
            color = if (selected) MaterialTheme.colorScheme.onPrimary
                    else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
