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
import com.example.beam.data.ContinueItem

internal class UpNextRailContent(
    private val title: String,
    private val items: List<ContinueItem>,
    private val onClick: (ContinueItem) -> Unit,
    private val onLongClick: (ContinueItem) -> Unit,
    private val modifier: Modifier,
    private val onItemFocus: (ContinueItem) -> Unit,
    private val railEntry: RailEntry,
    private val logoFor: (ContinueItem) -> String?,
    private val backdropFor: (ContinueItem) -> String?,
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
