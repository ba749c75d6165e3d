/*
 * Wraps a label and code pair so one Content call renders one of four row styles, chosen by an
 * integer kind.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.Composable

/**
 * Shared content wrapper; [kind] picks which label/code composable is
 * drawn: 0 a code line, 1 a spec detail row, 2 a notice section,
 * anything else a stat.
 */
private class CodeLineLambda(
    private val kind: Int,
    private val label: String,
    private val code: String
) {
    @Composable fun Content() {
        // Any kind outside 0 to 2, including negatives, falls through to Stat.
        when (kind) {
            0 -> CodeLine(label, code)
            1 -> SpecDetailRow(label, code)
            2 -> NoticeSection(label, code)
            else -> Stat(label, code)
        }
    }
}
