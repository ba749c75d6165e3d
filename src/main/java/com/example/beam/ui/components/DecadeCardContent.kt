/*
 * Wraps a hub card call in a composable function object: classId 0 draws DecadeCard and any other
 * value draws GenreTileCard, each given the same card, modifier and click handler.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.example.beam.data.HubCard
import kotlin.jvm.functions.Function2

internal class DecadeCardContent(
    private val card: HubCard,
    private val modifier: Modifier,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int): Unit {
        val content: @Composable () -> Unit = when (classId) {
            // Both branches run with the lowest bit of changed set.
            0x0 -> { { DecadeCard(card, modifier, onClick) } }
            else -> { { GenreTileCard(card, modifier, onClick) } }
        }
        (content as (Composer, Int) -> Unit)(p1, changed or 0x1)
    }
}
