/*
 * Re-invokes RailHeader with the captured title, modifier and single-line flag, so the header can
 * recompose on its own; changed gets its lowest bit set before updateChangedFlags, default passes
 * unchanged and p1 is ignored.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import kotlin.jvm.internal.Lambda

class RailHeaderContent(val title: String,
                        val modifier: Modifier,
                        val singleLine: Boolean,
                        val changed: Int,
                        val default: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, p1: Int) {
        val content: @Composable () -> Unit = { RailHeader(title, modifier, singleLine) }
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}
