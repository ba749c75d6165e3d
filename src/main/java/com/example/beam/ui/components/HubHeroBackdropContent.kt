/*
 * Captures one HubHeroBackdrop call's arguments so the Compose runtime can invoke this object to
 * run that call again.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

import com.example.beam.data.ContinueItem

/**
 * Recomposition restart block for [HubHeroBackdrop]: re-runs it with the captured arguments.
 */
class HubHeroBackdropContent(
    val item: ContinueItem,
    val heroHeight: Float,
    val art: HeroArt,
    val modifier: Modifier,
    val changed: Int,
    val default: Int,
) : (Composer, Int) -> Unit {
    /**
     * The incoming flags are ignored: bit 0 of the stored changed mask is set and passed through
     * updateChangedFlags, while default passes unchanged.
     */
    override fun invoke(composer: Composer, flags: Int): Unit = HubComponentsKt.HubHeroBackdrop_DzVHIIc(
        item,
        heroHeight,
        art,
        modifier,
        composer,
        Updater.updateChangedFlags(changed or 1),
        default,
    )
}
