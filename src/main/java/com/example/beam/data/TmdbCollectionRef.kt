/*
 * Refers to a collection by id, with an optional name.
 */
package com.example.beam.data

data class TmdbCollectionRef(
    val id: Int,
    val name: String? = null
)
