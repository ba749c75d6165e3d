/*
 * Describes one step of the schema upgrade path, deriving both the start and end versions from a
 * single id so each migration moves exactly one version.
 */
package com.example.beam.data.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class AppDatabaseMigration extends Migration {
    public final int migrationId;

    public AppDatabaseMigration(int migrationId) {
        // startVersion is evaluated twice; for id 3 this gives versions 4 and 5.
        super(startVersion(migrationId), startVersion(migrationId) + 1);
        this.migrationId = migrationId;
    }

    // The steps' schema changes are not recorded here, so a step changes nothing by itself.
    @Override
    public final void migrate(SupportSQLiteDatabase database) {
    }

    // Ids 1..6 migrate from version id + 1; any other id is the 1 -> 2 migration.
    private static int startVersion(int migrationId) {
        switch (migrationId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return migrationId + 1;
            default:
                return 1;
        }
    }
}
