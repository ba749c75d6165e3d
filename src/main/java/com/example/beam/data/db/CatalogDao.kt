/*
 * The catalog DAO as callers see it: movies, shows and episodes per source, the per-row updates
 * whose SQL CatalogStatement holds, and the whole-source replace. CatalogDao_Impl implements it.
 */
package com.example.beam.data.db

interface CatalogDao {
    fun movies(sourceKey: String): List<MovieEntity>

    fun shows(sourceKey: String): List<ShowEntity>

    fun episodes(sourceKey: String): List<EpisodeEntity>

    fun movieById(id: String): MovieEntity?

    fun showByKey(key: String): ShowEntity?

    fun episodeById(id: String): EpisodeEntity?

    /** Deletes every movie, show and episode of [source], then inserts the given rows. */
    fun replaceCatalog(source: String, movies: List<MovieEntity>, shows: List<ShowEntity>, episodes: List<EpisodeEntity>)

    /** Stored kids flags of [source]: movies by mediaId, shows by showKey. */
    fun kidsFlags(source: String): Map<String, Boolean>

    fun updateMovieKids(mediaId: String, inKids: Boolean)

    fun updateShowKids(showKey: String, inKids: Boolean)

    fun updateMovieMatch(mediaId: String, tmdbId: Int, poster: String?, backdrop: String?, genres: String?, rating: Double?, overview: String?)

    fun updateShowMatch(key: String, tmdbId: Int, poster: String?, backdrop: String?, genres: String?, rating: Double?, overview: String?, year: String?)

    fun updateMovieCast(mediaId: String, castJson: String?)

    fun updateShowCast(showKey: String, castJson: String?)

    fun updateShowSeasonPosters(showKey: String, postersJson: String?)

    fun updateEpisodeTmdb(mediaId: String, title: String?, overview: String?, stillUrl: String?, runtime: Int?, airDate: String?, rating: Double?)

    fun clearSeasonEpisodeMeta(showKey: String, seasonNumber: Int)

    fun clearShowEpisodeMeta(showKey: String)
}
