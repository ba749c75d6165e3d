/*
 * Refreshes the My Box Up Next state in two writes: observers first get the built entries, then
 * whatever enrichUpNextStills returns for them.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.LibraryRepository
import com.example.beam.data.TmdbRepository
import com.example.beam.data.ContinueItem
import com.example.beam.data.TvShow

/** Rebuild "Up Next" from the My Box shows: publish the built list right away, then
 *  replace it with the list returned by enrichUpNextStills. */
suspend fun refreshBoxUpNext(
    boxTvShows: List<TvShow>,
    context: Context,
    tmdbRepository: TmdbRepository,
    boxUpNext: MutableState<List<ContinueItem>>
) {
    val built = LibraryRepository.buildUpNext(boxTvShows)
    boxUpNext.value = built
    // Enrichment receives both the built entries and the source shows, and its result overwrites
    // the earlier value in full.
    boxUpNext.value = LibraryRepository.enrichUpNextStills(context, tmdbRepository, built, boxTvShows)
}
