/*
 * A suspending search function that forwards each query unchanged to
 * TmdbRepository.searchMovieCandidates and returns its candidate list.
 */
package com.example.beam

import com.example.beam.data.TmdbCandidate
import com.example.beam.data.TmdbRepository

internal class MovieCandidateSearch(
    val tmdbRepository: TmdbRepository
) : suspend (String) -> List<TmdbCandidate> {
    override suspend fun invoke(query: String): List<TmdbCandidate> =
        tmdbRepository.searchMovieCandidates(query)
}
