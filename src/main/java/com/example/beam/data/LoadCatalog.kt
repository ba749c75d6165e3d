/*
 * Builds the in-memory library for one source from cached Room rows. Movies and shows come from
 * the catalog DAO, and watch state is joined in by mediaId. Episodes are grouped into shows and
 * then into seasons. As a side effect, it replaces LibraryRepository's probed-quality map with one
 * built from the analysis table, so that map matches the database after every load. Every read
 * here is synchronous.
 */
package com.example.beam.data

import android.content.Context
import com.example.beam.data.db.AppDatabase
import com.google.gson.Gson

/**
 * Turns the local catalog cache for [source] into movie and show lists,
 * overlaying watch progress. Blocking Room reads — call off the main thread.
 */
fun loadCatalog(context: Context, source: String): Pair<List<Movie>, List<TvShow>> {
    val db = AppDatabase.get(context)
    // Analysis rows with no hero badge are dropped, and when mediaIds repeat, toMap keeps the last
    // badge.
    LibraryRepository.probedQualityById = db.analysisDao().all()
        .mapNotNull { a -> MediaAnalyzer.heroBadge(a)?.let { a.mediaId to it } }.toMap()
    // The watch rows are indexed once, so each movie and episode finds its row by key. Items with
    // no row default to unwatched with zero position, duration and last-played time.
    val watch = db.watchDao().all().associateBy { it.mediaId }
    val movies = db.catalogDao().movies(source).map { m ->
        Movie(
            title = m.title, year = m.year, posterUrl = m.posterUrl,
            megaNode = MegaNode(m.nodeSize, m.nodeId, m.nodeName, m.playbackUri, m.nodeRemote),
            backdropUrl = m.backdropUrl, rating = m.rating, overview = m.overview,
            tmdbId = m.tmdbId,
            genreIds = LibraryRepository.genresFromCsv(m.genreIds),
            imdbRating = m.imdbRating, imdbVotes = m.imdbVotes, rtRating = m.rtRating,
            metascore = m.metascore, rated = m.rated, awards = m.awards,
            director = m.director, writer = m.writer, released = m.released,
            castJson = m.castJson, inKids = m.inKids,
            watched = watch[m.mediaId]?.watched ?: false,
            resumeMs = watch[m.mediaId]?.positionMs ?: 0L,
            durationMs = watch[m.mediaId]?.durationMs ?: 0L,
            lastPlayedAt = watch[m.mediaId]?.lastPlayedAt ?: 0L,
        )
    }
    // Episodes are grouped by showKey up front, so a show with no episode rows ends up with an
    // empty season list.
    val episodesByShow = db.catalogDao().episodes(source).groupBy { it.showKey }
    val shows = db.catalogDao().shows(source).map { s ->
        val posters = s.seasonPostersJson?.let {
            // Malformed JSON gives an empty poster map instead of failing the whole load, and
            // every season of that show then has a null poster.
            runCatching { Gson().fromJson<Map<Int, String>>(it, SeasonPostersTypeToken().type) }
                .getOrNull()
        } ?: emptyMap()
        val episodeRows = episodesByShow[s.showKey].orEmpty()
        // Seasons are keyed by seasonNumber and sorted in ascending order through toSortedMap. For
        // example, episode rows in seasons 3, 1, 3 give season 1 and then season 3.
        TvShow(
            title = s.title, posterUrl = s.posterUrl, seasons = episodeRows.groupBy { it.seasonNumber }
                .toSortedMap().map { (num, eps) ->
                    Season(
                        posterUrl = posters[num],
                        number = num,
                        episodes = eps.sortedWith(ItemComparator(8)).map { ep ->
                            // End of an episode span in the file name, if it has one.
                            val eEnd = MediaParser.tvShowRegex.find(ep.fileName)
                                ?.let { MediaParser.spanEnd(it, ep.episodeNumber) }
                            // eEnd stays null when the file name does not match tvShowRegex.
                            Episode(
                                number = ep.episodeNumber,
                                endNumber = eEnd,
                                fileName = ep.fileName,
                                megaNode = MegaNode(ep.nodeSize, ep.nodeId, ep.nodeName, ep.playbackUri, ep.nodeRemote),
                                title = ep.tmdbTitle, overview = ep.tmdbOverview, stillUrl = ep.stillUrl,
                                runtime = ep.runtime, airDate = ep.airDate, rating = ep.rating,
                                watched = watch[ep.mediaId]?.watched ?: false,
                                resumeMs = watch[ep.mediaId]?.positionMs ?: 0L,
                                durationMs = watch[ep.mediaId]?.durationMs ?: 0L,
                                lastPlayedAt = watch[ep.mediaId]?.lastPlayedAt ?: 0L,
                            )
                        },
                    )
                },
            tmdbId = s.tmdbId, backdropUrl = s.backdropUrl, rating = s.rating,
            overview = s.overview, year = s.year, genreIds = LibraryRepository.genresFromCsv(s.genreIds),
            imdbRating = s.imdbRating, imdbVotes = s.imdbVotes, rtRating = s.rtRating,
            metascore = s.metascore, rated = s.rated, awards = s.awards,
            director = s.director, writer = s.writer, released = s.released,
            castJson = s.castJson, seasonPostersJson = s.seasonPostersJson, inKids = s.inKids,
        )
    }
    // Both lists keep the DAO's row order; only seasons and episodes are re-sorted here.
    return movies to shows
}
