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

import coil.util._Calls;
import coil.util._Logs;

import java.util.ArrayList;
import java.util.List;

public final class AnalysisDao_Impl {
    /**
     * Every query and both statement helpers below go through this database, so all reads and
     * writes share its connection and transaction state.
     */
    public final RoomDatabase __db;
    public final AnalysisInsertionAdapter __insertionAdapterOfAnalysisEntity;
    public final PruneOrphansStatement __preparedStmtOfPruneOrphans;

    public AnalysisDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Both helpers are built once per DAO and receive this DAO and the same database.
        this.__insertionAdapterOfAnalysisEntity = new AnalysisInsertionAdapter(this, roomDatabase, 1);
        this.__preparedStmtOfPruneOrphans = new PruneOrphansStatement(this, roomDatabase, 1);
    }

    public final ArrayList all() {
        // The first argument is the number of bind parameters, zero here because the SQL has no
        // placeholders. The pooled query must be released after use, which the finally block does.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(0, "SELECT * FROM analysis");
        RoomDatabase roomDatabase = this.__db;
        // Checks that this thread is not inside a suspending transaction before the blocking read
        // starts.
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = _Calls.query(roomDatabase, acquire);
        try {
            // Column positions are looked up by name once, before the loop, so the row mapping
            // does not depend on the order of the table's columns.
            int columnIndexOrThrow = _Logs.getColumnIndexOrThrow(query, "mediaId");
            int columnIndexOrThrow2 = _Logs.getColumnIndexOrThrow(query, "fingerprint");
            int columnIndexOrThrow3 = _Logs.getColumnIndexOrThrow(query, "analyzerVersion");
            int columnIndexOrThrow4 = _Logs.getColumnIndexOrThrow(query, "analyzedAt");
            int columnIndexOrThrow5 = _Logs.getColumnIndexOrThrow(query, "videoCodec");
            int columnIndexOrThrow6 = _Logs.getColumnIndexOrThrow(query, "width");
            int columnIndexOrThrow7 = _Logs.getColumnIndexOrThrow(query, "height");
            int columnIndexOrThrow8 = _Logs.getColumnIndexOrThrow(query, "frameRate");
            int columnIndexOrThrow9 = _Logs.getColumnIndexOrThrow(query, "hdrType");
            int columnIndexOrThrow10 = _Logs.getColumnIndexOrThrow(query, "audio");
            int columnIndexOrThrow11 = _Logs.getColumnIndexOrThrow(query, "subtitleCount");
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
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(1, "SELECT * FROM analysis WHERE mediaId = ?");
        acquire.bindString(1, str);
        RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = _Calls.query(roomDatabase, acquire);
        try {
            int columnIndexOrThrow = _Logs.getColumnIndexOrThrow(query, "mediaId");
            int columnIndexOrThrow2 = _Logs.getColumnIndexOrThrow(query, "fingerprint");
            int columnIndexOrThrow3 = _Logs.getColumnIndexOrThrow(query, "analyzerVersion");
            int columnIndexOrThrow4 = _Logs.getColumnIndexOrThrow(query, "analyzedAt");
            int columnIndexOrThrow5 = _Logs.getColumnIndexOrThrow(query, "videoCodec");
            int columnIndexOrThrow6 = _Logs.getColumnIndexOrThrow(query, "width");
            int columnIndexOrThrow7 = _Logs.getColumnIndexOrThrow(query, "height");
            int columnIndexOrThrow8 = _Logs.getColumnIndexOrThrow(query, "frameRate");
            int columnIndexOrThrow9 = _Logs.getColumnIndexOrThrow(query, "hdrType");
            int columnIndexOrThrow10 = _Logs.getColumnIndexOrThrow(query, "audio");
            int columnIndexOrThrow11 = _Logs.getColumnIndexOrThrow(query, "subtitleCount");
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
            roomDatabase.internalEndTransaction();
        }
    }
}
