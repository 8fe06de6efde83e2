/*
 * Room implementation of CustomTrackerDatabase with one table, CustomTrackerEvent.
 * createOpenHelper wraps a RoomOpenHelper delegate. On a new file, the delegate creates the table
 * and the identity-hash row. On every open, it checks the live schema against the expected columns
 * and hands the connection to the invalidation tracker. The configuration's open-helper factory
 * then turns this into the real SQLite helper. clearAllTables empties the table in a transaction
 * off the main thread. customTrackerDao builds one DAO per database object and reuses it.
 */
package life.enerjoy.customtracker;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garvira.fast.proxy.hotspot.vpn.free.CustomTrackerDao;
import com.garvira.fast.proxy.hotspot.vpn.free.CustomTrackerDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CustomTrackerDatabase_Impl extends CustomTrackerDatabase {
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1. The two strings passed after the delegate are the
        // identity hash and a legacy hash, which RoomOpenHelper compares with the row stored in
        // room_master_table.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            // The identity hash written here must equal the first hash passed to RoomOpenHelper
            // at the end of this call. The table definition must match onValidateSchema column
            // for column.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is the text primary key, and parametersJsonString is the only column that may
                // hold NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomTrackerEvent` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `date` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `parametersJsonString` TEXT, PRIMARY KEY(`id`))");

                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        + "identity_hash TEXT)");
                // INSERT OR REPLACE overwrites the fixed-id row, so running create again still
                // leaves a single hash row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,"
                        + "identity_hash)"
                        + " VALUES(42, '9e6f720052d7214ec9125df8fba56964')");
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Room's helper removes full-text-search sync triggers before any migration step
                // runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `CustomTrackerEvent`");
                // The loop only checks that no registered callback entry is null. A null entry
                // throws NullPointerException after the table has already been dropped, and
                // non-null callbacks are not invoked here.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        if (mCallbacks.get(_i) == null) {
                            throw new NullPointerException();
                        }
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Same null check as in dropAllTables.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        if (mCallbacks.get(_i) == null) {
                            throw new NullPointerException();
                        }
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the opened handle as the database's current connection, then lets the
                // invalidation tracker set up its change tracking on that same handle.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        if (mCallbacks.get(_i) == null) {
                            throw new NullPointerException();
                        }
                    }
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsCustomTrackerEvent = new HashMap<String, TableInfo.Column>(5);
                // The arguments are name, type, notNull, primary-key position, default value and
                // origin. For example, id is NOT NULL at key position 1, while the other columns
                // use 0 because they are not part of the key.
                _columnsCustomTrackerEvent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsCustomTrackerEvent.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsCustomTrackerEvent.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                _columnsCustomTrackerEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                // notNull is false here to match the CREATE TABLE statement, which gives this
                // column no NOT NULL.
                _columnsCustomTrackerEvent.put("parametersJsonString", new TableInfo.Column("parametersJsonString", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCustomTrackerEvent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCustomTrackerEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCustomTrackerEvent = new TableInfo("CustomTrackerEvent", _columnsCustomTrackerEvent, _foreignKeysCustomTrackerEvent, _indicesCustomTrackerEvent);
                // Reads the table as it actually exists in the file. TableInfo equality compares
                // the name, the columns, the foreign keys and the indices.
                final TableInfo _existingCustomTrackerEvent = TableInfo.read(_db, "CustomTrackerEvent");
                if (!_infoCustomTrackerEvent.equals(_existingCustomTrackerEvent)) {
                    // On a mismatch, Room fails the open with this message, which shows the
                    // expected and the found table side by side.
                    return new RoomOpenHelper.ValidationResult(false, "CustomTrackerEvent(life.enerjoy.customtracker.CustomTrackerEvent).\n"
                            + " Expected:\n" + _infoCustomTrackerEvent + "\n"
                            + " Found:\n" + _existingCustomTrackerEvent);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9e6f720052d7214ec9125df8fba56964", "dd8018deb6e026b7ee7051c01d517f85");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The database file takes its name from configuration.name; a null name gives SQLite an
        // in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The DELETE runs inside a transaction. If setTransactionSuccessful is not reached,
            // endTransaction in the finally block rolls it back, so the table is either fully
            // cleared or left as it was.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CustomTrackerEvent`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only CustomTrackerEvent is observed; there are no shadow tables or views, so both maps
        // stay empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CustomTrackerEvent");
    }

    /**
     * volatile lets the unlocked read in customTrackerDao see a fully built DAO published by
     * another thread.
     */
    public volatile CustomTrackerDao cachedDao;

    @Override
    public CustomTrackerDao customTrackerDao() {
        // The fast path skips the lock once the DAO exists. The slow path checks again under the
        // database's monitor, so two racing threads cannot each build a DAO.
        if (cachedDao != null) {
            return cachedDao;
        } else {
            synchronized (this) {
                if (cachedDao == null) {
                    cachedDao = new CustomTrackerDaoImpl(this);
                }
                return cachedDao;
            }
        }
    }
}
