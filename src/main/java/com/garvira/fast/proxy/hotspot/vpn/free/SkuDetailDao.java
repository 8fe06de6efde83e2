/*
 * Room-style data access for stored products. insert writes a list of SkuDetail rows in one
 * transaction, replacing a row on a key conflict, and getAll reads every row back into SkuDetail
 * objects. Both calls block the caller's thread.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** The stored products of a BillingDatabase (table billing_sku_details), in the form Room generates. */
public final class SkuDetailDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SkuDetail> __insertionAdapterOfSkuDetail;

    public SkuDetailDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSkuDetail = new EntityInsertionAdapter<SkuDetail>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `billing_sku_details` (`sku`,`original_json`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SkuDetail value) {
                // bindString rejects null, so sku and originalJson must both be non-null.
                stmt.bindString(1, value.getSku());
                stmt.bindString(2, value.getOriginalJson());
            }
        };
    }

    public void insert(List<SkuDetail> skuDetails) {
        // Throws when the thread is inside a suspending Room transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSkuDetail.insert(skuDetails);
            // Without this mark, endTransaction rolls back, so an exception on any row discards
            // the whole batch.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public List<SkuDetail> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM billing_sku_details", 0);
        __db.assertNotSuspendingTransaction();
        // No cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_json");
            // Sized by the row count; an empty table gives an empty list, never null.
            final List<SkuDetail> _result = new ArrayList<SkuDetail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new SkuDetail(_cursor.getString(_cursorIndexOfSku), _cursor.getString(_cursorIndexOfOriginalJson)));
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released even when reading fails.
            _cursor.close();
            _statement.release();
        }
    }
}
