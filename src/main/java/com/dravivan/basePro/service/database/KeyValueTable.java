/*
 * Holds timestamps as text key-value rows in a table keyed by an autoincrementing id. createTable
 * builds the table and seeds three keys, ORG_TIME_MINE, ORG_TIME_VIP and ORG_TIME_SUB, each with
 * value 0. updateOrgTimestamp overwrites the value for a key, and getOrgTimestamp reads it back as
 * a long. Reads fall back to 0 when the database, key or row is missing.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmenix.util.LogUtil;

import java.util.Locale;

/**
 * key value 表，通用表，里面存储便于管理的一些键值对
 */
public class KeyValueTable implements TableProtocol {

    private static final String TAG = KeyValueTable.class.getSimpleName();

    private static KeyValueTable instance;

    static final String TABLE_NAME = "TB_KeyValueTable";

    private static final String ID = "_id";
    private static final int ID_INDEX = 0;

    private static final String COL_KEYS = "COL_KEYS";
    private static final int COL_KEYS_INDEX = 1;

    private static final String COL_VALUE = "COL_VALUE";
    private static final int COL_VALUE_INDEX = 2;

    /**
     * These are the keys that initData seeds and that callers pass as colkey or colName.
     */
    public static final String ORG_TIME_MINE = "ORG_TIME_MINE";
    public static final String ORG_TIME_SUB = "ORG_TIME_SUB";
    public static final String ORG_TIME_VIP = "ORG_TIME_VIP";

    private KeyValueTable() {
    }

    public static synchronized KeyValueTable getInstance() {
        if (instance == null) {
            instance = new KeyValueTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s TEXT NOT NULL)"
                , TABLE_NAME, ID, COL_KEYS, COL_VALUE);

        LogUtil.printInfo(getClass().getName(), sql);

        db.execSQL(sql);

        // Seeding runs each time createTable runs, because the inserts are not guarded by IF NOT
        // EXISTS.
        initData(db);

    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);

    }

    // 初始化数据
    private void initData(SQLiteDatabase db) {
        // Formatting null with %s gives the literal NULL, so SQLite assigns the next _id. The
        // unquoted 0 is stored as "0" because COL_VALUE has TEXT affinity.
        String sql = String.format(Locale.getDefault(), "insert into %s values (%s,'%s',%s)",
                TABLE_NAME, null, ORG_TIME_MINE, 0);
        db.execSQL(sql);

        sql = String.format(Locale.getDefault(), "insert into %s values (%s,'%s',%s)",
                TABLE_NAME, null, ORG_TIME_VIP, 0);
        db.execSQL(sql);

        sql = String.format(Locale.getDefault(), "insert into %s values (%s,'%s',%s)",
                TABLE_NAME, null, ORG_TIME_SUB, 0);
        db.execSQL(sql);
    }

    /**
     * 更新时间戳
     *
     * @param database 数据库实例
     * @param colkey   更新的键
     * @param timestamp 时间戳
     */
    public void updateOrgTimestamp(SQLiteDatabase database, String colkey, long timestamp) {
        // The long is formatted into a quoted literal, so 1500 becomes set COL_VALUE = '1500'.
        // Only the key is bound as a parameter.
        String sql = String.format(Locale.getDefault(), "update %s set %s = '%s' where %s=?",
                TABLE_NAME, COL_VALUE, timestamp, COL_KEYS);

        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{String.valueOf(colkey)});
    }

    /**
     * 获取组织时间戳
     * @param colName 获取键
     * @return 时间戳，查不到时为 0
     */
    public long getOrgTimestamp(String colName) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        if (database == null) {
            return 0;
        }

        long timestamp = 0;
        Cursor cursor = null;

        try {
            String sql = String.format(Locale.getDefault(), "select * from %s where %s=?",
                    TABLE_NAME, COL_KEYS);

            // String.valueOf turns a null colName into the text "null", which matches no seeded
            // key, so the result is 0.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(colName)});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The stored text is read back as a long from COL_VALUE (index 2). Only the
                    // first matching row is used.
                    timestamp = cursor.getLong(COL_VALUE_INDEX);
                }
                cursor.close();
            }
            // The cursor is closed inside the try and set to null so the finally block does not
            // close it twice. If an exception is thrown first, the finally block closes it.
            cursor = null;
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return timestamp;
    }
}
