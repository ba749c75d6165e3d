/*
 * Gives Room's shared-statement pool one of two DELETE queries, selected by classId. WatchDao_Impl
 * builds the 0 variant and binds a mediaId before each run.
 */
package com.example.beam.data.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Shared pre-compiled DELETE statement; the variant is chosen by {@link #classId}.
 */
public final class WatchDeleteStatement extends SharedSQLiteStatement {

    /** Selects the query: 0 deletes one watch row by mediaId, anything else prunes orphaned analysis rows. */
    public final int classId;
    public final Object owner;

    /**
     * @param owner The DAO instance this statement belongs to.
     * @param database The Room database the statement runs against.
     * @param classId Which DELETE this instance performs.
     */
    public WatchDeleteStatement(final Object owner, final RoomDatabase database, final int classId) {
        super(database);
        this.classId = classId;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        switch (this.classId) {
            default:
                // Takes no parameters; it removes analysis rows whose mediaId appears in neither
                // movies nor episodes.
                return "DELETE FROM analysis WHERE mediaId NOT IN (SELECT mediaId FROM movies) AND mediaId NOT IN (SELECT mediaId FROM episodes)";
            case 0:
                return "DELETE FROM watch WHERE mediaId = ?";
        }
    }
}
