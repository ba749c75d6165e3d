/*
 * Publishes the local-library Up Next list twice, so observers of the state see the built entries
 * before the suspending enrichUpNextStills call returns and swaps in its result.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.LibraryRepository
import com.example.beam.data.TmdbRepository
import com.example.beam.data.ContinueItem
import com.example.beam.data.TvShow

/** Rebuild "Up Next" from the local library shows: publish the built list right away, then
 *  replace it with the list returned by enrichUpNextStills. */
suspend fun refreshLocalUpNext(
    localTvShows: List<TvShow>,
    context: Context,
    tmdbRepository: TmdbRepository,
    localUpNext: MutableState<List<ContinueItem>>
) {
    val built = LibraryRepository.buildUpNext(localTvShows)
    localUpNext.value = built
    // The same built list is handed on, so the enriched value replaces exactly what was just
    // published rather than a rebuilt copy.
    localUpNext.value = LibraryRepository.enrichUpNextStills(context, tmdbRepository, built, localTvShows)
}
