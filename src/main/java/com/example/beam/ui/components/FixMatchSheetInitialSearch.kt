/*
 * Runs the search once for the initial query and stores its list in results; loading is cleared
 * only after that search returns.
 */
package com.example.beam.ui.components

import androidx.compose.runtime.MutableState

/** Loads results for the initial query, then clears the loading flag. */
internal suspend fun fixMatchSheetInitialSearch(
    results: MutableState<Any>,
    search: suspend (String) -> List<*>,
    initialQuery: String,
    loading: MutableState<Boolean>,
) {
    results.value = search(initialQuery)
    loading.value = false
}
