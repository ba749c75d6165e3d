/*
 * Registers one TV lazy-list item per bookmark when invoked on a TvLazyListScope, keyed by media
 * key, with each item drawn by UpNextRailItemContent from the stored callbacks and height limit.
 */
package com.example.beam.ui.components

import androidx.compose.ui.unit.Dp
import androidx.tv.foundation.lazy.list.TvLazyListScope

private class UpNextRailItems(
    private val items: List<UnhookedBookmark>,
    private val entry: RailEntry,
    private val cardHeightLimit: Dp,
    private val onItemFocus: (UnhookedBookmark) -> Unit,
    private val onClick: (UnhookedBookmark) -> Unit,
    private val onLongClick: (UnhookedBookmark) -> Unit,
    private val logoFor: (UnhookedBookmark) -> String?,
    private val backdropFor: (UnhookedBookmark) -> String?,
) : (TvLazyListScope) -> Unit {
    override fun invoke(scope: TvLazyListScope) {
        val list = items
        // Keys must be unique within the list, so two bookmarks with the same mediaKey would
        // clash.
        val itemKey: (UnhookedBookmark) -> Any = { it.id.bookmarkId.mediaKey }
        val keyAt = { index: Int ->
            val item = list[index]
            itemKey(item)
        }
        scope.items(list.size, keyAt, { null }) { index ->
            UpNextRailItemContent(index, list, entry, list, cardHeightLimit, onItemFocus, onClick, onLongClick, logoFor, backdropFor)
        }
    }
}
