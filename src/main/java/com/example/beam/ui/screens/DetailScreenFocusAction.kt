/*
 * Requests focus for playFocus and returns any thrown exception as a failed Result rather than
 * throwing it.
 */
package com.example.beam.ui.screens

import androidx.compose.ui.focus.FocusRequester
import kotlin.Result

internal class DetailScreenFocusAction(
    private val playFocus: FocusRequester,
    private val classId: Int
) : () -> Result<Unit> {
    override operator fun invoke(): Result<Unit> = runCatching { playFocus.requestFocus() }
}
