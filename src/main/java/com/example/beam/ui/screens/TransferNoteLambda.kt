/*
 * Wraps one string so a single Content call renders it with one of six text composables, selected
 * by an integer kind.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable
import com.example.beam.ui.components.CardBadge
import com.example.beam.ui.components.QualityBadge

/**
 * Shared content wrapper; [kind] picks which single-text composable
 * draws [code].
 */
private class TransferNoteLambda(
    private val kind: Int,
    private val code: String
) {
    @Composable fun Content() {
        // Kinds above 4 or below 0 all render as SectionLabel.
        when (kind) {
            0 -> TransferNote(code)
            1 -> QualityBadge(code)
            2 -> CardBadge(code)
            3 -> KidsDetailRailHeader(code)
            4 -> KidsRailHeader(code)
            else -> SectionLabel(code)
        }
    }
}
