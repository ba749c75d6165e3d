/*
 * Turns one source's in-memory movies and shows into movie, show and episode entities, then hands
 * all three lists to one DAO call that replaces that source's catalog. Movies map one to one and
 * each show gives one row. Episodes are flattened across all seasons and carry their show's key,
 * so they link back to it. Only a save for the local source then bumps the watch version.
 */
package com.example.beam.data

import android.content.Context

import com.example.beam.data.db.AppDatabase
import com.example.beam.data.db.EpisodeEntity
import com.example.beam.data.db.MovieEntity
import com.example.beam.data.db.ShowEntity

/** Replace a source's catalog rows in one Room transaction; a local save also bumps the watch version. */
suspend fun LibraryRepository.saveCatalogBlock(context: Context, source: String, movies: List<Movie>, shows: List<TvShow>) {
        val dao = AppDatabase.get(context).catalogDao()
        // File fields such as id, name, size, remote and playbackUri come from megaNode.
        // playbackUri is stored as ufsId, and mediaId is derived from the node rather than from
        // the movie.
        val movieRows = movies.map { m ->
            val n = m.megaNode
            MovieEntity(
                mediaId = mediaId(n), source = source,
                title = m.title, year = m.year, posterUrl = m.posterUrl,
                fileId = n.id, nodeName = n.name, sizeBytes = n.size, ufsId = n.playbackUri,
                backdropUrl = m.backdropUrl, rating = m.rating, overview = m.overview,
                tmdbId = m.tmdbId, genreIdsCsv = genresToCsv(m.genreIds), imdbRating = m.imdbRating,
                imdbVotes = m.imdbVotes, rtRating = m.rtRating, metascore = m.metascore,
                rated = m.rated, awards = m.awards, director = m.director, writer = m.writer,
                released = m.released, castJson = m.castJson,
                remote = n.remote, inKids = m.inKids,
            )
        }
        // The key is built from source and title, so two shows in one source with the same title
        // share a key.
        val showRows = shows.map { s ->
            ShowEntity(
                showKey = showKey(source, s.title), source = source,
                title = s.title, posterUrl = s.posterUrl, tmdbId = s.tmdbId,
                backdropUrl = s.backdropUrl, rating = s.rating, overview = s.overview,
                year = s.year, genreIdsCsv = genresToCsv(s.genreIds),
                imdbRating = s.imdbRating, imdbVotes = s.imdbVotes, rtRating = s.rtRating,
                metascore = s.metascore, rated = s.rated, awards = s.awards,
                director = s.director, writer = s.writer, released = s.released,
                castJson = s.castJson, seasonPostersJson = s.seasonPostersJson,
                inKids = s.inKids,
            )
        }
        // Episodes compute showKey exactly as show rows do, which is what joins the two tables.
        // The season number comes from the enclosing season, not from the episode.
        val episodeRows = shows.flatMap { s ->
            s.seasons.flatMap { season ->
                season.episodes.map { e ->
                    val n = e.megaNode
                    EpisodeEntity(
                        mediaId = mediaId(n), source = source, showKey = showKey(source, s.title),
                        season = season.number, number = e.number, fileName = e.fileName,
                        fileId = n.id, nodeName = n.name, sizeBytes = n.size, ufsId = n.playbackUri,
                        title = e.title,
                        overview = e.overview, stillUrl = e.stillUrl, runtime = e.runtime,
                        airDate = e.airDate, rating = e.rating,
                        remote = n.remote,
                    )
                }
            }
        }
        // Every row is built before this call, so an exception during mapping leaves the stored
        // catalog unchanged.
        dao.replaceCatalog(source, movieRows, showRows, episodeRows)
        // Only the exact string local triggers the bump.
        if (source == "local") bumpWatchVersion()
    }
