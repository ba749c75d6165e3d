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
import com.example.beam.data.TmdbCandidate
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.example.beam.ui.theme.LocalAccent

/** Id 0 fills the result list; id 1 handles a picked result. */
internal class FixMatchSheetListContent private constructor(
    private val switchingId: Int,
    private val results: MutableState<Any>,
    private val onSelect: (TmdbCandidate) -> Unit,
) : (Any?) -> Unit {
    /**
     * Parameter order picks the id: results first gives id 0, the list filler.
     */
    constructor(results: MutableState<Any>, onSelect: (TmdbCandidate) -> Unit) : this(0, results, onSelect)

    /**
     * onSelect first gives id 1, the pick handler.
     */
    constructor(onSelect: (TmdbCandidate) -> Unit, results: MutableState<Any>) : this(1, results, onSelect)

    override fun invoke(input: Any?): Unit = when (switchingId) {
        0 -> {
            val scope = input as LazyListScope
            // Expects results to hold a list; each element is cast to TmdbCandidate for its row. The
            // string a pick leaves there gives no rows (the list may run once more before the sheet
            // recomposes).
            val value = results.value as? List<*> ?: emptyList<Any?>()
            scope.items(value) { item ->
                FixMatchResultRow(item as TmdbCandidate, onSelect)
            }
        }
        else -> {
            val result = input as TmdbCandidate
            // Results are replaced with a string before onSelect runs.
            results.value = "similar"
            onSelect(result)
        }
    }
}

/** One fix-match search result (poster, title with its year, overview); selecting it applies the match. */
@Composable
internal fun FixMatchResultRow(item: TmdbCandidate, onSelect: (TmdbCandidate) -> Unit) {
    Surface(
        onClick = { onSelect(item) },
        modifier = Modifier.padding(vertical = 4.dp).fillMaxWidth(),
        shape = ClickableSurfaceDefaults.shape(MaterialTheme.shapes.medium),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
        border = ClickableSurfaceDefaults.border(focusedBorder = Border(BorderStroke(2.dp, LocalAccent.current), shape = MaterialTheme.shapes.medium)),
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            if (item.posterUrl != null) {
                ShimmerAsyncImage(url = item.posterUrl, contentDescription = item.title, modifier = Modifier.size(width = 56.dp, height = 84.dp))
                Spacer(Modifier.width(16.dp))
            }
            Column {
                Text(item.title + (item.year?.let { " ($it)" } ?: ""), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
                item.overview?.let {
                    Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, overflow = TextOverflow.Ellipsis, maxLines = 2,
                        style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
