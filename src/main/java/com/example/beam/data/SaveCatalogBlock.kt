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
                mediaId(n), source,
                m.title, m.year, m.posterUrl,
                n.id, n.name, n.size, n.playbackUri,
                m.backdropUrl, m.rating, m.overview,
                m.tmdbId, genresToCsv(m.genreIds), m.imdbRating,
                m.imdbVotes, m.rtRating, m.metascore,
                m.rated, m.awards, m.director, m.writer,
                m.released, m.castJson,
                n.remote, m.inKids,
            )
        }
        // The key is built from source and title, so two shows in one source with the same title
        // share a key.
        val showRows = shows.map { s ->
            ShowEntity(
                showKey(source, s.title), source,
                s.title, s.posterUrl, s.tmdbId,
                s.backdropUrl, s.rating, s.overview,
                s.year, genresToCsv(s.genreIds),
                s.imdbRating, s.imdbVotes, s.rtRating,
                s.metascore, s.rated, s.awards,
                s.director, s.writer, s.released,
                s.castJson, s.seasonPostersJson,
                s.inKids,
            )
        }
        // Episodes compute showKey exactly as show rows do, which is what joins the two tables.
        // The season number comes from the enclosing season, not from the episode.
        val episodeRows = shows.flatMap { s ->
            s.seasons.flatMap { season ->
                season.episodes.map { e ->
                    val n = e.megaNode
                    EpisodeEntity(
                        mediaId(n), source, showKey(source, s.title),
                        season.number, e.number, e.fileName,
                        n.id, n.name, n.size, n.playbackUri,
                        e.title,
                        e.overview, e.stillUrl, e.runtime,
                        e.airDate, e.rating,
                        n.remote,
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
