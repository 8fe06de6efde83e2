/*
 * Implements BillingDatabase for Room. createOpenHelper builds a version-1 open helper whose
 * delegate creates, drops, opens and validates the two billing tables, then hands that helper to
 * the configured SQLite factory. Room calls the delegate when the file is opened and compares the
 * stored identity hash with the one given here. clearAllTables, the invalidation tracker and the
 * lazily built DAOs all work on the same two tables, billing_purchase_details and
 * billing_sku_details.
 */
package life.enerjoy.iap.google.room.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garvira.fast.proxy.hotspot.vpn.free.PurchaseDao;
import com.garvira.fast.proxy.hotspot.vpn.free.SkuDetailDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/** BillingDatabase as Room's annotation processor would generate it. */
public final class BillingDatabase_Impl extends BillingDatabase {
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1; the identity hash passed after the delegate must
        // equal the one inserted in createAllTables, or Room refuses to open an existing file.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Purchase rows are keyed by purchase_token; purchase_time, auto_renewing and
                // acknowledged are NOT NULL integers.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `billing_purchase_details` (`sku` TEXT, `order_id` TEXT, `purchase_time` INTEGER NOT NULL, `purchase_token` TEXT, `auto_renewing` INTEGER NOT NULL, `acknowledged` INTEGER NOT NULL, `sku_type` TEXT, PRIMARY KEY(`purchase_token`))");
                // One row per sku, holding its original_json text.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `billing_sku_details` (`sku` TEXT NOT NULL, `original_json` TEXT NOT NULL, PRIMARY KEY(`sku`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row with id 42 holds the schema's identity hash, which Room reads back
                // on later opens to detect a changed schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '19da90d0828154272ba15bc551bb7b30')");
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Room calls this before migrating; it removes any FTS sync triggers that Room
                // created.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used for destructive migration: room_master_table stays, and createAllTables
                // then rebuilds both tables empty.
                _db.execSQL("DROP TABLE IF EXISTS `billing_purchase_details`");
                _db.execSQL("DROP TABLE IF EXISTS `billing_sku_details`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle must be stored before the tracker is set up, because the setup works
                // through it; without the setup, observers of the two tables are never told of
                // changes.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsPurchase = new HashMap<String, TableInfo.Column>(7);
                // The Column arguments are name, type, notNull, primary-key position, default and
                // origin; only purchase_time, auto_renewing and acknowledged are NOT NULL, and
                // purchase_token alone has key position 1.
                _columnsPurchase.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                _columnsPurchase.put("order_id", new TableInfo.Column("order_id", "TEXT", false, 0, null, 1));
                _columnsPurchase.put("purchase_time", new TableInfo.Column("purchase_time", "INTEGER", true, 0, null, 1));
                _columnsPurchase.put("purchase_token", new TableInfo.Column("purchase_token", "TEXT", false, 1, null, 1));
                _columnsPurchase.put("auto_renewing", new TableInfo.Column("auto_renewing", "INTEGER", true, 0, null, 1));
                _columnsPurchase.put("acknowledged", new TableInfo.Column("acknowledged", "INTEGER", true, 0, null, 1));
                _columnsPurchase.put("sku_type", new TableInfo.Column("sku_type", "TEXT", false, 0, null, 1));
                final TableInfo _infoPurchase = new TableInfo("billing_purchase_details", _columnsPurchase,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingPurchase = TableInfo.read(_db, "billing_purchase_details");
                // Any difference in a column, key, foreign key or index fails the check with both
                // shapes printed, and Room then stops opening the database; the purchase table is
                // checked first, so when both tables differ only it is reported.
                if (!_infoPurchase.equals(_existingPurchase)) {
                    return new RoomOpenHelper.ValidationResult(false, "billing_purchase_details(com.garvira.fast.proxy.hotspot.vpn.free.Purchase).\n"
                            + " Expected:\n" + _infoPurchase + "\n"
                            + " Found:\n" + _existingPurchase);
                }
                final HashMap<String, TableInfo.Column> _columnsSkuDetail = new HashMap<String, TableInfo.Column>(2);
                // Both columns of this table are NOT NULL, and sku is the key.
                _columnsSkuDetail.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, 1));
                _columnsSkuDetail.put("original_json", new TableInfo.Column("original_json", "TEXT", true, 0, null, 1));
                final TableInfo _infoSkuDetail = new TableInfo("billing_sku_details", _columnsSkuDetail,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingSkuDetail = TableInfo.read(_db, "billing_sku_details");
                if (!_infoSkuDetail.equals(_existingSkuDetail)) {
                    return new RoomOpenHelper.ValidationResult(false, "billing_sku_details(com.garvira.fast.proxy.hotspot.vpn.free.SkuDetail).\n"
                            + " Expected:\n" + _infoSkuDetail + "\n"
                            + " Found:\n" + _existingSkuDetail);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "19da90d0828154272ba15bc551bb7b30", "72ae0d82d24fa67e6aef9363c1ab3c9a");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        // Checked before the SQLite configuration is built, because that configuration needs a
        // context.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the database allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes run in one transaction: they commit together, or, if either throws,
            // endTransaction rolls both back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `billing_purchase_details`");
            _db.execSQL("DELETE FROM `billing_sku_details`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only these two tables are watched; there are no FTS shadow tables or views to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "billing_purchase_details", "billing_sku_details");
    }

    private volatile PurchaseDao _purchaseDao;
    private volatile SkuDetailDao _skuDetailDao;

    @Override
    public PurchaseDao purchaseDao() {
        // Double-checked on a volatile field: the fast path skips the lock once the field is set,
        // and the locked recheck makes racing threads share one PurchaseDao per database.
        if (_purchaseDao == null) {
            synchronized (this) {
                if (_purchaseDao == null) {
                    _purchaseDao = new PurchaseDao(this);
                }
            }
        }
        return _purchaseDao;
    }

    @Override
    public SkuDetailDao skuDetailDao() {
        // The same pattern, locked on the same database object, yields a single SkuDetailDao.
        if (_skuDetailDao == null) {
            synchronized (this) {
                if (_skuDetailDao == null) {
                    _skuDetailDao = new SkuDetailDao(this);
                }
            }
        }
        return _skuDetailDao;
    }
}
