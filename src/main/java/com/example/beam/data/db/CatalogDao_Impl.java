/*
 * Reads and writes the movies, shows and episodes tables of a Room database through hand-written
 * queries and shared prepared statements. The constructor builds three insertion adapters and
 * thirteen CatalogStatement objects, and each one gets its SQL from the numeric id passed in.
 * Those ids do not follow field order, so a field's real SQL must be looked up in
 * CatalogStatement.createQuery. Readers acquire a pooled RoomSQLiteQuery, bind one key, map cursor
 * rows into entities by column name, then close the cursor and release the query in a finally
 * block. Writers acquire a shared statement, bind it, execute it inside a transaction and release
 * it, always in that order.
 */
package com.example.beam.data.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CatalogDao_Impl implements CatalogDao {
   /**
    * Every query, statement and transaction in this class runs against this one database, which is
    * also handed to each adapter and statement at construction.
    */
   public final RoomDatabase __db;
   /**
    * The three insertion adapters differ only in the id given to them in the constructor, which
    * picks both their INSERT text and their bind layout.
    */
   public final CatalogInsertionAdapter __insertionAdapterOfMovieEntity;
   public final CatalogInsertionAdapter __insertionAdapterOfShowEntity;
   public final CatalogInsertionAdapter __insertionAdapterOfEpisodeEntity;
   /**
    * Each statement field holds one CatalogStatement. The field name describes what the caller
    * expects, but only the constructor id decides which SQL actually runs.
    */
   public final CatalogStatement __preparedStmtOfDeleteMovies;
   public final CatalogStatement __preparedStmtOfDeleteShows;
   public final CatalogStatement __preparedStmtOfDeleteEpisodes;
   public final CatalogStatement __preparedStmtOfUpdateMovieMatch;
   public final CatalogStatement __preparedStmtOfUpdateShowMatch;
   public final CatalogStatement __preparedStmtOfUpdateMovieCast;
   public final CatalogStatement __preparedStmtOfUpdateShowCast;
   public final CatalogStatement __preparedStmtOfUpdateShowSeasonPosters;
   public final CatalogStatement __preparedStmtOfUpdateMovieKids;
   public final CatalogStatement __preparedStmtOfUpdateShowKids;
   public final CatalogStatement __preparedStmtOfUpdateEpisodeTmdb;
   public final CatalogStatement __preparedStmtOfClearSeasonEpisodeMeta;
   public final CatalogStatement __preparedStmtOfClearShowEpisodeMeta;

   /**
    * Builds every adapter and statement up front against the same database, so all later calls
    * reuse these objects instead of creating new ones.
    */
   public CatalogDao_Impl(RoomDatabase database) {
      this.__db = database;
      // Ids 0, 1 and 2 select movies, shows and episodes. Any id other than 0 or 1 would also give
      // the episodes adapter, because that table is the default branch.
      this.__insertionAdapterOfMovieEntity = new CatalogInsertionAdapter(database, 0);
      this.__insertionAdapterOfShowEntity = new CatalogInsertionAdapter(database, 1);
      this.__insertionAdapterOfEpisodeEntity = new CatalogInsertionAdapter(database, 2);
      // Ids map to SQL through CatalogStatement.createQuery: 0 gives the delete from movies by
      // source, while the shows and episodes deletes below use 8 and 9.
      this.__preparedStmtOfDeleteMovies = new CatalogStatement(database, 0);
      this.__preparedStmtOfDeleteShows = new CatalogStatement(database, 8);
      this.__preparedStmtOfDeleteEpisodes = new CatalogStatement(database, 9);
      // Ids 10 and 11 write new match data for one movie or show and null out that row's detail
      // columns in the same statement.
      this.__preparedStmtOfUpdateMovieMatch = new CatalogStatement(database, 10);
      this.__preparedStmtOfUpdateShowMatch = new CatalogStatement(database, 11);
      // Id 12 has no case of its own and falls to the default branch, which updates
      // movies.castJson. The shows cast update on the next line uses id 1.
      this.__preparedStmtOfUpdateMovieCast = new CatalogStatement(database, 12);
      this.__preparedStmtOfUpdateShowCast = new CatalogStatement(database, 1);
      // Ids 2, 3 and 4 set season posters on a show and the inKids flag on a movie or a show.
      this.__preparedStmtOfUpdateShowSeasonPosters = new CatalogStatement(database, 2);
      this.__preparedStmtOfUpdateMovieKids = new CatalogStatement(database, 3);
      this.__preparedStmtOfUpdateShowKids = new CatalogStatement(database, 4);
      // Id 5 sets six metadata columns of one episode by mediaId. Ids 6 and 7 null those same
      // columns for one season of a show or for every episode of the show.
      this.__preparedStmtOfUpdateEpisodeTmdb = new CatalogStatement(database, 5);
      this.__preparedStmtOfClearSeasonEpisodeMeta = new CatalogStatement(database, 6);
      this.__preparedStmtOfClearShowEpisodeMeta = new CatalogStatement(database, 7);
   }

   // Deletes every movie, show and episode of the source, then inserts the given rows.
   public static void replaceSource(CatalogDao_Impl dao, String source, List movies, List shows, List episodes) {
      // This check on source comes before any statement is acquired or any table is touched.
      Intrinsics.checkNotNullParameter(source, "source");
      RoomDatabase database = dao.__db;
      // Room's guard against running this blocking code inside a suspending transaction. It is
      // repeated before each of the six steps below.
      database.assertNotSuspendingTransaction();
      SharedSQLiteStatement deleteMovies = dao.__preparedStmtOfDeleteMovies;
      // The shared statement is acquired and bound before the try. The outer finally then gives it
      // back even if the delete throws, and an acquire without a matching release would keep it
      // from being handed out again.
      SupportSQLiteStatement deleteMoviesStatement = deleteMovies.acquire();
      // Parameter 1 is the source key, so only rows whose source column equals it are deleted and
      // rows of other sources stay.
      deleteMoviesStatement.bindString(1, source);
      try {
         // Each delete and each insert in this method opens and ends its own transaction, so the
         // six steps are separate units rather than one transaction.
         database.beginTransaction();
         try {
            deleteMoviesStatement.executeUpdateDelete();
            // Success is marked only after the delete returns. If executeUpdateDelete throws,
            // internalEndTransaction ends the transaction without that mark.
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }
      } finally {
         // Release runs after the transaction has ended, whether or not the delete succeeded.
         deleteMovies.release(deleteMoviesStatement);
      }
      database.assertNotSuspendingTransaction();
      // Shows of the source are cleared through statement id 8, following the same acquire, bind,
      // transaction and release steps as the movie delete.
      SharedSQLiteStatement deleteShows = dao.__preparedStmtOfDeleteShows;
      SupportSQLiteStatement deleteShowsStatement = deleteShows.acquire();
      deleteShowsStatement.bindString(1, source);
      try {
         database.beginTransaction();
         try {
            deleteShowsStatement.executeUpdateDelete();
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }
      } finally {
         deleteShows.release(deleteShowsStatement);
      }
      database.assertNotSuspendingTransaction();
      // Episodes of the source are cleared through statement id 9, still before any insert runs.
      SharedSQLiteStatement deleteEpisodes = dao.__preparedStmtOfDeleteEpisodes;
      SupportSQLiteStatement deleteEpisodesStatement = deleteEpisodes.acquire();
      deleteEpisodesStatement.bindString(1, source);
      try {
         database.beginTransaction();
         try {
            deleteEpisodesStatement.executeUpdateDelete();
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }
      } finally {
         deleteEpisodes.release(deleteEpisodesStatement);
      }
      // The inserts start only after all three deletes have run, so the tables hold no rows of
      // this source when the new lists go in.
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
         // The adapter runs INSERT OR REPLACE once per element. Every element must be a
         // MovieEntity because the adapter's bind casts to it, and an empty list inserts nothing.
         dao.__insertionAdapterOfMovieEntity.insert(movies);
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
         // Elements must be ShowEntity objects, cast in the adapter's case 1. A show whose source
         // differs from the source argument is still inserted as given.
         dao.__insertionAdapterOfShowEntity.insert(shows);
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
         // Elements must be EpisodeEntity objects. Each episode's showKey and source are stored
         // exactly as they come in the list.
         dao.__insertionAdapterOfEpisodeEntity.insert(episodes);
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }
   }

   // Runs replaceSource's six steps inside one outer transaction, so a failure leaves the old
   // catalog of the source in place.
   @Override
   public final void replaceCatalog(String source, List<MovieEntity> movies, List<ShowEntity> shows, List<EpisodeEntity> episodes) {
      RoomDatabase database = this.__db;
      database.beginTransaction();
      try {
         replaceSource(this, source, movies, shows, episodes);
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }
   }

   // Kids flags as stored in the source's rows: movies by mediaId, shows by showKey.
   @Override
   public final Map<String, Boolean> kidsFlags(String source) {
      HashMap<String, Boolean> flags = new HashMap<>();
      for (MovieEntity movie : movies(source)) {
         flags.put(movie.mediaId, movie.inKids);
      }
      for (ShowEntity show : shows(source)) {
         flags.put(show.showKey, show.inKids);
      }
      return flags;
   }

   // Statement 10 binds posterUrl, tmdbId, genreIds, backdropUrl, rating, overview, then mediaId.
   @Override
   public final void updateMovieMatch(String mediaId, int tmdbId, String poster, String backdrop, String genres, Double rating, String overview) {
      update(this.__db, this.__preparedStmtOfUpdateMovieMatch, poster, tmdbId, genres, backdrop, rating, overview, mediaId);
   }

   // Statement 11 binds tmdbId before posterUrl, and year before the showKey.
   @Override
   public final void updateShowMatch(String key, int tmdbId, String poster, String backdrop, String genres, Double rating, String overview, String year) {
      update(this.__db, this.__preparedStmtOfUpdateShowMatch, tmdbId, poster, genres, backdrop, rating, overview, year, key);
   }

   @Override
   public final void updateMovieCast(String mediaId, String castJson) {
      update(this.__db, this.__preparedStmtOfUpdateMovieCast, castJson, mediaId);
   }

   @Override
   public final void updateShowCast(String showKey, String castJson) {
      update(this.__db, this.__preparedStmtOfUpdateShowCast, castJson, showKey);
   }

   @Override
   public final void updateShowSeasonPosters(String showKey, String postersJson) {
      update(this.__db, this.__preparedStmtOfUpdateShowSeasonPosters, postersJson, showKey);
   }

   @Override
   public final void updateEpisodeTmdb(String mediaId, String title, String overview, String stillUrl, Integer runtime, String airDate, Double rating) {
      update(this.__db, this.__preparedStmtOfUpdateEpisodeTmdb, title, overview, stillUrl, runtime, airDate, rating, mediaId);
   }

   @Override
   public final void clearSeasonEpisodeMeta(String showKey, int seasonNumber) {
      update(this.__db, this.__preparedStmtOfClearSeasonEpisodeMeta, showKey, seasonNumber);
   }

   @Override
   public final void clearShowEpisodeMeta(String showKey) {
      update(this.__db, this.__preparedStmtOfClearShowEpisodeMeta, showKey);
   }

   // Binds the values in order and runs the shared statement in a transaction, with the same
   // acquire, transaction and release steps as updateMovieKids. AnalysisDao_Impl's prune runs
   // through it too.
   static void update(RoomDatabase database, SharedSQLiteStatement statement, Object... values) {
      database.assertNotSuspendingTransaction();
      SupportSQLiteStatement boundStatement = statement.acquire();
      SimpleSQLiteQuery.bind(boundStatement, values);
      try {
         database.beginTransaction();
         try {
            boundStatement.executeUpdateDelete();
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }
      } finally {
         statement.release(boundStatement);
      }
   }

   /**
    * Looks up one episode by mediaId and returns it, or null when no row matches. If several rows
    * matched, only the first one the cursor yields is mapped.
    */
   public final EpisodeEntity episodeById(String id) {
      // Takes a pooled query with one bind slot. It goes back to the pool in the finally block,
      // after the cursor that reads from it is closed.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM episodes WHERE mediaId = ?", 1);
      query.bindString(1, id);
      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      // The cursor opened here is owned by this method, and the finally block frees both it and
      // the query even if mapping a row throws.
      Cursor cursor = DBUtil.query(database, query, false, null);
      EpisodeEntity entity;
      try {
         // Column indexes are resolved by name once, before any row is read, so the mapping does
         // not depend on the column order of SELECT *.
         int mediaIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediaId");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         int showKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showKey");
         int seasonNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seasonNumber");
         int episodeNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episodeNumber");
         int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
         int nodeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeId");
         int nodeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeName");
         int nodeSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeSize");
         int playbackUriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playbackUri");
         int tmdbTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tmdbTitle");
         int tmdbOverviewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tmdbOverview");
         int stillUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stillUrl");
         int runtimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "runtime");
         int airDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "airDate");
         int ratingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
         int nodeRemoteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeRemote");
         // The result stays null when the cursor has no rows, and that null is what callers
         // receive.
         entity = null;
         if (cursor.moveToFirst()) {
            // mediaId through nodeSize are read without a null check. The remaining columns go
            // through isNull first, so SQL NULL becomes Java null rather than whatever getString,
            // getInt or getDouble would return.
            String mediaId = cursor.getString(mediaIdIndex);
            String source = cursor.getString(sourceIndex);
            String showKey = cursor.getString(showKeyIndex);
            int seasonNumber = cursor.getInt(seasonNumberIndex);
            int episodeNumber = cursor.getInt(episodeNumberIndex);
            String fileName = cursor.getString(fileNameIndex);
            String nodeId = cursor.getString(nodeIdIndex);
            String nodeName = cursor.getString(nodeNameIndex);
            long nodeSize = cursor.getLong(nodeSizeIndex);
            String playbackUri = cursor.isNull(playbackUriIndex) ? null : cursor.getString(playbackUriIndex);
            String tmdbTitle = cursor.isNull(tmdbTitleIndex) ? null : cursor.getString(tmdbTitleIndex);
            String tmdbOverview = cursor.isNull(tmdbOverviewIndex) ? null : cursor.getString(tmdbOverviewIndex);
            String stillUrl = cursor.isNull(stillUrlIndex) ? null : cursor.getString(stillUrlIndex);
            // runtime and rating are boxed, so a missing value stays distinct from a stored 0 or
            // 0.0.
            Integer runtime = cursor.isNull(runtimeIndex) ? null : Integer.valueOf(cursor.getInt(runtimeIndex));
            String airDate = cursor.isNull(airDateIndex) ? null : cursor.getString(airDateIndex);
            Double rating = cursor.isNull(ratingIndex) ? null : Double.valueOf(cursor.getDouble(ratingIndex));
            String nodeRemote = cursor.isNull(nodeRemoteIndex) ? null : cursor.getString(nodeRemoteIndex);
            // The arguments follow the EpisodeEntity constructor order. A new column needs an
            // index lookup, a read here, and the same change in episodes() and in the episodes
            // insert.
            entity = new EpisodeEntity(mediaId, source, showKey, seasonNumber, episodeNumber, fileName, nodeId, nodeName, nodeSize, playbackUri, tmdbTitle, tmdbOverview, stillUrl, runtime, airDate, rating, nodeRemote);
         }
      } finally {
         cursor.close();
         query.release();
      }
      return entity;
   }

   /**
    * Returns every episode of one source. The query has no ORDER BY, so rows come back in whatever
    * order SQLite yields them, and an unknown source gives an empty list, never null.
    */
   public final List<EpisodeEntity> episodes(String sourceKey) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM episodes WHERE source = ?", 1);
      query.bindString(1, sourceKey);
      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      // The cursor and query are freed in finally, just as in episodeById.
      Cursor cursor = DBUtil.query(database, query, false, null);
      ArrayList list;
      try {
         int mediaIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediaId");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         int showKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showKey");
         int seasonNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seasonNumber");
         int episodeNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episodeNumber");
         int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
         int nodeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeId");
         int nodeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeName");
         int nodeSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeSize");
         int playbackUriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playbackUri");
         int tmdbTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tmdbTitle");
         int tmdbOverviewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tmdbOverview");
         int stillUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stillUrl");
         int runtimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "runtime");
         int airDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "airDate");
         int ratingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
         int nodeRemoteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeRemote");
         // The list capacity comes from the row count. For example, 12 matching rows give a list
         // of capacity 12 that ends up holding 12 entities.
         list = new ArrayList<>(cursor.getCount());
         // moveToNext starts before the first row, so the loop visits every row once and does
         // nothing on an empty cursor.
         while (cursor.moveToNext()) {
            String mediaId = cursor.getString(mediaIdIndex);
            String source = cursor.getString(sourceIndex);
            String showKey = cursor.getString(showKeyIndex);
            int seasonNumber = cursor.getInt(seasonNumberIndex);
            int episodeNumber = cursor.getInt(episodeNumberIndex);
            String fileName = cursor.getString(fileNameIndex);
            String nodeId = cursor.getString(nodeIdIndex);
            String nodeName = cursor.getString(nodeNameIndex);
            long nodeSize = cursor.getLong(nodeSizeIndex);
            // Nullable columns are read with the same isNull pattern as episodeById, and the two
            // readers must stay in step.
            String playbackUri = cursor.isNull(playbackUriIndex) ? null : cursor.getString(playbackUriIndex);
            String tmdbTitle = cursor.isNull(tmdbTitleIndex) ? null : cursor.getString(tmdbTitleIndex);
            String tmdbOverview = cursor.isNull(tmdbOverviewIndex) ? null : cursor.getString(tmdbOverviewIndex);
            String stillUrl = cursor.isNull(stillUrlIndex) ? null : cursor.getString(stillUrlIndex);
            Integer runtime = cursor.isNull(runtimeIndex) ? null : Integer.valueOf(cursor.getInt(runtimeIndex));
            String airDate = cursor.isNull(airDateIndex) ? null : cursor.getString(airDateIndex);
            Double rating = cursor.isNull(ratingIndex) ? null : Double.valueOf(cursor.getDouble(ratingIndex));
            String nodeRemote = cursor.isNull(nodeRemoteIndex) ? null : cursor.getString(nodeRemoteIndex);
            // The mapping here is the same as in episodeById, so both must change together.
            list.add(new EpisodeEntity(mediaId, source, showKey, seasonNumber, episodeNumber, fileName, nodeId, nodeName, nodeSize, playbackUri, tmdbTitle, tmdbOverview, stillUrl, runtime, airDate, rating, nodeRemote));
         }
      } finally {
         cursor.close();
         query.release();
      }
      return list;
   }

   /**
    * Same steps as episodeById, applied to the movies table: it returns the first row matching
    * mediaId, or null.
    */
   public final MovieEntity movieById(String id) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE mediaId = ?", 1);
      query.bindString(1, id);
      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(database, query, false, null);
      MovieEntity entity;
      try {
         // Twenty-six columns are resolved by name, matching the 26 columns in the movies INSERT.
         int mediaIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediaId");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
         int yearIndex = CursorUtil.getColumnIndexOrThrow(cursor, "year");
         int posterUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posterUrl");
         int nodeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeId");
         int nodeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeName");
         int nodeSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeSize");
         int playbackUriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playbackUri");
         int backdropUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backdropUrl");
         int ratingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
         int overviewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "overview");
         int tmdbIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tmdbId");
         int genreIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genreIds");
         int imdbRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imdbRating");
         int imdbVotesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imdbVotes");
         int rtRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rtRating");
         int metascoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "metascore");
         int ratedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rated");
         int awardsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "awards");
         int directorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "director");
         int writerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "writer");
         int releasedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "released");
         int castJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "castJson");
         int nodeRemoteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeRemote");
         int inKidsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inKids");
         entity = null;
         if (cursor.moveToFirst()) {
            String mediaId = cursor.getString(mediaIdIndex);
            String source = cursor.getString(sourceIndex);
            String title = cursor.getString(titleIndex);
            // Unlike in episodes, year is nullable here, while title, nodeId, nodeName and
            // nodeSize are read directly.
            String year = cursor.isNull(yearIndex) ? null : cursor.getString(yearIndex);
            String posterUrl = cursor.isNull(posterUrlIndex) ? null : cursor.getString(posterUrlIndex);
            String nodeId = cursor.getString(nodeIdIndex);
            String nodeName = cursor.getString(nodeNameIndex);
            long nodeSize = cursor.getLong(nodeSizeIndex);
            String playbackUri = cursor.isNull(playbackUriIndex) ? null : cursor.getString(playbackUriIndex);
            String backdropUrl = cursor.isNull(backdropUrlIndex) ? null : cursor.getString(backdropUrlIndex);
            Double rating = cursor.isNull(ratingIndex) ? null : Double.valueOf(cursor.getDouble(ratingIndex));
            String overview = cursor.isNull(overviewIndex) ? null : cursor.getString(overviewIndex);
            // tmdbId, rtRating and metascore are boxed Integers, so an unmatched movie keeps null
            // instead of 0.
            Integer tmdbId = cursor.isNull(tmdbIdIndex) ? null : Integer.valueOf(cursor.getInt(tmdbIdIndex));
            String genreIds = cursor.isNull(genreIdsIndex) ? null : cursor.getString(genreIdsIndex);
            Double imdbRating = cursor.isNull(imdbRatingIndex) ? null : Double.valueOf(cursor.getDouble(imdbRatingIndex));
            String imdbVotes = cursor.isNull(imdbVotesIndex) ? null : cursor.getString(imdbVotesIndex);
            Integer rtRating = cursor.isNull(rtRatingIndex) ? null : Integer.valueOf(cursor.getInt(rtRatingIndex));
            Integer metascore = cursor.isNull(metascoreIndex) ? null : Integer.valueOf(cursor.getInt(metascoreIndex));
            String rated = cursor.isNull(ratedIndex) ? null : cursor.getString(ratedIndex);
            String awards = cursor.isNull(awardsIndex) ? null : cursor.getString(awardsIndex);
            String director = cursor.isNull(directorIndex) ? null : cursor.getString(directorIndex);
            String writer = cursor.isNull(writerIndex) ? null : cursor.getString(writerIndex);
            String released = cursor.isNull(releasedIndex) ? null : cursor.getString(releasedIndex);
            String castJson = cursor.isNull(castJsonIndex) ? null : cursor.getString(castJsonIndex);
            String nodeRemote = cursor.isNull(nodeRemoteIndex) ? null : cursor.getString(nodeRemoteIndex);
            // inKids is stored as an integer: 0 maps to false, and any other value, such as 1,
            // maps to true.
            boolean inKids = cursor.getInt(inKidsIndex) != 0;
            // Takes 26 arguments in MovieEntity constructor order, which matches the column order
            // of the movies INSERT in CatalogInsertionAdapter.
            entity = new MovieEntity(mediaId, source, title, year, posterUrl, nodeId, nodeName, nodeSize, playbackUri, backdropUrl, rating, overview, tmdbId, genreIds, imdbRating, imdbVotes, rtRating, metascore, rated, awards, director, writer, released, castJson, nodeRemote, inKids);
         }
      } finally {
         cursor.close();
         query.release();
      }
      return entity;
   }

   /**
    * Returns all movies of one source, sorted by SQL ORDER BY title, so the order comes from
    * SQLite's text comparison and not from Java. An empty result gives an empty list.
    */
   public final List<MovieEntity> movies(String sourceKey) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE source = ? ORDER BY title", 1);
      query.bindString(1, sourceKey);
      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(database, query, false, null);
      ArrayList list;
      try {
         int mediaIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediaId");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
         int yearIndex = CursorUtil.getColumnIndexOrThrow(cursor, "year");
         int posterUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posterUrl");
         int nodeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeId");
         int nodeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeName");
         int nodeSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeSize");
         int playbackUriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playbackUri");
         int backdropUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backdropUrl");
         int ratingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
         int overviewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "overview");
         int tmdbIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tmdbId");
         int genreIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genreIds");
         int imdbRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imdbRating");
         int imdbVotesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imdbVotes");
         int rtRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rtRating");
         int metascoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "metascore");
         int ratedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rated");
         int awardsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "awards");
         int directorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "director");
         int writerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "writer");
         int releasedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "released");
         int castJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "castJson");
         int nodeRemoteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nodeRemote");
         int inKidsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inKids");
         // The list is sized from the row count, as in episodes().
         list = new ArrayList<>(cursor.getCount());
         // Each pass builds one MovieEntity, and the loop ends once the cursor moves past the last
         // row.
         while (cursor.moveToNext()) {
            String mediaId = cursor.getString(mediaIdIndex);
            String source = cursor.getString(sourceIndex);
            String title = cursor.getString(titleIndex);
            String year = cursor.isNull(yearIndex) ? null : cursor.getString(yearIndex);
            String posterUrl = cursor.isNull(posterUrlIndex) ? null : cursor.getString(posterUrlIndex);
            String nodeId = cursor.getString(nodeIdIndex);
            String nodeName = cursor.getString(nodeNameIndex);
            long nodeSize = cursor.getLong(nodeSizeIndex);
            String playbackUri = cursor.isNull(playbackUriIndex) ? null : cursor.getString(playbackUriIndex);
            String backdropUrl = cursor.isNull(backdropUrlIndex) ? null : cursor.getString(backdropUrlIndex);
            Double rating = cursor.isNull(ratingIndex) ? null : Double.valueOf(cursor.getDouble(ratingIndex));
            String overview = cursor.isNull(overviewIndex) ? null : cursor.getString(overviewIndex);
            Integer tmdbId = cursor.isNull(tmdbIdIndex) ? null : Integer.valueOf(cursor.getInt(tmdbIdIndex));
            String genreIds = cursor.isNull(genreIdsIndex) ? null : cursor.getString(genreIdsIndex);
            Double imdbRating = cursor.isNull(imdbRatingIndex) ? null : Double.valueOf(cursor.getDouble(imdbRatingIndex));
            String imdbVotes = cursor.isNull(imdbVotesIndex) ? null : cursor.getString(imdbVotesIndex);
            Integer rtRating = cursor.isNull(rtRatingIndex) ? null : Integer.valueOf(cursor.getInt(rtRatingIndex));
            Integer metascore = cursor.isNull(metascoreIndex) ? null : Integer.valueOf(cursor.getInt(metascoreIndex));
            String rated = cursor.isNull(ratedIndex) ? null : cursor.getString(ratedIndex);
            String awards = cursor.isNull(awardsIndex) ? null : cursor.getString(awardsIndex);
            String director = cursor.isNull(directorIndex) ? null : cursor.getString(directorIndex);
            String writer = cursor.isNull(writerIndex) ? null : cursor.getString(writerIndex);
            String released = cursor.isNull(releasedIndex) ? null : cursor.getString(releasedIndex);
            String castJson = cursor.isNull(castJsonIndex) ? null : cursor.getString(castJsonIndex);
            String nodeRemote = cursor.isNull(nodeRemoteIndex) ? null : cursor.getString(nodeRemoteIndex);
            boolean inKids;
            // Same 0 versus non-0 rule as in movieById, written out as a branch.
            if (cursor.getInt(inKidsIndex) != 0) {
               inKids = true;
            } else {
               inKids = false;
            }
            // The constructor order here must stay identical to movieById's.
            list.add(new MovieEntity(mediaId, source, title, year, posterUrl, nodeId, nodeName, nodeSize, playbackUri, backdropUrl, rating, overview, tmdbId, genreIds, imdbRating, imdbVotes, rtRating, metascore, rated, awards, director, writer, released, castJson, nodeRemote, inKids));
         }
      } finally {
         cursor.close();
         query.release();
      }
      return list;
   }

   /**
    * Shows are keyed by showKey rather than mediaId. This returns the first matching show, or null
    * when none exists.
    */
   public final ShowEntity showByKey(String key) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM shows WHERE showKey = ?", 1);
      query.bindString(1, key);
      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(database, query, false, null);
      ShowEntity entity;
      try {
         int showKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showKey");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
         int posterUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posterUrl");
         int tmdbIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tmdbId");
         int backdropUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backdropUrl");
         int ratingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
         int overviewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "overview");
         int yearIndex = CursorUtil.getColumnIndexOrThrow(cursor, "year");
         int genreIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genreIds");
         int imdbRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imdbRating");
         int imdbVotesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imdbVotes");
         int rtRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rtRating");
         int metascoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "metascore");
         int ratedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rated");
         int awardsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "awards");
         int directorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "director");
         int writerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "writer");
         int releasedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "released");
         int castJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "castJson");
         // seasonPostersJson is a column that only shows have, and it is read like the other
         // nullable strings.
         int seasonPostersJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seasonPostersJson");
         int inKidsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inKids");
         entity = null;
         if (cursor.moveToFirst()) {
            String showKey = cursor.getString(showKeyIndex);
            String source = cursor.getString(sourceIndex);
            String title = cursor.getString(titleIndex);
            String posterUrl = cursor.isNull(posterUrlIndex) ? null : cursor.getString(posterUrlIndex);
            // tmdbId sits in a different column position for shows than for movies, which is
            // harmless here because lookups go by name.
            Integer tmdbId = cursor.isNull(tmdbIdIndex) ? null : Integer.valueOf(cursor.getInt(tmdbIdIndex));
            String backdropUrl = cursor.isNull(backdropUrlIndex) ? null : cursor.getString(backdropUrlIndex);
            Double rating = cursor.isNull(ratingIndex) ? null : Double.valueOf(cursor.getDouble(ratingIndex));
            String overview = cursor.isNull(overviewIndex) ? null : cursor.getString(overviewIndex);
            String year = cursor.isNull(yearIndex) ? null : cursor.getString(yearIndex);
            String genreIds = cursor.isNull(genreIdsIndex) ? null : cursor.getString(genreIdsIndex);
            Double imdbRating = cursor.isNull(imdbRatingIndex) ? null : Double.valueOf(cursor.getDouble(imdbRatingIndex));
            String imdbVotes = cursor.isNull(imdbVotesIndex) ? null : cursor.getString(imdbVotesIndex);
            Integer rtRating = cursor.isNull(rtRatingIndex) ? null : Integer.valueOf(cursor.getInt(rtRatingIndex));
            Integer metascore = cursor.isNull(metascoreIndex) ? null : Integer.valueOf(cursor.getInt(metascoreIndex));
            String rated = cursor.isNull(ratedIndex) ? null : cursor.getString(ratedIndex);
            String awards = cursor.isNull(awardsIndex) ? null : cursor.getString(awardsIndex);
            String director = cursor.isNull(directorIndex) ? null : cursor.getString(directorIndex);
            String writer = cursor.isNull(writerIndex) ? null : cursor.getString(writerIndex);
            String released = cursor.isNull(releasedIndex) ? null : cursor.getString(releasedIndex);
            String castJson = cursor.isNull(castJsonIndex) ? null : cursor.getString(castJsonIndex);
            String seasonPostersJson = cursor.isNull(seasonPostersJsonIndex) ? null : cursor.getString(seasonPostersJsonIndex);
            // A stored 0 gives false and any non-zero value gives true.
            boolean inKids = cursor.getInt(inKidsIndex) != 0;
            // Takes 22 arguments in ShowEntity constructor order, which matches the shows INSERT
            // column list.
            entity = new ShowEntity(showKey, source, title, posterUrl, tmdbId, backdropUrl, rating, overview, year, genreIds, imdbRating, imdbVotes, rtRating, metascore, rated, awards, director, writer, released, castJson, seasonPostersJson, inKids);
         }
      } finally {
         cursor.close();
         query.release();
      }
      return entity;
   }

   /**
    * Returns all shows of one source ordered by title. An unknown source gives an empty list,
    * never null.
    */
   public final List<ShowEntity> shows(String sourceKey) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM shows WHERE source = ? ORDER BY title", 1);
      query.bindString(1, sourceKey);
      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(database, query, false, null);
      ArrayList list;
      try {
         int showKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showKey");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
         int posterUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posterUrl");
         int tmdbIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tmdbId");
         int backdropUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backdropUrl");
         int ratingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
         int overviewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "overview");
         int yearIndex = CursorUtil.getColumnIndexOrThrow(cursor, "year");
         int genreIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genreIds");
         int imdbRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imdbRating");
         int imdbVotesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imdbVotes");
         int rtRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rtRating");
         int metascoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "metascore");
         int ratedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rated");
         int awardsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "awards");
         int directorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "director");
         int writerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "writer");
         int releasedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "released");
         int castJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "castJson");
         int seasonPostersJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seasonPostersJson");
         int inKidsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inKids");
         // The list is sized from the cursor's row count before any row is read.
         list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            String showKey = cursor.getString(showKeyIndex);
            String source = cursor.getString(sourceIndex);
            String title = cursor.getString(titleIndex);
            String posterUrl = cursor.isNull(posterUrlIndex) ? null : cursor.getString(posterUrlIndex);
            Integer tmdbId = cursor.isNull(tmdbIdIndex) ? null : Integer.valueOf(cursor.getInt(tmdbIdIndex));
            String backdropUrl = cursor.isNull(backdropUrlIndex) ? null : cursor.getString(backdropUrlIndex);
            Double rating = cursor.isNull(ratingIndex) ? null : Double.valueOf(cursor.getDouble(ratingIndex));
            String overview = cursor.isNull(overviewIndex) ? null : cursor.getString(overviewIndex);
            String year = cursor.isNull(yearIndex) ? null : cursor.getString(yearIndex);
            String genreIds = cursor.isNull(genreIdsIndex) ? null : cursor.getString(genreIdsIndex);
            Double imdbRating = cursor.isNull(imdbRatingIndex) ? null : Double.valueOf(cursor.getDouble(imdbRatingIndex));
            String imdbVotes = cursor.isNull(imdbVotesIndex) ? null : cursor.getString(imdbVotesIndex);
            Integer rtRating = cursor.isNull(rtRatingIndex) ? null : Integer.valueOf(cursor.getInt(rtRatingIndex));
            Integer metascore = cursor.isNull(metascoreIndex) ? null : Integer.valueOf(cursor.getInt(metascoreIndex));
            String rated = cursor.isNull(ratedIndex) ? null : cursor.getString(ratedIndex);
            String awards = cursor.isNull(awardsIndex) ? null : cursor.getString(awardsIndex);
            String director = cursor.isNull(directorIndex) ? null : cursor.getString(directorIndex);
            String writer = cursor.isNull(writerIndex) ? null : cursor.getString(writerIndex);
            String released = cursor.isNull(releasedIndex) ? null : cursor.getString(releasedIndex);
            String castJson = cursor.isNull(castJsonIndex) ? null : cursor.getString(castJsonIndex);
            String seasonPostersJson = cursor.isNull(seasonPostersJsonIndex) ? null : cursor.getString(seasonPostersJsonIndex);
            boolean inKids;
            if (cursor.getInt(inKidsIndex) != 0) {
               inKids = true;
            } else {
               inKids = false;
            }
            // The mapping here must stay identical to showByKey's.
            list.add(new ShowEntity(showKey, source, title, posterUrl, tmdbId, backdropUrl, rating, overview, year, genreIds, imdbRating, imdbVotes, rtRating, metascore, rated, awards, director, writer, released, castJson, seasonPostersJson, inKids));
         }
      } finally {
         cursor.close();
         query.release();
      }
      return list;
   }

   /**
    * Sets one movie's inKids flag by mediaId through statement id 3. A mediaId that matches no row
    * updates nothing and raises no error.
    */
   public final void updateMovieKids(String mediaId, boolean inKids) {
      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      SharedSQLiteStatement statement = this.__preparedStmtOfUpdateMovieKids;
      SupportSQLiteStatement boundStatement = statement.acquire();
      // The flag is stored as 1 for true and 0 for false, matching the != 0 test the readers
      // apply.
      long kidsValue;
      if (inKids) {
         kidsValue = 1L;
      } else {
         kidsValue = 0L;
      }

      boundStatement.bindLong(1, kidsValue);
      // The second parameter fills the WHERE mediaId placeholder.
      boundStatement.bindString(2, mediaId);
      try {
         database.beginTransaction();
         try {
            // The affected-row count is discarded, so callers cannot tell whether any row changed.
            boundStatement.executeUpdateDelete();
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }
      } finally {
         // The statement is released only after the transaction has ended, even if the update
         // threw.
         statement.release(boundStatement);
      }
   }

   /**
    * Same steps as updateMovieKids, but run against shows through statement id 4 and keyed by
    * showKey.
    */
   public final void updateShowKids(String showKey, boolean inKids) {
      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      SharedSQLiteStatement statement = this.__preparedStmtOfUpdateShowKids;
      SupportSQLiteStatement boundStatement = statement.acquire();
      // true is stored as 1 and false as 0, the same encoding the movie flag uses.
      long kidsValue;
      if (inKids) {
         kidsValue = 1L;
      } else {
         kidsValue = 0L;
      }

      boundStatement.bindLong(1, kidsValue);
      // The second parameter fills the WHERE showKey placeholder.
      boundStatement.bindString(2, showKey);
      try {
         database.beginTransaction();
         try {
            boundStatement.executeUpdateDelete();
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }
      } finally {
         statement.release(boundStatement);
      }
   }
}
