package life.enerjoy.customtracker;

import android.content.Context;

import com.garvira.fast.proxy.hotspot.vpn.free.CustomTrackerDao;
import com.garvira.fast.proxy.hotspot.vpn.free.CustomTrackerDaoImpl;
import com.garvira.fast.proxy.hotspot.vpn.free.DatabaseConfig;
import com.garvira.fast.proxy.hotspot.vpn.free.FrameworkDatabase;
import com.garvira.fast.proxy.hotspot.vpn.free.InvalidationTracker;
import com.garvira.fast.proxy.hotspot.vpn.free.SchemaOpenHelper;
import com.garvira.fast.proxy.hotspot.vpn.free.SqliteDatabase;
import com.garvira.fast.proxy.hotspot.vpn.free.SqliteOpenHelper;
import com.garvira.fast.proxy.hotspot.vpn.free.TableSchema;
import com.garvira.fast.proxy.hotspot.vpn.free.ValidationUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CustomTrackerDatabase_Impl extends CustomTrackerDatabase {
    @Override
    public SqliteOpenHelper createOpenHelper(DatabaseConfig configuration) {
        SchemaOpenHelper _openHelper = new SchemaOpenHelper(configuration, new SchemaOpenHelper.Callback(1) {

            // The identity hash written here must equal the first hash passed to SchemaOpenHelper
            // at the end of this call. The table definition must match validateMigration column
            // for column.
            @Override
            public void onCreate(SqliteDatabase _db) {
                ((FrameworkDatabase) _db).delegate.execSQL("CREATE TABLE IF NOT EXISTS `CustomTrackerEvent` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `date` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `parametersJsonString` TEXT, PRIMARY KEY(`id`))");

                ((FrameworkDatabase) _db).delegate.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        + "identity_hash TEXT)");
                ((FrameworkDatabase) _db).delegate.execSQL("INSERT OR REPLACE INTO room_master_table (id,"
                        + "identity_hash)"
                        + " VALUES(42, '9e6f720052d7214ec9125df8fba56964')");
            }

            @Override
            public void onDowngrade(SqliteDatabase _db) {
                ValidationUtils.cleanUp(_db);
            }

            // An upgrade drops CustomTrackerEvent with every stored event, and no rows are carried
            // over.
            @Override
            public void onUpgrade(SqliteDatabase _db) {
                ((FrameworkDatabase) _db).delegate.execSQL("DROP TABLE IF EXISTS `CustomTrackerEvent`");
                // Only null entries in mCallbacks have an effect here: any one aborts with
                // NullPointerException.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        if (mCallbacks.get(_i) == null) {
                            throw new NullPointerException();
                        }
                    }
                }
            }

            @Override
            public void onPreMigrate(SqliteDatabase _db) {
                // Same null check as in onUpgrade.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        if (mCallbacks.get(_i) == null) {
                            throw new NullPointerException();
                        }
                    }
                }
            }

            @Override
            public void onPostMigrate(SqliteDatabase _db) {
            }

            @Override
            public void onOpen(SqliteDatabase _db) {
                // mDatabase is set before internalInit, so the open database is already recorded
                // when initialization runs.
                mDatabase = _db;
                internalInit(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        if (mCallbacks.get(_i) == null) {
                            throw new NullPointerException();
                        }
                    }
                }
            }

            @Override
            public SchemaOpenHelper.ValidationResult validateMigration(SqliteDatabase _db) {
                // Expected schema: notNull is true for every column but parametersJsonString, and
                // primary-key position 1 is only on id. This mirrors the CREATE TABLE in onCreate.
                final HashMap<String, TableSchema.Column> _columnsCustomTrackerEvent = new HashMap<String, TableSchema.Column>(5);
                _columnsCustomTrackerEvent.put("id", new TableSchema.Column("id", "TEXT", true, 1, null, 1));
                _columnsCustomTrackerEvent.put("name", new TableSchema.Column("name", "TEXT", true, 0, null, 1));
                _columnsCustomTrackerEvent.put("date", new TableSchema.Column("date", "TEXT", true, 0, null, 1));
                _columnsCustomTrackerEvent.put("timestamp", new TableSchema.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsCustomTrackerEvent.put("parametersJsonString", new TableSchema.Column("parametersJsonString", "TEXT", false, 0, null, 1));
                final HashSet<TableSchema.ForeignKey> _foreignKeysCustomTrackerEvent = new HashSet<TableSchema.ForeignKey>(0);
                final HashSet<TableSchema.Index> _indicesCustomTrackerEvent = new HashSet<TableSchema.Index>(0);
                final TableSchema _infoCustomTrackerEvent = new TableSchema("CustomTrackerEvent", _columnsCustomTrackerEvent, _foreignKeysCustomTrackerEvent, _indicesCustomTrackerEvent);
                final TableSchema _existingCustomTrackerEvent = TableSchema.read(_db, "CustomTrackerEvent");
                // Any difference in columns, foreign keys or indices fails validation. The message
                // shows both the expected and the found schema.
                if (!_infoCustomTrackerEvent.equals(_existingCustomTrackerEvent)) {
                    return new SchemaOpenHelper.ValidationResult(false, "CustomTrackerEvent(life.enerjoy.customtracker.CustomTrackerEvent).\n"
                            + " Expected:\n" + _infoCustomTrackerEvent + "\n"
                            + " Found:\n" + _existingCustomTrackerEvent);
                }
                return new SchemaOpenHelper.ValidationResult(true, null);
            }
        }, "9e6f720052d7214ec9125df8fba56964", "dd8018deb6e026b7ee7051c01d517f85");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        // A null context throws here, before the factory is asked to create the helper.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SqliteOpenHelper.Configuration _sqliteConfig = new SqliteOpenHelper.Configuration(_context, _name, _openHelper);
        return configuration.factory.create(_sqliteConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views, so only CustomTrackerEvent is observed for invalidation.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CustomTrackerEvent");
    }

    /**
     * volatile lets the unsynchronized read see a fully constructed DAO published by another
     * thread.
     */
    public volatile CustomTrackerDao cachedDao;

    @Override
    public CustomTrackerDao customTrackerDao() {
        if (cachedDao != null) {
            return cachedDao;
        } else {
            synchronized (this) {
                // The second check under the lock keeps two racing threads from creating two DAOs,
                // so at most one is created per database object.
                if (cachedDao == null) {
                    cachedDao = new CustomTrackerDaoImpl(this);
                }
                return cachedDao;
            }
        }
    }
}
