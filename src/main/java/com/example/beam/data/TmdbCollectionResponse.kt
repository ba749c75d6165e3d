/*
 * Holds a collection's optional name and its parts, which default to an empty list.
 */
package com.example.beam.data

data class TmdbCollectionResponse(
    val name: String? = null,
    val parts: List<TmdbCollectionPart> = emptyList()
)
