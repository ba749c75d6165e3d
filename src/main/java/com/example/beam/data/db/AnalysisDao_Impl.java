/*
 * Reads and writes rows of the analysis table through the RoomDatabase passed in at construction.
 * all and get each run a raw SELECT and map cursor rows to AnalysisEntity objects using the same
 * eleven-column mapping. Both always close the cursor and release the pooled query in a finally
 * block. put sends a whole list to the insertion adapter inside one transaction. The DAO keeps no
 * row state of its own, so every call goes back to the database.
 */
package com.example.beam.data.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

public final class AnalysisDao_Impl {
    /**
     * Every query and both statement helpers below go through this database, so all reads and
     * writes share its connection and transaction state.
     */
    public final RoomDatabase __db;
    public final WatchInsertAdapter __insertionAdapterOfAnalysisEntity;
    public final WatchDeleteStatement __preparedStmtOfPruneOrphans;

    public AnalysisDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Both helpers are built once per DAO and receive this DAO and the same database.
        this.__insertionAdapterOfAnalysisEntity = new WatchInsertAdapter(this, roomDatabase, 1);
        this.__preparedStmtOfPruneOrphans = new WatchDeleteStatement(this, roomDatabase, 1);
    }

    public final List<AnalysisEntity> all() {
        // The first argument is the number of bind parameters, zero here because the SQL has no
        // placeholders. The pooled query must be released after use, which the finally block does.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM analysis", 0);
        RoomDatabase roomDatabase = this.__db;
        // Checks that this thread is not inside a suspending transaction before the blocking read
        // starts.
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so the row mapping
            // does not depend on the order of the table's columns.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "mediaId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "fingerprint");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "analyzerVersion");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "analyzedAt");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "videoCodec");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "width");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "height");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "frameRate");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "hdrType");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "audio");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "subtitleCount");
            // Sized to the row count so the list does not grow while filling; an empty table
            // yields an empty list, never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Arguments follow the AnalysisEntity constructor order. mediaId, fingerprint,
                // analyzerVersion, analyzedAt and subtitleCount are read directly. The other six
                // columns are tested with isNull first, so a NULL width becomes a null Integer
                // rather than 0.
                AnalysisEntity analysisEntity = new AnalysisEntity(query.getString(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow6)), query.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow7)), query.isNull(columnIndexOrThrow8) ? null : Float.valueOf(query.getFloat(columnIndexOrThrow8)), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.getInt(columnIndexOrThrow11));
                arrayList.add(analysisEntity);
            }
            return arrayList;
        } finally {
            // Runs whether mapping succeeds or throws; the cursor is closed before the query goes
            // back to the pool.
            query.close();
            acquire.release();
        }
    }

    public final AnalysisEntity get(String str) {
        // One placeholder, bound below at index 1 because SQLite bind indexes start at 1.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM analysis WHERE mediaId = ?", 1);
        acquire.bindString(1, str);
        RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "mediaId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "fingerprint");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "analyzerVersion");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "analyzedAt");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "videoCodec");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "width");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "height");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "frameRate");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "hdrType");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "audio");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "subtitleCount");
            AnalysisEntity analysisEntity = null;
            // Only the first row is mapped. With no match the method returns null, so callers must
            // handle a missing analysis.
            if (query.moveToFirst()) {
                analysisEntity = new AnalysisEntity(query.getString(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow6)), query.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow7)), query.isNull(columnIndexOrThrow8) ? null : Float.valueOf(query.getFloat(columnIndexOrThrow8)), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.getInt(columnIndexOrThrow11));
            }
            return analysisEntity;
        } finally {
            query.close();
            acquire.release();
        }
    }

    public final void put(List<AnalysisEntity> list) {
        RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        // All entities in the list are inserted in one transaction, so either every row is written
        // or none is.
        roomDatabase.beginTransaction();
        try {
            this.__insertionAdapterOfAnalysisEntity.insert(list);
            // Marked successful only after insert returns. If insert throws, this line is skipped
            // and ending the transaction rolls the whole batch back.
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * Deletes the analysis rows whose mediaId is in neither movies nor episodes, through the
     * shared prune statement and in its own transaction.
     */
    public final void pruneOrphans() {
        CatalogDao_Impl.update(this.__db, this.__preparedStmtOfPruneOrphans);
    }
}
