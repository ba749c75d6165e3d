/*
 * Supplies the concrete pieces Room needs for the app database: lazily created DAOs, an
 * invalidation tracker over five tables, and an open helper on the framework SQLite stack. The
 * three DAO getters share one lock on this object. Each DAO receives this database, so all of them
 * share its connection and transactions. No auto migrations, auto migration specs or type
 * converters are declared.
 */
package com.example.beam.data.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked null check in the getters sees a fully built DAO published by
     * another thread.
     */
    public volatile AnalysisDao_Impl _analysisDao;
    public volatile CatalogDao_Impl _catalogDao;
    public volatile WatchDao_Impl _watchDao;

    @Override
    public final AnalysisDao_Impl analysisDao() {
        AnalysisDao_Impl analysisDao_Impl;
        // This fast path skips locking once the DAO exists. The second check inside the
        // synchronized block stops two threads that both saw null from creating two instances.
        if (this._analysisDao != null) {
            return this._analysisDao;
        }
        synchronized (this) {
            if (this._analysisDao == null) {
                this._analysisDao = new AnalysisDao_Impl(this);
            }
            analysisDao_Impl = this._analysisDao;
        }
        return analysisDao_Impl;
    }

    @Override
    public final CatalogDao_Impl catalogDao() {
        CatalogDao_Impl catalogDao_Impl;
        if (this._catalogDao != null) {
            return this._catalogDao;
        }
        synchronized (this) {
            if (this._catalogDao == null) {
                this._catalogDao = new CatalogDao_Impl(this);
            }
            catalogDao_Impl = this._catalogDao;
        }
        return catalogDao_Impl;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The trailing names are the tables this tracker watches; both maps are passed in empty.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "movies", "shows", "episodes", "watch", "analysis");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        OpenDelegate safeFlow = new OpenDelegate(8);
        // The callback is pointed at this database with schema version 8 and then wrapped by
        // RoomOpenHelper, which the configured helper below receives as its callback.
        safeFlow.block = this;
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, safeFlow, IDENTITY_HASH);
        Context context = databaseConfiguration.context;
        // Checked before use, because the helper is given this context together with the
        // configured database name.
        Intrinsics.checkNotNullParameter(context, "context");
        String str = databaseConfiguration.name;
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(str).callback(roomOpenHelper).build());
    }

    /** The five tables of schema version 8; the open helper creates them and validates against them. */
    static final String[] CREATE_TABLES = {
        "CREATE TABLE IF NOT EXISTS `movies` (`mediaId` TEXT NOT NULL, `source` TEXT NOT NULL, `title` TEXT NOT NULL, `year` TEXT, `posterUrl` TEXT, `nodeId` TEXT NOT NULL, `nodeName` TEXT NOT NULL, `nodeSize` INTEGER NOT NULL, `playbackUri` TEXT, `backdropUrl` TEXT, `rating` REAL, `overview` TEXT, `tmdbId` INTEGER, `genreIds` TEXT, `imdbRating` REAL, `imdbVotes` TEXT, `rtRating` INTEGER, `metascore` INTEGER, `rated` TEXT, `awards` TEXT, `director` TEXT, `writer` TEXT, `released` TEXT, `castJson` TEXT, `nodeRemote` TEXT, `inKids` INTEGER NOT NULL, PRIMARY KEY(`mediaId`))",
        "CREATE TABLE IF NOT EXISTS `shows` (`showKey` TEXT NOT NULL, `source` TEXT NOT NULL, `title` TEXT NOT NULL, `posterUrl` TEXT, `tmdbId` INTEGER, `backdropUrl` TEXT, `rating` REAL, `overview` TEXT, `year` TEXT, `genreIds` TEXT, `imdbRating` REAL, `imdbVotes` TEXT, `rtRating` INTEGER, `metascore` INTEGER, `rated` TEXT, `awards` TEXT, `director` TEXT, `writer` TEXT, `released` TEXT, `castJson` TEXT, `seasonPostersJson` TEXT, `inKids` INTEGER NOT NULL, PRIMARY KEY(`showKey`))",
        "CREATE TABLE IF NOT EXISTS `episodes` (`mediaId` TEXT NOT NULL, `source` TEXT NOT NULL, `showKey` TEXT NOT NULL, `seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `nodeId` TEXT NOT NULL, `nodeName` TEXT NOT NULL, `nodeSize` INTEGER NOT NULL, `playbackUri` TEXT, `tmdbTitle` TEXT, `tmdbOverview` TEXT, `stillUrl` TEXT, `runtime` INTEGER, `airDate` TEXT, `rating` REAL, `nodeRemote` TEXT, PRIMARY KEY(`mediaId`))",
        "CREATE TABLE IF NOT EXISTS `watch` (`mediaId` TEXT NOT NULL, `positionMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `watched` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, PRIMARY KEY(`mediaId`))",
        "CREATE TABLE IF NOT EXISTS `analysis` (`mediaId` TEXT NOT NULL, `fingerprint` TEXT NOT NULL, `analyzerVersion` INTEGER NOT NULL, `analyzedAt` INTEGER NOT NULL, `videoCodec` TEXT, `width` INTEGER, `height` INTEGER, `frameRate` REAL, `hdrType` TEXT, `audio` TEXT, `subtitleCount` INTEGER NOT NULL, PRIMARY KEY(`mediaId`))",
    };
    static final String IDENTITY_HASH = "e556e14cb2d93e3b33469bcb249e992c";

    /**
     * Room's open-helper delegate for schema version 8: creates, drops and validates the five
     * tables and attaches the invalidation tracker when the database opens.
     */
    static final class OpenDelegate extends RoomOpenHelper.Delegate {
        AppDatabase_Impl block;

        OpenDelegate(int version) {
            super(version);
        }

        @Override
        public void createAllTables(SupportSQLiteDatabase db) {
            for (String sql : CREATE_TABLES) {
                db.execSQL(sql);
            }
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase db) {
            for (String table : new String[] {"movies", "shows", "episodes", "watch", "analysis"}) {
                db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
            }
        }

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            if (block.mCallbacks != null) {
                for (RoomDatabase.Callback callback : block.mCallbacks) {
                    callback.onCreate(db);
                }
            }
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            block.mDatabase = db;
            block.internalInitInvalidationTracker(db);
            if (block.mCallbacks != null) {
                for (RoomDatabase.Callback callback : block.mCallbacks) {
                    callback.onOpen(db);
                }
            }
        }

        // Each table found in the file must match its CREATE text column for column.
        @Override
        public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            for (String sql : CREATE_TABLES) {
                String name = sql.substring(sql.indexOf('`') + 1, sql.indexOf('`', sql.indexOf('`') + 1));
                String primaryKey = sql.substring(sql.indexOf("PRIMARY KEY(`") + 13, sql.lastIndexOf('`'));
                HashMap<String, TableInfo.Column> columns = new HashMap<>();
                for (String column : sql.substring(sql.indexOf('(') + 1, sql.indexOf(", PRIMARY KEY(")).split(", ")) {
                    String columnName = column.substring(1, column.indexOf('`', 1));
                    String type = column.substring(column.indexOf('`', 1) + 2).split(" ")[0];
                    columns.put(columnName, new TableInfo.Column(columnName, type, column.endsWith("NOT NULL"), columnName.equals(primaryKey) ? 1 : 0, null, TableInfo.CREATED_FROM_ENTITY));
                }
                TableInfo expected = new TableInfo(name, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existing = TableInfo.read(db, name);
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, name + "(com.example.beam.data.db).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
            }
            return new RoomOpenHelper.ValidationResult(true, null);
        }
    }

    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : new String[] {"movies", "shows", "episodes", "watch", "analysis"}) {
                database.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        // Returns a new empty list each time, since this database declares no auto migrations.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Each DAO class maps to an empty list, so none of them requires a type converter.
        hashMap.put(CatalogDao_Impl.class, Collections.emptyList());
        hashMap.put(WatchDao_Impl.class, Collections.emptyList());
        hashMap.put(AnalysisDao_Impl.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final WatchDao_Impl watchDao() {
        WatchDao_Impl watchDao_Impl;
        if (this._watchDao != null) {
            return this._watchDao;
        }
        synchronized (this) {
            if (this._watchDao == null) {
                this._watchDao = new WatchDao_Impl(this);
            }
            watchDao_Impl = this._watchDao;
        }
        return watchDao_Impl;
    }
}
