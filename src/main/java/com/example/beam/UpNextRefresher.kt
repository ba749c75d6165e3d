/*
 * Fills megaUpNext in two steps from the given shows: first the plain Up Next rows, then the same
 * rows after the suspending still lookup.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.LibraryRepository
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow
import com.example.beam.data.UpNextItem

/** Builds the Up Next rail, then enriches each row with its episode still. */
internal class UpNextRefresher(private val tvShows: List<TvShow>, private val context: Context, private val tmdbRepository: TmdbRepository, private val megaUpNext: MutableState<List<UpNextItem>>) {
    suspend fun refresh() {
        val base = LibraryRepository.buildUpNext(tvShows)
        // Publishing base first shows rows before stills arrive; if enrichment throws, this
        // unenriched list stays.
        megaUpNext.value = base
        megaUpNext.value = LibraryRepository.enrichUpNextStills(context, tmdbRepository, base, tvShows)
    }
}
