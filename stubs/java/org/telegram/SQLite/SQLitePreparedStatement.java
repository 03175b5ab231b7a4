package org.telegram.SQLite;

import android.database.sqlite.SQLiteStatement;

/**
 * Stand-in for the client framework's prepared statement: values bind by 1-based position and
 * stepThis runs the statement once.
 */
public class SQLitePreparedStatement {

    private final SQLiteDatabase database;
    private final String sql;
    private SQLiteStatement statement;

    SQLitePreparedStatement(SQLiteDatabase database, String sql) {
        this.database = database;
        this.sql = sql;
    }

    private SQLiteStatement statement() {
        if (statement == null) {
            statement = database.db.compileStatement(sql);
        }
        return statement;
    }

    public void requery() {
        if (statement != null) {
            statement.clearBindings();
        }
    }

    public void bindLong(int index, long value) {
        statement().bindLong(index, value);
    }

    public void bindInteger(int index, int value) {
        statement().bindLong(index, value);
    }

    public void bindString(int index, String value) {
        statement().bindString(index, value);
    }

    /**
     * Runs the statement; a statement that answers with rows (such as some PRAGMAs) runs as a query.
     */
    public SQLitePreparedStatement stepThis() {
        if (statement == null && sql.trim().toUpperCase().startsWith("PRAGMA")) {
            SQLiteCursor cursor = database.queryFinalized(sql);
            cursor.next();
            cursor.dispose();
            return this;
        }
        statement().execute();
        return this;
    }

    public int step() {
        stepThis();
        return 0;
    }

    public void dispose() {
        if (statement != null) {
            statement.close();
            statement = null;
        }
    }
}
