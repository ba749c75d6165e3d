/*
 * Holds one collection entry: its id and optional release date.
 */
package com.example.beam.data

data class TmdbCollectionPart(
    val id: Int,
    val release_date: String? = null
)
