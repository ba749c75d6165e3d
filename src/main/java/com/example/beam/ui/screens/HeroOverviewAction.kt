/*
 * Calls one of three composables that take the same text, flag and callback. Selector 0 calls
 * HeroOverview, 1 calls SetupPill, and anything else calls ActionPill.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import com.example.beam.ui.components.HeroOverview

/** Restart body for the text/flag/action composables, chosen by [classId]. */
private class HeroOverviewAction(
    private val text: String,
    private val forceMore: Boolean,
    private val onOpen: () -> Unit,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> HeroOverview(text, forceMore, onOpen)
            1 -> SetupPill(text, forceMore, onOpen)
            else -> ActionPill(text, forceMore, onOpen)
        }
    }
}
