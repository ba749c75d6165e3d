/*
 * Pairs an optional rating source with its value, both kept as text.
 */
package com.example.beam.data

data class OmdbRating(val Source: String? = null, val Value: String? = null)
