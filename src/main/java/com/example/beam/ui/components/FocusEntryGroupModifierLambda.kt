/*
 * Holds six fixed instances of one no-argument function, each returning the value for its id:
 * true, one of two LockupStyle presets, Unit, or a new integer state.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.beam.R
import com.example.beam.ui.theme.CrispWhite

/** Several small no-argument lambdas sharing one class, picked by id. */
internal class FocusEntryGroupModifierLambda private constructor(private val switchingId: Int) : () -> Any {
    companion object {
        val INSTANCE = FocusEntryGroupModifierLambda(0)
        val INSTANCE1 = FocusEntryGroupModifierLambda(1)
        val INSTANCE2 = FocusEntryGroupModifierLambda(2)
        val INSTANCE3 = FocusEntryGroupModifierLambda(3)
        val INSTANCE4 = FocusEntryGroupModifierLambda(4)
        val INSTANCE5 = FocusEntryGroupModifierLambda(5)
    }

    override fun invoke(): Any = when (switchingId) {
        0 -> true
        // Each call builds a new LockupStyle that sets only the font, stroke width and title
        // colour.
        1 -> LockupStyle(
            /* lockupFont = */ R.font.lockup_monoton, 1f,
            /* strokeWidth = */ 3f,
            /* titleColors = */ listOf(CrispWhite), Drop, null, 0f,
            /* defaults: weight, scale, shadow, outline, skew */ 0x70A,
        )
        // Also sets horizontal stretch, a title shadow, a scanline brush and tighter letter
        // spacing.
        2 -> LockupStyle(
            /* lockupFont = */ R.font.lockup_bangers,
            /* scaleX = */ 1.15f,
            /* strokeWidth = */ 4f,
            /* titleColors = */ listOf(CrispWhite),
            /* titleShadow = */ LockupShadow(Color.Black.copy(alpha = 0.55f), 4.dp.value, 0.dp.value),
            /* scanlineBrush = */ Pair(Color(0xFF151515), 7f),
            /* letterSpacingEm = */ -0.07f,
            /* defaults: weight */ 2,
        )
        // Every call returns a fresh state starting at -1, compared structurally so writing an
        // equal value is not treated as a change.
        3 -> mutableStateOf(-1, policy = structuralEqualityPolicy())
        4 -> Unit
        else -> mutableStateOf(-1, policy = structuralEqualityPolicy())
    }

}
