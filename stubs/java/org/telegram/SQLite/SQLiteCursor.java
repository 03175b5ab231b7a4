/*
 * Wraps an Android Cursor: the getters read columns of the current row, and dispose closes the
 * cursor.
 */
package org.telegram.SQLite;

import android.database.Cursor;

/**
 * Stand-in for the client framework's cursor: next() moves to the following row.
 */
public class SQLiteCursor {

    private final Cursor cursor;

    SQLiteCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean next() {
        return cursor.moveToNext();
    }

    public long longValue(int column) {
        return cursor.getLong(column);
    }

    public int intValue(int column) {
        return cursor.getInt(column);
    }

    public String stringValue(int column) {
        return cursor.getString(column);
    }

    public void dispose() {
        cursor.close();
    }
}
