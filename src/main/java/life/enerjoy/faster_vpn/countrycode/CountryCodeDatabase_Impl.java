/*
 * Implements CountryCodeDatabase for Room. createOpenHelper supplies callbacks that create, drop,
 * open and validate the countries table, the invalidation tracker watches that table, and
 * clearAllTables empties it. On opening, Room compares the stored identity hash and the countries
 * schema with what is declared here, and a mismatch stops the open.
 */
package life.enerjoy.faster_vpn.countrycode;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CountryCodeDatabase_Impl extends CountryCodeDatabase {
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) is the schema version and must equal the version in the @Database
        // annotation.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            // The identity hash written here must equal the first hash passed to RoomOpenHelper
            // at the end of this call. The table definition must match onValidateSchema column
            // for column, and the asset's table with it.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `countries` (`country` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`country`))");
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                // Stores the identity hash under a fixed row id, so a later open can read it back
                // and compare.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9556c37278aa1de57773b546b85cccda')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used when Room drops the schema, as on a destructive migration. It leaves
                // room_master_table in place.
                _db.execSQL("DROP TABLE IF EXISTS `countries`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeping the opened database and starting the tracker here lets observers of
                // countries work from the first open.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL and country alone is the primary key.
                final HashMap<String, TableInfo.Column> _columnsCountries = new HashMap<String, TableInfo.Column>(4);
                // The arguments are name, type, not-null and primary-key position: 1 marks country
                // as the only key column, and 0 marks the others as outside the key.
                _columnsCountries.put("country", new TableInfo.Column("country", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCountries.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCountries.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCountries.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoCountries = new TableInfo("countries", _columnsCountries, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // Reads the table as it exists on disk, so a copied asset whose column types,
                // nullness or key differ fails here.
                final TableInfo _existingCountries = TableInfo.read(_db, "countries");
                if (!_infoCountries.equals(_existingCountries)) {
                    // The message shows expected and found schemas side by side, and returning
                    // false makes Room refuse the database.
                    return new RoomOpenHelper.ValidationResult(false, "countries(com.garvira.fast.proxy.hotspot.vpn.free.Country).\n"
                            + " Expected:\n" + _infoCountries + "\n"
                            + " Found:\n" + _existingCountries);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9556c37278aa1de57773b546b85cccda", "83e015dc456d328dc0b251a3b8205b79");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "countries");
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `countries`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction in finally commits only if setTransactionSuccessful ran, so a failed
            // delete rolls back.
            super.endTransaction();
        }
    }
}
