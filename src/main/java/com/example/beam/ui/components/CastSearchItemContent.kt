/*
 * Composes one entry of a lazy list of cast search results. The list calls invoke with the item
 * scope, the row index and a composer. The entry looks up the item at that index, remembers a
 * click callback for it and draws it with MediaRow. Only the first movie's row carries the shared
 * focus requester.
 */
package com.example.beam.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.example.beam.data.ContinueItem

/**
 * Item content for the cast search results list.
 * The row showing the first movie receives the focus requester.
 */
internal class CastSearchItemContent(
    private val items: List<*>,
    private val onMovieClick: (ContinueItem) -> Unit,
    private val movies: List<*>,
    private val focusRequester: FocusRequester
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
        p3: Composer,
        p4: Int
    ) {
        val `$composer` = p3
        var `$dirty` = p4
        // Bits 14 hold p1's change state; when the caller left them zero, 4 marks it changed and 2
        // unchanged.
        if ((p4 and 14) == 0) {
            `$dirty` = `$dirty` or (if (`$composer`.changed(p1)) 4 else 2)
        }
        if ((p4 and 112) == 0) {
            `$dirty` = `$dirty` or (if (`$composer`.changed(p2)) 32 else 16)
        }
        // Skipping needs the masked bits to equal 146, for example 2 (scope unchanged) plus 16
        // (index unchanged) plus 128 from p4.
        if ((`$dirty` and 731) == 146 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            val index = p2
            // This throws if index is outside items or the element there is not a ContinueItem.
            val item = items.get(index) as ContinueItem
            // Remembered click handler, recreated when the callback or the item changes
            `$composer`.startReplaceableGroup(-1112261046)
            val invalid = `$composer`.changed(onMovieClick) or `$composer`.changed(item)
            var onClick = `$composer`.rememberedValue()
            // Composer.Empty means nothing was remembered yet, so the first composition always
            // builds the lambda.
            if (invalid || onClick === Composer.Empty) {
                onClick = { onMovieClick(item) }
                `$composer`.updateRememberedValue(onClick)
            }
            `$composer`.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            val row: @Composable () -> Unit = {
                MediaRow(
                    item = item,
                    onClick = onClick as () -> Unit,
                    modifier = if (item == (movies.firstOrNull() ?: items.first())) {
                        // The match uses equals against the first element of movies, or of the
                        // shows when the person has no movies.
                        Modifier.focusRequester(focusRequester)
                    } else {
                        Modifier
                    },
                )
            }
            (row as (Composer, Int) -> Unit)(`$composer`, (`$dirty` and 14) shr 3 and 14)
        }
    }
}
