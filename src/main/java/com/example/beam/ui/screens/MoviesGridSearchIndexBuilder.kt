/*
 * Builds the library search index from the catalog: each movie becomes one entry holding its
 * normalised title, trimmed year, normalised genre names, people, rating, awards and quality
 * tokens, and the whole list goes to LibrarySearch.index.
 */
package com.example.beam.ui.screens

internal class MoviesGridSearchIndexBuilder(
    val catalog: List<com.example.beam.data.Movie>) {
    suspend operator fun invoke(): com.example.beam.data.LibrarySearch.Index {
        val index = catalog.map { m ->
            val n1 = com.example.beam.data.LibrarySearch.norm(m.title)
            val year = m.year?.trim()
            val genres = (m.genreIds ?: emptyList<Any?>()).filterIsInstance<Int>()
                .mapNotNull { com.example.beam.data.TmdbRepository.MOVIE_GENRES[it] }
                .map { com.example.beam.data.LibrarySearch.norm(it) }
            // people: cast, director and writer
            val persons = com.example.beam.data.LibrarySearch.persons(m.castJson, m.director, m.writer)
            // Blank results become null, so empty ratings or awards add no searchable text.
            val content = m.rated?.let { com.example.beam.data.LibrarySearch.norm(it) }?.takeIf { it.isNotBlank() }
            val honors = m.awards?.let { com.example.beam.data.LibrarySearch.normAwards(it) }?.takeIf { it.isNotBlank() }
            // quality tokens taken from the movie's file node
            val quality = com.example.beam.data.LibrarySearch.qualityTokens(sequenceOf(m.megaNode))
            com.example.beam.data.LibrarySearch.Entry(m, n1, year, genres, persons, content, honors, quality)
        }
        return com.example.beam.data.LibrarySearch.index(ArrayList(index))
    }
}
