/*
 * Builds the search index on the Default dispatcher, keeping the catalog walk off the main thread,
 * then publishes the finished index as the produced state value.
 */
package com.example.beam.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MoviesGridSearchIndexProducer(
    val catalog: List<com.example.beam.data.Movie>) {
    suspend operator fun invoke(scope: androidx.compose.runtime.ProduceStateScope<com.example.beam.data.LibrarySearch.Index?>) {
        scope.value = withContext(Dispatchers.Default) {
            MoviesGridSearchIndexBuilder(catalog)()
        }
    }
}
