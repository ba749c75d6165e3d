/*
 * Supplies Room with the INSERT OR REPLACE text and the per-entity binding for the movies, shows
 * and episodes tables, one adapter instance per table. The classId set at construction drives both
 * createQuery and bind, so the column list and the bind positions always come from the same case.
 * Room prepares the statement from createQuery, then calls bind for each entity before executing
 * it. A column added to one switch but not the other would put values into the wrong columns.
 */
package com.example.beam.data.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CatalogInsertionAdapter extends EntityInsertionAdapter {
   // 0 = movies, 1 = shows, anything else = episodes
   public final int classId;

   public CatalogInsertionAdapter(RoomDatabase database, int classId) {
      super(database);
      this.classId = classId;
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      switch (this.classId) {
         case 0:
            MovieEntity movie = (MovieEntity) entity;
            // mediaId, source, title, nodeId and nodeName are bound with no null check, matching
            // the DAO reads that skip isNull for these columns.
            statement.bindString(1, movie.mediaId);
            statement.bindString(2, movie.source);
            statement.bindString(3, movie.title);
            // Each nullable field binds SQL NULL when it is null, so the DAO's isNull check later
            // returns it as Java null.
            if (movie.year == null) statement.bindNull(4); else statement.bindString(4, movie.year);
            if (movie.posterUrl == null) statement.bindNull(5); else statement.bindString(5, movie.posterUrl);
            statement.bindString(6, movie.nodeId);
            statement.bindString(7, movie.nodeName);
            statement.bindLong(8, movie.nodeSize);
            if (movie.playbackUri == null) statement.bindNull(9); else statement.bindString(9, movie.playbackUri);
            if (movie.backdropUrl == null) statement.bindNull(10); else statement.bindString(10, movie.backdropUrl);
            if (movie.rating == null) statement.bindNull(11); else statement.bindDouble(11, movie.rating);
            if (movie.overview == null) statement.bindNull(12); else statement.bindString(12, movie.overview);
            // Boxed Integer fields are unboxed with intValue and stored as SQLite integers.
            if (movie.tmdbId == null) statement.bindNull(13); else statement.bindLong(13, movie.tmdbId.intValue());
            if (movie.genreIds == null) statement.bindNull(14); else statement.bindString(14, movie.genreIds);
            if (movie.imdbRating == null) statement.bindNull(15); else statement.bindDouble(15, movie.imdbRating);
            if (movie.imdbVotes == null) statement.bindNull(16); else statement.bindString(16, movie.imdbVotes);
            if (movie.rtRating == null) statement.bindNull(17); else statement.bindLong(17, movie.rtRating.intValue());
            if (movie.metascore == null) statement.bindNull(18); else statement.bindLong(18, movie.metascore.intValue());
            if (movie.rated == null) statement.bindNull(19); else statement.bindString(19, movie.rated);
            if (movie.awards == null) statement.bindNull(20); else statement.bindString(20, movie.awards);
            if (movie.director == null) statement.bindNull(21); else statement.bindString(21, movie.director);
            if (movie.writer == null) statement.bindNull(22); else statement.bindString(22, movie.writer);
            if (movie.released == null) statement.bindNull(23); else statement.bindString(23, movie.released);
            if (movie.castJson == null) statement.bindNull(24); else statement.bindString(24, movie.castJson);
            if (movie.nodeRemote == null) statement.bindNull(25); else statement.bindString(25, movie.nodeRemote);
            // inKids is stored as 1 or 0, the same encoding updateMovieKids writes and the readers
            // test with != 0.
            statement.bindLong(26, movie.inKids ? 1L : 0L);
            break;
         case 1:
            ShowEntity show = (ShowEntity) entity;
            // showKey takes placeholder 1, the first column of the shows INSERT, and the remaining
            // bindings follow that column list in order.
            statement.bindString(1, show.showKey);
            statement.bindString(2, show.source);
            statement.bindString(3, show.title);
            if (show.posterUrl == null) statement.bindNull(4); else statement.bindString(4, show.posterUrl);
            if (show.tmdbId == null) statement.bindNull(5); else statement.bindLong(5, show.tmdbId.intValue());
            if (show.backdropUrl == null) statement.bindNull(6); else statement.bindString(6, show.backdropUrl);
            if (show.rating == null) statement.bindNull(7); else statement.bindDouble(7, show.rating);
            if (show.overview == null) statement.bindNull(8); else statement.bindString(8, show.overview);
            if (show.year == null) statement.bindNull(9); else statement.bindString(9, show.year);
            if (show.genreIds == null) statement.bindNull(10); else statement.bindString(10, show.genreIds);
            if (show.imdbRating == null) statement.bindNull(11); else statement.bindDouble(11, show.imdbRating);
            if (show.imdbVotes == null) statement.bindNull(12); else statement.bindString(12, show.imdbVotes);
            if (show.rtRating == null) statement.bindNull(13); else statement.bindLong(13, show.rtRating.intValue());
            if (show.metascore == null) statement.bindNull(14); else statement.bindLong(14, show.metascore.intValue());
            if (show.rated == null) statement.bindNull(15); else statement.bindString(15, show.rated);
            if (show.awards == null) statement.bindNull(16); else statement.bindString(16, show.awards);
            if (show.director == null) statement.bindNull(17); else statement.bindString(17, show.director);
            if (show.writer == null) statement.bindNull(18); else statement.bindString(18, show.writer);
            if (show.released == null) statement.bindNull(19); else statement.bindString(19, show.released);
            if (show.castJson == null) statement.bindNull(20); else statement.bindString(20, show.castJson);
            if (show.seasonPostersJson == null) statement.bindNull(21); else statement.bindString(21, show.seasonPostersJson);
            // The show flag uses the same 1 or 0 encoding as the movie flag.
            statement.bindLong(22, show.inKids ? 1L : 0L);
            break;
         default:
            // Every classId other than 0 or 1 lands here, so the cast requires an EpisodeEntity.
            EpisodeEntity episode = (EpisodeEntity) entity;
            statement.bindString(1, episode.mediaId);
            statement.bindString(2, episode.source);
            statement.bindString(3, episode.showKey);
            // seasonNumber and episodeNumber are ints that are widened to long for binding.
            statement.bindLong(4, episode.seasonNumber);
            statement.bindLong(5, episode.episodeNumber);
            statement.bindString(6, episode.fileName);
            statement.bindString(7, episode.nodeId);
            statement.bindString(8, episode.nodeName);
            statement.bindLong(9, episode.nodeSize);
            if (episode.playbackUri == null) statement.bindNull(10); else statement.bindString(10, episode.playbackUri);
            if (episode.tmdbTitle == null) statement.bindNull(11); else statement.bindString(11, episode.tmdbTitle);
            if (episode.tmdbOverview == null) statement.bindNull(12); else statement.bindString(12, episode.tmdbOverview);
            if (episode.stillUrl == null) statement.bindNull(13); else statement.bindString(13, episode.stillUrl);
            if (episode.runtime == null) statement.bindNull(14); else statement.bindLong(14, episode.runtime.intValue());
            if (episode.airDate == null) statement.bindNull(15); else statement.bindString(15, episode.airDate);
            if (episode.rating == null) statement.bindNull(16); else statement.bindDouble(16, episode.rating);
            // Episodes have no inKids column, so nodeRemote is the last value bound.
            if (episode.nodeRemote == null) statement.bindNull(17); else statement.bindString(17, episode.nodeRemote);
            break;
      }
   }

   @Override
   public final String createQuery() {
      switch (this.classId) {
         case 0:
            // 26 columns and 26 placeholders. The order of these columns is the bind order used in
            // case 0.
            return "INSERT OR REPLACE INTO `movies` (`mediaId`,`source`,`title`,`year`,`posterUrl`,`nodeId`,`nodeName`,`nodeSize`,`playbackUri`,`backdropUrl`,`rating`,`overview`,`tmdbId`,`genreIds`,`imdbRating`,`imdbVotes`,`rtRating`,`metascore`,`rated`,`awards`,`director`,`writer`,`released`,`castJson`,`nodeRemote`,`inKids`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         case 1:
            // 22 columns, matched one for one by the bindings in case 1.
            return "INSERT OR REPLACE INTO `shows` (`showKey`,`source`,`title`,`posterUrl`,`tmdbId`,`backdropUrl`,`rating`,`overview`,`year`,`genreIds`,`imdbRating`,`imdbVotes`,`rtRating`,`metascore`,`rated`,`awards`,`director`,`writer`,`released`,`castJson`,`seasonPostersJson`,`inKids`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         default:
            // 17 columns, matched by the default case of bind.
            return "INSERT OR REPLACE INTO `episodes` (`mediaId`,`source`,`showKey`,`seasonNumber`,`episodeNumber`,`fileName`,`nodeId`,`nodeName`,`nodeSize`,`playbackUri`,`tmdbTitle`,`tmdbOverview`,`stillUrl`,`runtime`,`airDate`,`rating`,`nodeRemote`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
   }
}
