/*
 * One class stands for two fix-match sheet callbacks, chosen by which constructor built it: one
 * fills a lazy list with a row per result, the other handles a picked result.
 */
package com.example.beam.ui.components

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem

/** Id 0 fills the result list; id 1 handles a picked result. */
internal class FixMatchSheetListContent private constructor(
    private val switchingId: Int,
    private val results: MutableState<Any>,
    private val onSelect: (ContinueItem) -> Unit,
) : (Any?) -> Unit {
    /**
     * Parameter order picks the id: results first gives id 0, the list filler.
     */
    constructor(results: MutableState<Any>, onSelect: (ContinueItem) -> Unit) : this(0, results, onSelect)

    /**
     * onSelect first gives id 1, the pick handler.
     */
    constructor(onSelect: (ContinueItem) -> Unit, results: MutableState<Any>) : this(1, results, onSelect)

    override fun invoke(input: Any?): Unit = when (switchingId) {
        0 -> {
            val scope = input as LazyListScope
            // Expects results to hold a list; each element is cast to ContinueItem for its row.
            val value = results.value as List<*>
            scope.items(value) { item ->
                FixMatchResultRow(item as ContinueItem, onSelect)
            }
        }
        else -> {
            val result = input as ContinueItem
            // Results are replaced with a string before onSelect runs.
            results.value = "similar"
            onSelect(result)
        }
    }
}

/** One fix-match search result; selecting it applies the match. */
@Composable
internal fun FixMatchResultRow(item: ContinueItem, onSelect: (ContinueItem) -> Unit) {
    MediaRow(item, { onSelect(item) }, Modifier.padding(vertical = 4.dp))
}
