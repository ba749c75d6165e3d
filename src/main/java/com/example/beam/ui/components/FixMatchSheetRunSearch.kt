/*
 * Sets loading, replaces results with a search on the query's current value, then clears loading
 * once the search returns.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.MutableState

internal suspend fun fixMatchSheetRunSearch(
    loading: MutableState<Boolean>,
    query: MutableState<String>,
    results: MutableState<Any>,
    search: suspend (String) -> List<*>,
) {
    loading.value = true
    results.value = search(query.value)
    loading.value = false
}
