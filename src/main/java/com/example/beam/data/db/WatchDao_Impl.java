/*
 * Reads and writes per-item watch progress in the watch table through Room. The constructor builds
 * one pre-compiled insert adapter and one pre-compiled delete statement. all and get turn cursor
 * rows into WatchEntity objects, looking columns up by name. put writes a whole row with INSERT OR
 * REPLACE, and clear deletes one row by mediaId. markWatched runs get and then put inside its own
 * outer transaction, so the read and the write of the same row happen together. Every acquired
 * query or statement is released in a finally block, so pooled objects go back to their pools even
 * when a call throws.
 */
package com.example.beam.data.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Room data access for the watch table: reads, writes and deletes per-item watch state.
 */
public final class WatchDao_Impl {

    /** The Room database the queries run against. */
    public final RoomDatabase __db;

    /** Adapter that binds a WatchEntity into a pre-compiled INSERT OR REPLACE statement. */
    public final WatchInsertAdapter __insertionAdapterOfWatchEntity;

    /** Pre-compiled DELETE targeting a single row by primary key. */
    public final WatchDeleteStatement __preparedStmtOfClear;

    public WatchDao_Impl(RoomDatabase database) {
        __db = database;
        // classId 0 selects the watch-table variant of both shared classes, which also serve the
        // analysis table.
        __insertionAdapterOfWatchEntity = new WatchInsertAdapter(this, database, 0);
        __preparedStmtOfClear = new WatchDeleteStatement(this, database, 0);
    }

    /**
     * Returns every watch row, in the order SQLite yields them, or an empty list when the table is
     * empty.
     */
    public final List<WatchEntity> all() {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM watch", 0);
        final RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        final Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * does not matter, but a
            // missing column throws before any row is read.
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "mediaId");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "positionMs");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "durationMs");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "watched");
            final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "playCount");
            final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "lastPlayedAt");
            // The cursor's row count is known here, so the list is sized to hold every row without
            // growing.
            final ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // watched is stored as an integer, and any nonzero value reads back as true.
                arrayList.add(new WatchEntity(query.getString(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4) != 0, query.getInt(columnIndexOrThrow5), query.getLong(columnIndexOrThrow6)));
            }
            return arrayList;
        } finally {
            // Closing the cursor first and then releasing the query returns both to Room even if
            // mapping a row threw.
            query.close();
            acquire.release();
        }
    }

    /**
     * Deletes the watch row for one mediaId; if no row matches, nothing changes and no error is
     * raised.
     */
    public final void clear(final String str) {
        final RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        final WatchDeleteStatement watchDeleteStatement = this.__preparedStmtOfClear;
        final SupportSQLiteStatement acquire = watchDeleteStatement.acquire();
        // The mediaId goes into the statement's only placeholder before the transaction opens.
        acquire.bindString(1, str);
        try {
            roomDatabase.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                roomDatabase.setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            // The shared statement is released only after the transaction has ended, so later
            // callers get it back free.
            watchDeleteStatement.release(acquire);
        }
    }

    /**
     * Returns the watch row for mediaId, or null when none exists; only the first row of the
     * cursor is read.
     */
    public final WatchEntity get(final String str) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM watch WHERE mediaId = ?", 1);
        acquire.bindString(1, str);
        final RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        final Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "mediaId");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "positionMs");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "durationMs");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "watched");
            final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "playCount");
            final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "lastPlayedAt");
            WatchEntity watchEntity = null;
            if (query.moveToFirst()) {
                watchEntity = new WatchEntity(query.getString(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4) != 0, query.getInt(columnIndexOrThrow5), query.getLong(columnIndexOrThrow6));
            }
            return watchEntity;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Records a completed full watch in one transaction: the resume position goes back to 0, watched is set,
     * playCount is incremented and lastPlayedAt becomes playedAt. A positive durationMs replaces the stored
     * duration; otherwise the existing one is kept (0 if there is no row yet).
     */
    public final void markWatched(final long durationMs, final long playedAt, final String mediaId) {
        // The outer transaction covers both the read in get and the write in put, which open their
        // own nested transactions inside it. Example: a stored row with durationMs 5400000 and
        // playCount 2, passed durationMs 0, becomes position 0, duration 5400000, watched true,
        // playCount 3.
        RoomDatabase roomDatabase = this.__db;
        roomDatabase.beginTransaction();
        try {
            Intrinsics.checkNotNullParameter(mediaId, "mediaId");
            WatchEntity entity = get(mediaId);
            long duration;
            if (durationMs > 0)
                duration = durationMs;
            else if (entity != null)
                duration = entity.durationMs;
            else
                duration = 0;
            int playCount;
            if (entity != null)
                playCount = entity.playCount;
            else
                playCount = 0;
            put(new WatchEntity(mediaId, 0, duration, true, playCount + 1, playedAt));
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * Writes every column of data; because the SQL is INSERT OR REPLACE, an existing row with the
     * same mediaId is replaced whole rather than merged.
     */
    public final void put(final WatchEntity data) {
        final RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            final WatchInsertAdapter watchInsertAdapter = this.__insertionAdapterOfWatchEntity;
            final SupportSQLiteStatement acquire = watchInsertAdapter.acquire();
            try {
                watchInsertAdapter.bind(acquire, data);
                acquire.executeInsert();
            } finally {
                watchInsertAdapter.release(acquire);
            }
            // The transaction is marked successful only after the insert returns, so a failing
            // insert rolls back when the transaction ends.
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }
}
