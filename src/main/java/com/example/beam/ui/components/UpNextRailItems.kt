/*
 * Registers one TV lazy-list item per bookmark when invoked on a TvLazyListScope, keyed by media
 * key, with each item drawn by UpNextRailItemContent from the stored callbacks and height limit.
 */
package com.example.beam.ui.components

import androidx.compose.ui.unit.Dp
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.example.beam.data.ContinueItem

internal class UpNextRailItems(
    private val items: List<ContinueItem>,
    private val entry: RailEntry,
    private val cardHeightLimit: Dp,
    private val onItemFocus: (ContinueItem) -> Unit,
    private val onClick: (ContinueItem) -> Unit,
    private val onLongClick: (ContinueItem) -> Unit,
    private val logoFor: (ContinueItem) -> String?,
    private val backdropFor: (ContinueItem) -> String?,
) : (TvLazyListScope) -> Unit {
    override fun invoke(scope: TvLazyListScope) {
        val list = items
        // Keys must be unique within the list, so two bookmarks with the same mediaKey would
        // clash.
        val itemKey: (ContinueItem) -> Any = { it.mediaId }
        val keyAt = { index: Int ->
            val item = list[index]
            itemKey(item)
        }
        scope.items(list.size, keyAt, { null }) { index ->
            UpNextRailItemContent(index, list, entry, list, cardHeightLimit, onItemFocus, onClick, onLongClick, logoFor, backdropFor)
        }
    }
}
