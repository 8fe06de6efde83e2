/*
 * Implements the event store over one RoomDatabase. The constructor prepares an insert adapter and
 * a delete-by-id adapter, and each write runs inside its own transaction. The read builds its SQL
 * at call time because the number of excluded ids varies. All of them use the same five columns,
 * bound by position and read by name, and only parametersJsonString may be null.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** CustomTrackerDao on the CustomTrackerEvent table, in the form Room generates. */
public final class CustomTrackerDaoImpl implements CustomTrackerDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CustomTrackerEvent> __insertionAdapterOfCustomTrackerEvent;
    private final EntityDeletionOrUpdateAdapter<CustomTrackerEvent> __deletionAdapterOfCustomTrackerEvent;

    public CustomTrackerDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCustomTrackerEvent = new EntityInsertionAdapter<CustomTrackerEvent>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT: if a row breaks a table constraint, the statement fails and the
                // transaction in insert is not committed.
                return "INSERT OR ABORT INTO `CustomTrackerEvent` (`id`,`name`,`date`,`timestamp`,`parametersJsonString`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CustomTrackerEvent value) {
                // Positions 1 to 5 follow the column list above; a null parametersJsonString is
                // bound as SQL NULL.
                stmt.bindString(1, value.getId());
                stmt.bindString(2, value.getName());
                stmt.bindString(3, value.getDate());
                stmt.bindLong(4, value.getTimestamp());
                if (value.getParametersJsonString() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getParametersJsonString());
                }
            }
        };
        this.__deletionAdapterOfCustomTrackerEvent = new EntityDeletionOrUpdateAdapter<CustomTrackerEvent>(__db) {
            @Override
            public String createQuery() {
                // Matches on id alone, so an event deletes the row with its id whatever its other
                // fields hold; an unknown id deletes nothing.
                return "DELETE FROM `CustomTrackerEvent` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CustomTrackerEvent value) {
                stmt.bindString(1, value.getId());
            }
        };
    }

    @Override
    public void insert(CustomTrackerEvent event) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCustomTrackerEvent.insert(event);
            // The transaction is marked successful only after the insert returns; if the insert
            // throws, endTransaction rolls it back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(CustomTrackerEvent... events) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All events are deleted within this one transaction, so a failure on any of them
            // leaves none deleted.
            __deletionAdapterOfCustomTrackerEvent.handleMultiple(events);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CustomTrackerEvent> selectUnReported(List<String> excludeIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM CustomTrackerEvent WHERE id NOT IN (");
        // One ? per id: three ids give NOT IN (?,?,?), bound at 1, 2 and 3. An empty list gives
        // NOT IN (), which SQLite treats as true, so every row comes back.
        StringUtil.appendPlaceholders(_stringBuilder, excludeIds.size());
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), excludeIds.size());
        int _argIndex = 1;
        for (String _item : excludeIds) {
            _statement.bindString(_argIndex++, _item);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, and a missing column throws before any
            // row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "parametersJsonString");
            final List<CustomTrackerEvent> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A NULL parameters column becomes null; the other columns are read as stored.
                _result.add(new CustomTrackerEvent(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
                        _cursor.getString(_cursorIndexOfDate), _cursor.getLong(_cursorIndexOfTimestamp),
                        _cursor.isNull(_cursorIndexOfParameters) ? null : _cursor.getString(_cursorIndexOfParameters)));
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released even if reading throws.
            _cursor.close();
            _statement.release();
        }
    }
}
