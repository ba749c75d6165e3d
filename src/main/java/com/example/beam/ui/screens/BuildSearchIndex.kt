/*
 * Turns the show catalog into search entries by normalising each show's title, year, genre names,
 * people, rating, awards and episode qualities, then passes the whole list to LibrarySearch.index.
 */
package com.example.beam.ui.screens

import com.example.beam.data.LibrarySearch
import com.example.beam.data.TmdbRepository
import com.example.beam.data.TvShow

internal fun buildSearchIndex(catalog: List<TvShow>): LibrarySearch.Index =
        LibrarySearch.index(
            catalog.mapTo(ArrayList()) { show ->
                val genres = show.genreIds
                    ?.mapNotNull { id -> TmdbRepository.TV_GENRES[id] }
                    ?.map(LibrarySearch::norm)
                    .orEmpty()
                LibrarySearch.Entry(
                    item = show,
                    title = LibrarySearch.norm(show.title),
                    year = show.year?.trim(),
                    genres = genres,
                    persons = LibrarySearch.persons(show.castJson, show.director, show.writer),
                    cert = show.rated?.let(LibrarySearch::norm)?.ifBlank { null },
                    awards = show.awards?.let(LibrarySearch::normAwards)?.ifBlank { null },
                    quality = LibrarySearch.qualityTokens(
                        show.seasons.asSequence()
                            .flatMap { season -> season.episodes }
                            .map { episode -> episode.megaNode },
                    ),
                )
            },
        )
