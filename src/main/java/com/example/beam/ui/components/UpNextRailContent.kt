/*
 * Adapts the UpNextRail composable to a plain (Composer, Int) function: it captures every
 * UpNextRail argument plus a changed-flags value, and each invoke builds a composable lambda
 * calling UpNextRail and runs it on the supplied composer.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

private class UpNextRailContent(
    private val title: String,
    private val items: List<NextUpCard>,
    private val onClick: (NextUpCard) -> Unit,
    private val onLongClick: (NextUpCard) -> Unit,
    private val modifier: Modifier,
    private val onItemFocus: (NextUpCard) -> Unit,
    private val railEntry: RailEntry,
    private val logoFor: (NextUpCard) -> String?,
    private val backdropFor: (NextUpCard) -> String?,
    private val cardHeightLimit: Dp,
    private val changed: Int,
) : (Composer, Int) -> Unit {

    /**
     * The incoming Int is not used; the flags passed on come from the stored changed value.
     */
    override fun invoke(composer: Composer, force: Int) {
        val content: @Composable () -> Unit = {
            UpNextRail(title, items, onClick, onLongClick, modifier, onItemFocus, railEntry, logoFor, backdropFor, cardHeightLimit)
        }
        // A composable lambda runs as (Composer, Int) -> Unit; call it on the given composer with the force bit set
        @Suppress("UNCHECKED_CAST")
        val restart = content as (Composer, Int) -> Unit
        // Other bits of changed pass through unchanged.
        restart(composer, changed or 1)
    }
}
