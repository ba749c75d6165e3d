/*
 * Runs one of five parameterless composables picked by an integer selector; any value outside 0 to
 * 3 runs KidsBubbles.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.example.beam.ui.components.Dot as HubDot
import com.example.beam.ui.theme.KidsBubbles

/** Restart body for the small parameterless composables, chosen by [classId]. */
private class DotLambda(private val classId: Int) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> Dot()
            // The import alias makes this the components package Dot, not the one called for 0.
            1 -> HubDot()
            2 -> UnlockScreen()
            3 -> LicensesScreen()
            else -> KidsBubbles()
        }
    }
}

/** The "•" separator set as text; the components Dot (HubDot here) is the drawn one of the meta rows. */
@Composable
internal fun Dot() {
    Text("•", color = MaterialTheme.colorScheme.onSurfaceVariant)
}
