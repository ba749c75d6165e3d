/*
 * Publishes the kids' up-next row in two steps: first the list built from the kids' shows, then
 * the same list after its still images are filled in.
 */
package com.example.beam

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.beam.data.ContinueItem
import com.example.beam.data.LibraryRepository
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow

suspend fun loadKidsUpNext(
    kidsTvShows: List<TvShow>,
    context: Context,
    tmdbRepository: TmdbRepository,
    kidsUpNext: MutableState<List<ContinueItem>>,
) {
    val up = LibraryRepository.buildUpNext(kidsTvShows)
    // This is assigned before enrichment so that the row already has items while the stills are
    // fetched.
    kidsUpNext.value = up
    val enriched = LibraryRepository.enrichUpNextStills(context, tmdbRepository, up, kidsTvShows)
    kidsUpNext.value = enriched
}
