/*
 * Suspends while animating dir × 160 px: dir 1 moves 160 px forward, -1 moves back, 0.5 moves 80.
 */
package com.example.beam.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy

/** Animated scroll step of 160 px in the direction of [dir]; the scroll state clamps at the ends. */
private suspend fun overviewSheetScroll(scroll: ScrollState, dir: Float) {
    scroll.animateScrollBy(dir * 160f)
}
