/*
 * Draws the hero's action row from values fixed at construction, so a new instance is needed to
 * change any of them. One visibility flag sets three things together: the target alpha, the fade
 * length and the enabled flag of both buttons. A single focus entry gives the row its group
 * modifier and gives the two buttons item indices 0 and 1 inside that group.
 */
package com.example.beam.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.example.beam.data.ContinueItem

/**
 * Play and Details buttons under the hero. The row fades in and out with [showActions];
 * the play label is remembered, so it keeps its last value while the actions are hidden.
 */
class HubHeroLambda1_5(
    private val showActions: Boolean, private val item: ContinueItem, private val onPlay: () -> Unit, private val playFocusRequester: FocusRequester?, private val playEnabled: Boolean, private val onDetails: () -> Unit
) {
    @Composable
    operator fun invoke() {
        val showActions: Boolean = showActions
        // The fade-in runs for 180 ms and the fade-out for 120 ms. Showing the row animates its
        // alpha from 0 to 1 over 180 ms, and hiding it animates from 1 to 0 over 120 ms.
        val enterAlwaysAlpha: Float = if (showActions) 1.0f else 0.0f
        val animateFloatAsState: State<Float> =
            animateFloatAsState(enterAlwaysAlpha, animationSpec = tween(if (showActions) 180 else 120))
        // Remembered here so the group and both item modifiers come from the same entry on every
        // recomposition.
        val rememberFocusEntry: FocusEntry = rememberFocusEntry()
        Row(
            modifier = Modifier.alpha(animateFloatAsState.value).then(
                rememberFocusEntry.groupModifier(
                    true
                )
            ),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A plain one-slot array, so writing to it does not trigger recomposition; it starts
            // from the default play label until the first visible pass.
            val playLabel: Array<String> = remember { arrayOf("\u25B6  Play") }
            if (showActions) {
                val item: ContinueItem = item
                // The label is derived from resume position, duration and the progress flag, and
                // it is recomputed only while the actions are visible.
                playLabel[0] = heroPlayLabel(item.resumeMs, item.durationMs, item.hasProgress)
            }
            // enabled follows visibility while clickable follows playEnabled, so the play button
            // can be enabled and shown while its clickable argument is false.
            HeroButton(
                label = playLabel[0],
                primary = true,
                onClick = onPlay,
                itemModifier = rememberFocusEntry.itemModifier(0, Int.MAX_VALUE),
                focusRequester = playFocusRequester,
                enabled = showActions,
                clickable = playEnabled
            )
            HeroButton(
                label = "\u24D8  Details",
                primary = false,
                onClick = onDetails,
                itemModifier = rememberFocusEntry.itemModifier(1, Int.MAX_VALUE),
                enabled = showActions
            )
        }
    }
}
