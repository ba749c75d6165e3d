/*
 * Lets the Compose runtime re-run NavPillLabel with a stored text and packed color. Only a changed
 * mask is kept, because NavPillLabel takes no default mask.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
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
        val updatedFlags = Updater.updateChangedFlags(changed or 1)
        HubComponentsKt.NavPillLabel_RPmYEkk(text, color, composer, updatedFlags)
    }
}
