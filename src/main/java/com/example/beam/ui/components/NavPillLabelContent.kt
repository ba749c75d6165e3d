/*
 * Lets the Compose runtime re-run NavPillLabel with a stored text and packed color. Only a changed
 * mask is kept, because NavPillLabel takes no default mask.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString

/**
 * Recomposition restart block for [NavPillLabel]: re-runs it with the captured text and color.
 */
class NavPillLabelContent(
    val text: AnnotatedString,
    val color: Long,
    val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        val updatedFlags = changed or 1
        val content: @Composable () -> Unit = { NavPillLabel(text, Color(color.toULong())) }
        (content as (Composer, Int) -> Unit)(composer, updatedFlags)
    }
}
