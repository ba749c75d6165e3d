/*
 * Forwards every argument to GridHeader positionally and in the same order, adding defaults so
 * callers can omit the filter label, which becomes an empty string, and the clear-filter callback,
 * which does nothing.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

@Composable
internal fun GridHeaderContent(query: String, onQueryChange: (String) -> Unit, sort: GridSort, onSortChange: (GridSort) -> Unit, watchFilter: WatchFilter, onWatchFilterChange: (WatchFilter) -> Unit, onSurprise: () -> Unit, surpriseFocusRequester: FocusRequester, modifier: Modifier, filterLabel: String = "", onClearFilter: () -> Unit = {}) {
    GridHeader(query, onQueryChange, sort, onSortChange, watchFilter, onWatchFilterChange, onSurprise, surpriseFocusRequester, modifier, filterLabel, onClearFilter)
}
