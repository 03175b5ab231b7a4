/*
 * Persists one row per generated coverage file, together with the build metadata needed to upload
 * it, in a SQLite database at a caller-chosen path. Rows are added one at a time and read back all
 * at once, grouped by branch and build number. A whole group is deleted at once after it is
 * handled, so a group's rows stay until that group is processed.
 */
package com.vv51.jacoco;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JacocoDatabaseHelper extends SQLiteOpenHelper {
    /**
     * SQLite assigns the id column; the other eight columns are free text and may hold null.
     */
    public static final String CREATE_TABLE_SQL = String.format(
            "CREATE TABLE IF NOT EXISTS %s(" +
                    "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "%s TEXT," +
                    "%s TEXT," +
                    "%s TEXT," +
                    "%s TEXT," +
                    "%s TEXT," +
                    "%s TEXT," +
                    "%s TEXT," +
                    "%s TEXT)",
            "coverage_file_record",
            "id",
            "file_path",
            "desc",
            "user_id",
            "build_type",
            "branch",
            "build_number",
            "last_commit_id",
            "app_name");

    /**
     * The database name is passed as a full file path, so SQLiteOpenHelper opens that file rather
     * than one in the app's default database folder; the schema version is 2.
     */
    public JacocoDatabaseHelper(Context context,String databaseFilePath) {
        super(context,
                databaseFilePath,
                null,
                2);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database file and creates the current schema, with app_name
        // included.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when an existing file has a lower version. With the helper fixed at version 2,
        // that means version 1 files, which lack app_name and get it added as a nullable column.
        if (newVersion > 1) {
            db.execSQL(String.format("Alter TABLE %s add Column %s default null",
                    "coverage_file_record",
                    "app_name"));
        }
    }

    /**
     * Opens the writable database on the calling thread; each bean field goes into the column of
     * the same name.
     */
    public void insertData(UploadBean uploadBean) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("file_path", uploadBean.getFilePath());
        values.put("desc", uploadBean.getDesc());
        values.put("user_id", uploadBean.getUserId());
        values.put("build_type", uploadBean.getBuildType());
        values.put("branch", uploadBean.getBranch());
        values.put("build_number", uploadBean.getBuildNumber());
        values.put("last_commit_id", uploadBean.getLastCommitId());
        values.put("app_name", uploadBean.getAppName());
        db.insert("coverage_file_record", null, values);
    }

    public void deleteData(UploadBean filter) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row that shares the filter's branch and build number, which is the whole
        // group queryData returns under one key; the filter's other fields are not used.
        db.delete("coverage_file_record", "branch=? AND build_number=?", new String[]{filter.getBranch(), filter.getBuildNumber()});
    }

    /**
     * 查询出来的数据以branch和buildNumber分组，[branch]_[buildNumber]为key
     */
    public Map<String, List<UploadBean>> queryData() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("coverage_file_record", null, null, null, null, null, null);
        Map<String, List<UploadBean>> map = new HashMap<>();
        // An empty table gives an empty map. Example: rows with branch "main" and build numbers
        // "12", "12" and "13" yield key "main_12" with two beans and key "main_13" with one.
        while (cursor.moveToNext()) {
            UploadBean info = new UploadBean();
            info.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
            info.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
            info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            info.setBuildType(cursor.getString(cursor.getColumnIndex("build_type")));
            info.setBranch(cursor.getString(cursor.getColumnIndex("branch")));
            info.setBuildNumber(cursor.getString(cursor.getColumnIndex("build_number")));
            info.setLastCommitId(cursor.getString(cursor.getColumnIndex("last_commit_id")));
            info.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
            String key = info.getBranch() + "_" + info.getBuildNumber();
            List<UploadBean> infoList = map.get(key);
            if (infoList == null) {
                infoList = new ArrayList<>();
                infoList.add(info);
                map.put(key, infoList);
            } else {
                infoList.add(info);
            }
        }
        cursor.close();
        return map;
    }
}
