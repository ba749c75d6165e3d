/*
 * Re-invokes SurpriseBackdrop_nTFIAE4 with the captured modifier, wash and mark values and hero
 * height, so the backdrop can recompose on its own; changed gets its lowest bit set before
 * updateChangedFlags, and p1 is ignored.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import kotlin.jvm.internal.Lambda

class SurpriseBackdropContent(val modifier: Modifier,
                              val wash: Long,
                              val mark: Long,
                              val heroHeight: Float,
                              val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, p1: Int) {
        val content: @Composable () -> Unit = {
            SurpriseBackdrop(
                modifier, Color(wash.toULong()), Color(mark.toULong()), heroHeight.dp
            )
        }
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}
