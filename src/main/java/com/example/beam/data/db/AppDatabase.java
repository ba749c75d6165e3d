/*
 * Declares the Room database that exposes the analysis, catalog and watch DAOs. It also holds
 * seven migration objects that step the schema from version 1 to 8, one version at a time.
 */
package com.example.beam.data.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public static volatile AppDatabase instance;
    /**
     * Each id maps to a start version through AppDatabaseMigration. Id 0 falls to the default and
     * gives 1 to 2, and id 6 gives 7 to 8.
     */
    public static final AppDatabaseMigration MIGRATION_1_2 = new AppDatabaseMigration(0);
    public static final AppDatabaseMigration MIGRATION_2_3 = new AppDatabaseMigration(1);
    public static final AppDatabaseMigration MIGRATION_3_4 = new AppDatabaseMigration(2);
    public static final AppDatabaseMigration MIGRATION_4_5 = new AppDatabaseMigration(3);
    public static final AppDatabaseMigration MIGRATION_5_6 = new AppDatabaseMigration(4);
    public static final AppDatabaseMigration MIGRATION_6_7 = new AppDatabaseMigration(5);
    public static final AppDatabaseMigration MIGRATION_7_8 = new AppDatabaseMigration(6);

    /**
     * The process-wide database, built on first use with every migration step. A new install is
     * created at version 8 directly.
     */
    public static AppDatabase get(Context context) {
        AppDatabase database = instance;
        if (database != null) {
            return database;
        }
        synchronized (AppDatabase.class) {
            if (instance == null) {
                instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "beam.db")
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8)
                        .build();
            }
            return instance;
        }
    }

    public abstract AnalysisDao_Impl analysisDao();

    public abstract CatalogDao catalogDao();

    public abstract WatchDao_Impl watchDao();
}
