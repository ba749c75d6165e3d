/*
 * Builds the search index on Dispatchers.Default, off the calling thread, and publishes the
 * finished list as the produced state value.
 */
package com.example.beam.ui.screens

import androidx.compose.runtime.ProduceStateScope
import com.example.beam.data.LibrarySearch
import com.example.beam.data.TvShow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<LibrarySearch.Index?>.produceSearchIndex(
    catalog: List<TvShow>,
) {
    value = withContext(Dispatchers.Default) {
        buildSearchIndex(catalog)
    }
}
