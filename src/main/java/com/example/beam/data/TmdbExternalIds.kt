/*
 * Holds an optional IMDb identifier, which is null when none is given.
 */
package com.example.beam.data

data class TmdbExternalIds(val imdb_id: String? = null)
