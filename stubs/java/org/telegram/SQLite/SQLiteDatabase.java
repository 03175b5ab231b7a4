package org.telegram.SQLite;

import android.database.Cursor;

/**
 * Stand-in for the client framework's SQLite binding (its native library can't be had): the same
 * calls, carried out by Android's own SQLite.
 */
public class SQLiteDatabase {

    final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase(String fileName) {
        db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(fileName, null);
    }

    public SQLitePreparedStatement executeFast(String sql) {
        return new SQLitePreparedStatement(this, sql);
    }

    /**
     * The first column of the first row, or null when the query gives no row.
     */
    public Integer executeInt(String sql, Object... args) {
        SQLiteCursor cursor = queryFinalized(sql, args);
        try {
            return cursor.next() ? cursor.intValue(0) : null;
        } finally {
            cursor.dispose();
        }
    }

    public SQLiteCursor queryFinalized(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        Cursor cursor = db.rawQuery(sql, values);
        return new SQLiteCursor(cursor);
    }

    public void close() {
        db.close();
    }
}
