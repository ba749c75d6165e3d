/*
 * Captures one NavPill call's text, selection state, click action, enabled flag, down-focus target
 * and flags so the Compose runtime can invoke this object to run NavPill again.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.AnnotatedString

/**
 * Recomposition restart block for [NavPill]: re-runs it with the captured arguments.
 */
class NavPillCall(
    val text: AnnotatedString,
    val selected: Boolean,
    val onClick: () -> Unit,
    val enabled: Boolean,
    val downTarget: FocusRequester,
    val changed: Int,
    val default: Int,
) : (Composer, Int) -> Unit {
    /**
     * Ignores flags and sets bit 0 of changed before updateChangedFlags.
     */
    override fun invoke(composer: Composer, flags: Int) {
        val content: @Composable () -> Unit = {
            NavPill(
                text,
                selected,
                onClick,
                enabled,
                downTarget,
            )
        }
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}
