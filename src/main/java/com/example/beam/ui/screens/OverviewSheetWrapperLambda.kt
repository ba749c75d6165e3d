/*
 * Keeps the arguments of one OverviewSheet call and replays that call with the composer it
 * receives when invoked.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.beam.ui.screens

import androidx.compose.runtime.updateChangedFlags

// Restart lambda for OverviewSheet: re-invokes it with the captured
// arguments when its scope recomposes.
internal class OverviewSheetWrapperLambda(
    private val title: String,
    private val logoUrl: String?,
    private val overview: String?,
    private val director: String?,
    private val writer: String?,
    private val released: String?,
    private val awards: String?,
    private val onDismiss: () -> Unit,
    private val changed: Int,
) : kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, kotlin.Int, kotlin.Unit> {
    override fun invoke(`$composer`: androidx.compose.runtime.Composer, `$changed`: kotlin.Int) {
        // The captured flags get their lowest bit set before updateChangedFlags. The flags passed
        // to invoke are not read.
        val body: @androidx.compose.runtime.Composable () -> Unit = { com.example.beam.ui.screens.OverviewSheet(title, logoUrl, overview, director, writer, released, awards, onDismiss) }
        @Suppress("UNCHECKED_CAST")
        (body as (androidx.compose.runtime.Composer, Int) -> Unit)(`$composer`, updateChangedFlags(changed or 1))
    }
}
