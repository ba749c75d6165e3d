/*
 * Captures one HubHeroBackdrop call's arguments so the Compose runtime can invoke this object to
 * run that call again.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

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
    override fun invoke(composer: Composer, flags: Int) {
        val content: @Composable () -> Unit = {
            HubHeroBackdrop(
                item,
                heroHeight.dp,
                art,
                modifier,
            )
        }
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}
