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
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import coil.memory.EmptyWeakMemoryCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.flow.SafeFlow;

import okio.Okio;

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
        SafeFlow safeFlow = new SafeFlow(0, 0, 0);
        // The callback is pointed at this database with a class id of 8 and then wrapped by
        // RoomOpenHelper, which the framework helper below receives as its callback.
        safeFlow.block = this;
        safeFlow.$r8$classId = 8;
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, safeFlow);
        Context context = databaseConfiguration.context;
        // Checked before use, because the framework helper is given this context together with the
        // configured database name.
        Okio.checkNotNullParameter("context", context);
        String str = databaseConfiguration.name;
        ((EmptyWeakMemoryCache) databaseConfiguration.sqliteOpenHelperFactory).getClass();
        return new FrameworkSQLiteOpenHelper(context, str, roomOpenHelper, false, false);
    }

    @Override
    public final List getAutoMigrations(LinkedHashMap linkedHashMap) {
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
