/*
 * Renders a bold text label inside a Box, choosing padding, type style and colour from the primary
 * and enabled flags. Both classes apply identical size rules and differ only in how a non-primary
 * label reacts to enabled.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme

/**
 * Its invoke has a BoxScope receiver, so it can only be called from within a Box content lambda.
 */
internal class ActionBtnContent (private val primary: Boolean,private val enabled: Boolean,private val text: String) {
    @Composable
    operator fun BoxScope.invoke() {

        // Primary labels get 16 by 8 dp padding and others 14 by 7 dp, so a primary label sits 4
        // dp wider and 2 dp taller.
        val pad = if (primary) Modifier.padding(horizontal = 16.dp, vertical = 8.dp) else Modifier.padding(horizontal = 14.dp, vertical = 7.dp)
        val baseStyle = if (primary) MaterialTheme.typography.titleSmall else MaterialTheme.typography.labelLarge
        // Whichever base style is picked, size is forced to 13 sp on an 18 sp line.
        val style = baseStyle.copy(fontSize = 13.sp, lineHeight = 18.sp)
        // Disabled labels keep their hue and lose opacity: primary black drops to 55% alpha,
        // secondary white to 45%.
        val color = when {
            primary && enabled  -> androidx.compose.ui.graphics.Color.Black
            primary             -> androidx.compose.ui.graphics.Color.Black.copy(0.55f)
            enabled             -> androidx.compose.ui.graphics.Color.White
            else                -> androidx.compose.ui.graphics.Color.White.copy(0.45f)
        }
        androidx.tv.material3.Text(text = text, style = style, color = color, fontWeight = FontWeight.Bold, modifier = pad)

    }

}

/**
 * Padding and type rules mirror ActionBtnContent, so editing one alone makes rows and buttons look
 * different.
 */
internal class DriveRowContent (private val primary: Boolean,private val enabled: Boolean,private val text: String) {
    @Composable
    operator fun BoxScope.invoke() {

        val pad = if (primary) Modifier.padding(horizontal = 16.dp, vertical = 8.dp) else Modifier.padding(horizontal = 14.dp, vertical = 7.dp)
        val baseStyle = if (primary) MaterialTheme.typography.titleSmall else MaterialTheme.typography.labelLarge
        val style = baseStyle.copy(fontSize = 13.sp, lineHeight = 18.sp)
        // Only the primary variant is dimmed when disabled
        val color = when {
            primary && enabled  -> androidx.compose.ui.graphics.Color.Black
            primary             -> androidx.compose.ui.graphics.Color.Black.copy(0.55f)
            else                -> androidx.compose.ui.graphics.Color.White
        }
        androidx.tv.material3.Text(text = text, style = style, color = color, fontWeight = FontWeight.Bold, modifier = pad)

    }

}
