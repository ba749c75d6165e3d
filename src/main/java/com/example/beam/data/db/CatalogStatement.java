/*
 * Maps a numeric id to one fixed DELETE or UPDATE text, which Room prepares and shares between
 * acquire and release calls. Ids 0, 8 and 9 clear a table by source, while 1 to 7, 10 and 11
 * update columns. Any other id, such as 12, gets the movie cast update.
 */
package com.example.beam.data.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CatalogStatement extends SharedSQLiteStatement {
   // Selects which catalog statement this instance prepares.
   public final int classId;

   public CatalogStatement(RoomDatabase database, int classId) {
      super(database);
      this.classId = classId;
   }

   @Override
   public final String createQuery() {
      switch (this.classId) {
         case 0:
            return "DELETE FROM movies WHERE source = ?";
         case 1:
            return "UPDATE shows SET castJson = ? WHERE showKey = ?";
         case 2:
            return "UPDATE shows SET seasonPostersJson = ? WHERE showKey = ?";
         case 3:
            return "UPDATE movies SET inKids = ? WHERE mediaId = ?";
         case 4:
            return "UPDATE shows SET inKids = ? WHERE showKey = ?";
         case 5:
            return "UPDATE episodes SET tmdbTitle = ?, tmdbOverview = ?, stillUrl = ?, runtime = ?, airDate = ?, rating = ? WHERE mediaId = ?";
         case 6:
            // Case 6 takes two parameters, showKey and then seasonNumber, while case 7 clears
            // every season of the show.
            return "UPDATE episodes SET tmdbTitle = NULL, tmdbOverview = NULL, stillUrl = NULL, runtime = NULL, airDate = NULL, rating = NULL WHERE showKey = ? AND seasonNumber = ?";
         case 7:
            return "UPDATE episodes SET tmdbTitle = NULL, tmdbOverview = NULL, stillUrl = NULL, runtime = NULL, airDate = NULL, rating = NULL WHERE showKey = ?";
         case 8:
            return "DELETE FROM shows WHERE source = ?";
         case 9:
            return "DELETE FROM episodes WHERE source = ?";
         case 10:
            // Setting new match data also nulls the detail columns, so details from an earlier
            // match do not remain.
            return "UPDATE movies SET posterUrl = ?, tmdbId = ?, genreIds = ?, backdropUrl = ?, rating = ?, overview = ?, imdbRating = NULL, imdbVotes = NULL, rtRating = NULL, metascore = NULL, rated = NULL, awards = NULL, director = NULL, writer = NULL, released = NULL, castJson = NULL WHERE mediaId = ?";
         case 11:
            return "UPDATE shows SET tmdbId = ?, posterUrl = ?, genreIds = ?, backdropUrl = ?, rating = ?, overview = ?, year = ?, imdbRating = NULL, imdbVotes = NULL, rtRating = NULL, metascore = NULL, rated = NULL, awards = NULL, director = NULL, writer = NULL, released = NULL, castJson = NULL, seasonPostersJson = NULL WHERE showKey = ?";
         default:
            return "UPDATE movies SET castJson = ? WHERE mediaId = ?";
      }
   }
}
