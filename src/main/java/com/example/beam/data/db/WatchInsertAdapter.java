/*
 * Supplies Room with the insert SQL and the value binding for either the watch table or the
 * analysis table, chosen by classId when the adapter is built. Room's EntityInsertionAdapter
 * compiles the SQL from createQuery and hands that statement to bind for each entity. In both
 * cases the write is INSERT OR REPLACE keyed on mediaId. The object passed to bind must match
 * classId: WatchEntity for 0, and AnalysisEntity otherwise. Any other type fails the cast and
 * throws.
 */
package com.example.beam.data.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Each instance is fixed to one table for its lifetime because classId is final.
 */
public final class WatchInsertAdapter extends EntityInsertionAdapter {
    /** Selects the table: 0 binds WatchEntity rows, anything else AnalysisEntity rows. */
    public final int classId;
    /**
     * The object that created the adapter; WatchDao_Impl passes itself.
     */
    public final Object owner;

    /**
     * Any classId other than 0 falls into the default branch, even though that branch is written
     * first.
     */
    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object data) {
        switch (classId) {
            default:
                final AnalysisEntity analysisEntity = (AnalysisEntity) data;
                statement.bindString(1, analysisEntity.mediaId);
                statement.bindString(2, analysisEntity.fingerprint);
                // The integer analyzerVersion is widened to long for binding.
                statement.bindLong(3, (long) analysisEntity.analyzerVersion);
                statement.bindLong(4, analysisEntity.analyzedAt);
                final String videoCodec = analysisEntity.videoCodec;
                // Each optional analysis field binds SQL NULL when it is absent, so the column
                // holds NULL rather than a default value.
                if (videoCodec == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, videoCodec);
                }
                if (analysisEntity.width == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, (long) analysisEntity.width.intValue());
                }
                if (analysisEntity.height == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, (long) analysisEntity.height.intValue());
                }
                if (analysisEntity.frameRate == null) {
                    statement.bindNull(8);
                } else {
                    // The boxed frame rate is unboxed as a float and bound as a double.
                    statement.bindDouble(8, analysisEntity.frameRate.floatValue());
                }
                final String hdrType = analysisEntity.hdrType;
                if (hdrType == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, hdrType);
                }
                final String audio = analysisEntity.audio;
                if (audio == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, audio);
                }
                statement.bindLong(11, (long) analysisEntity.subtitleCount);
                return;
            case 0:
                final WatchEntity watchEntity = (WatchEntity) data;
                statement.bindString(1, watchEntity.mediaId);
                statement.bindLong(2, watchEntity.positionMs);
                statement.bindLong(3, watchEntity.durationMs);
                // The boolean is stored as 1 or 0, which all and get in WatchDao_Impl read back
                // with a nonzero test.
                statement.bindLong(4, watchEntity.watched ? 1L : 0L);
                statement.bindLong(5, (long) watchEntity.playCount);
                statement.bindLong(6, watchEntity.lastPlayedAt);
                return;
        }
    }

    @Override
    public final String createQuery() {
        // The column list of each query must match the placeholder numbering used in bind for the
        // same classId.
        switch (classId) {
            default:
                return "INSERT OR REPLACE INTO `analysis` (`mediaId`,`fingerprint`,`analyzerVersion`,`analyzedAt`,`videoCodec`,`width`,`height`,`frameRate`,`hdrType`,`audio`,`subtitleCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            case 0:
                return "INSERT OR REPLACE INTO `watch` (`mediaId`,`positionMs`,`durationMs`,`watched`,`playCount`,`lastPlayedAt`) VALUES (?,?,?,?,?,?)";
        }
    }

    public WatchInsertAdapter(final Object owner, final RoomDatabase database, final int classId) {
        // The superclass takes the database that the compiled statement will run against.
        super(database);
        this.classId = classId;
        this.owner = owner;
    }
}
