/*
 * Stores and reads purchase records in the billing_purchase_details SQLite table through Room. The
 * constructor builds reusable statement objects tied to the given database; inserts and updates
 * map each Purchase field to one column, writing NULL for null strings and 1 or 0 for the two
 * booleans, and getAll turns rows back into Purchase objects the same way. Reads and deletes
 * refuse to run on the main thread and hand pooled query and statement objects back when done.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseDao implements BillingPurchaseDao {
    public final RoomDatabase db;
    public final SharedSQLiteStatement deleteAllQuery;
    public final SharedSQLiteStatement deleteBySkuQuery;
    public final EntityInsertionAdapter<Purchase> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<Purchase> updateAdapter;

    public PurchaseDao(RoomDatabase db) {
        this.db = db;
        // INSERT OR REPLACE makes a row that collides with an existing one on a unique or primary
        // key replace it instead of failing.
        this.insertionAdapter = new EntityInsertionAdapter<Purchase>(db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `billing_purchase_details` (`sku`,`order_id`,`purchase_time`,`purchase_token`,`auto_renewing`,`acknowledged`,`sku_type`) VALUES (?,?,?,?,?,?,?)";
            }

            // Positions 1 to 7 follow the column list in createQuery; purchaseTime is a primitive
            // long, so it is never bound as NULL.
            public void bind(SupportSQLiteStatement statement, Purchase purchase) {
                if (purchase.sku == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, purchase.sku);
                }
                if (purchase.orderId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, purchase.orderId);
                }
                statement.bindLong(3, purchase.purchaseTime);
                if (purchase.purchaseToken == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, purchase.purchaseToken);
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0; getAll reads
                // any non-zero value back as true.
                statement.bindLong(5, (long) (purchase.autoRenewing ? 1 : 0));
                statement.bindLong(6, (long) (purchase.acknowledged ? 1 : 0));
                if (purchase.skuType == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, purchase.skuType);
                }
            }
        };
        // Rows are found by purchase_token, so the token is what identifies a purchase for
        // updates; OR ABORT stops the statement on a constraint violation.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Purchase>(db) {
            public String createQuery() {
                return "UPDATE OR ABORT `billing_purchase_details` SET `sku` = ?,`order_id` = ?,`purchase_time` = ?,`purchase_token` = ?,`auto_renewing` = ?,`acknowledged` = ?,`sku_type` = ? WHERE `purchase_token` = ?";
            }

            public void bind(SupportSQLiteStatement statement, Purchase purchase) {
                if (purchase.sku == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, purchase.sku);
                }
                if (purchase.orderId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, purchase.orderId);
                }
                statement.bindLong(3, purchase.purchaseTime);
                if (purchase.purchaseToken == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, purchase.purchaseToken);
                }
                statement.bindLong(5, (long) (purchase.autoRenewing ? 1 : 0));
                statement.bindLong(6, (long) (purchase.acknowledged ? 1 : 0));
                if (purchase.skuType == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, purchase.skuType);
                }
                // Parameter 8 fills the WHERE clause with the token already bound in SET, so the
                // token column is rewritten with its own value. A null token binds NULL, and
                // purchase_token = NULL matches no row.
                if (purchase.purchaseToken == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, purchase.purchaseToken);
                }
            }
        };
        this.deleteBySkuQuery = new SharedSQLiteStatement(db) {
            public String createQuery() {
                return "DELETE FROM billing_purchase_details WHERE sku = ?";
            }
        };
        this.deleteAllQuery = new SharedSQLiteStatement(db) {
            public String createQuery() {
                return "DELETE FROM billing_purchase_details";
            }
        };
    }

    @Override
    public List<Purchase> getAll() {
        // Pooled query with zero bind arguments; it has to be released, which the finally block
        // does.
        RoomSQLiteQuery rawQuery = RoomSQLiteQuery.acquire("SELECT * FROM billing_purchase_details", 0);
        // Room rejects this call on the main thread unless the database was built to allow it.
        this.db.assertNotMainThread();
        Cursor cursor = DBUtil.query(this.db, rawQuery, false, null);
        try {
            // Columns are found by name, not position, and a missing column throws instead of
            // reading the wrong data.
            int skuIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sku");
            int orderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_id");
            int purchaseTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_time");
            int purchaseTokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_token");
            int autoRenewingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "auto_renewing");
            int acknowledgedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "acknowledged");
            int skuTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sku_type");
            // Pre-sized to the row count; an empty table yields an empty list, never null.
            ArrayList<Purchase> purchases = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                purchases.add(new Purchase(cursor.getString(skuIndex), cursor.getString(orderIdIndex), cursor.getLong(purchaseTimeIndex), cursor.getString(purchaseTokenIndex), cursor.getInt(autoRenewingIndex) != 0, cursor.getInt(acknowledgedIndex) != 0, cursor.getString(skuTypeIndex)));
            }
            return purchases;
        } finally {
            // Closing the cursor and releasing the query both run even when reading a row throws.
            cursor.close();
            rawQuery.release();
        }
    }

    public void deleteBySku(String sku) {
        this.db.assertNotMainThread();
        SupportSQLiteStatement statement = this.deleteBySkuQuery.acquire();
        // A null sku binds NULL, and sku = NULL is never true in SQL, so nothing is deleted.
        if (sku == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, sku);
        }
        // Committed only if executeUpdateDelete returns normally; if it throws, the transaction
        // ends without being marked successful and rolls back.
        this.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            // The statement goes back to deleteBySkuQuery after the transaction ends, whether or
            // not the delete succeeded.
            this.db.endTransaction();
            SharedSQLiteStatement sharedStatement = this.deleteBySkuQuery;
            sharedStatement.release(statement);
        }
    }
}
