/*
 * A movie collection: its name and the TMDB ids of its parts, oldest first.
 */
package com.example.beam.data

data class MovieCollection(val name: String, val partIds: List<Int>)
