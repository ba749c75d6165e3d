/*
 * Adapts the ContinueRail composable to a plain (Composer, Int) function: it holds all of
 * ContinueRail's arguments, including a FocusRequester and a backdrop modifier, plus a
 * changed-flags value, and each invoke wraps a ContinueRail call in a composable lambda and runs
 * it on the given composer.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import com.example.beam.data.ContinueItem

private class ContinueRailContent(
    private val title: String,
    private val items: List<ContinueItem>,
    private val onClick: (ContinueItem) -> Unit,
    private val onLongClick: (ContinueItem) -> Unit,
    private val modifier: Modifier,
    private val requester: FocusRequester,
    private val onItemFocus: (ContinueItem) -> Unit,
    private val railEntry: RailEntry,
    private val backdropModifier: Modifier,
    private val cardHeightLimit: Dp,
    private val changed: Int,
) : (Composer, Int) -> Unit {

    /**
     * The Int argument is ignored; the flags come from the stored changed value.
     */
    override fun invoke(composer: Composer, force: Int) {
        val content: @Composable () -> Unit = {
            ContinueRail(title, items, onClick, onLongClick, modifier, requester, onItemFocus, railEntry, backdropModifier, cardHeightLimit)
        }
        // A composable lambda runs as (Composer, Int) -> Unit; call it on the given composer with the force bit set
        @Suppress("UNCHECKED_CAST")
        val restart = content as (Composer, Int) -> Unit
        restart(composer, changed or 1)
    }
}
