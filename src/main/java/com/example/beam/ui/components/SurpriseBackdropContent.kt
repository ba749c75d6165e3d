/*
 * Re-invokes SurpriseBackdrop_nTFIAE4 with the captured modifier, wash and mark values and hero
 * height, so the backdrop can recompose on its own; changed gets its lowest bit set before
 * updateChangedFlags, and p1 is ignored.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

import kotlin.jvm.internal.Lambda

class SurpriseBackdropContent(val modifier: Modifier,
                              val wash: Long,
                              val mark: Long,
                              val heroHeight: Float,
                              val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, p1: Int) {
        SurpriseBackdrop_nTFIAE4(
            modifier, wash, mark, heroHeight, composer,
            Updater.updateChangedFlags(changed or 1)
        )
    }
}
