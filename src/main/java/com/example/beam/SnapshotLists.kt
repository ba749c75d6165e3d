/*
 * The lists a library load publishes before its TMDB enrichment: copies of the parsed titles, so
 * that enrichment, which fills the parsed objects in place, never changes what is on screen behind
 * Compose's back. When the parsed titles are the ones already shown (same nodes, same order), the
 * current list stays, so a refresh does not flash back to unenriched entries.
 */
package com.example.beam

import com.example.beam.data.Movie
import com.example.beam.data.TvShow

fun snapshotMovies(parsed: List<Movie>, current: List<Movie>): List<Movie> =
    if (parsed.map { it.megaNode.id } == current.map { it.megaNode.id }) current else parsed.map { it.copy() }

fun snapshotShows(parsed: List<TvShow>, current: List<TvShow>): List<TvShow> =
    if (parsed.map { it.title } == current.map { it.title }) current else parsed.map { it.copy() }
