/*
 * A suspending search function that forwards each query unchanged to
 * TmdbRepository.searchTvCandidates and returns its candidate list.
 */
package com.example.beam

import com.example.beam.data.TmdbCandidate
import com.example.beam.data.TmdbRepository
import com.example.beam.data.searchTvCandidates

internal class TvCandidateSearch(
    val tmdbRepository: TmdbRepository
) : suspend (String) -> List<TmdbCandidate> {
    override suspend fun invoke(query: String): List<TmdbCandidate> =
        tmdbRepository.searchTvCandidates(query)
}
