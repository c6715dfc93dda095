/*
 * Key-value cache table whose shown use is storing the database version as a row with KEY set to
 * KEY_DB_VERSION and TYPE set to 10. Both version methods work on the SQLiteDatabase passed in. If
 * the table does not exist, queryDBVersion returns null and insertDBVersion throws.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.TableProtocol;
import com.lanmenix.util.LogUtil;

import java.util.Locale;

public class CacheTable implements TableProtocol {

    private static final String TAG = CacheTable.class.getSimpleName();
    private static CacheTable instance;

    static final String TABLE_NAME = "TB_Cache";

    private static final String KEY_DB_VERSION = "KEY_DB_VERSION";

    /**
     * These are positions in the create statement; queryDBVersion reads "select *" by VALUE_INDEX,
     * so the column order must match.
     */
    private static final String _ID = "_ID";    //0
    private static final int _ID_INDEX = 0;

    private static final String KEY = "KEY";
    private static final int KEY_INDEX = 1;

    private static final String VALUE = "VALUE";
    private static final int VALUE_INDEX = 2;

    private static final String TYPE = "TYPE";
    private static final int TYPE_INDEX = 3;

    private CacheTable() {
    }

    public synchronized static CacheTable getInstance() {
        if(instance == null) {
            instance = new CacheTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        String createSql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s INT)",
                TABLE_NAME, _ID, KEY, VALUE, TYPE);

        LogUtil.printInfo(getClass().getName(), createSql);

        database.execSQL(createSql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        createTable(database);
    }


    public String queryDBVersion(SQLiteDatabase database) {
        String dbVersion = null;
        // Locale.US keeps %d as ASCII digits; some default locales render other digit characters,
        // which would not form a valid SQL number.
        String querySql = String.format(Locale.US,
                "select * from %s where %s='%s' and %s=%d", TABLE_NAME, KEY, KEY_DB_VERSION, TYPE, 10);
        try {

            // There is no order clause, so when several version rows exist the value comes from
            // whichever row SQLite returns first.
            Cursor cursor = database.rawQuery(querySql, null);

            if(cursor != null) {

                if(cursor.moveToFirst()) {
                    dbVersion = cursor.getString(VALUE_INDEX);
                }

                cursor.close();
            }
        }catch (Exception e) {
            // Any failure, such as a missing table, is logged and reported as null, the same
            // result as having no stored version.
            LogUtil.i(TAG, e.toString());
            dbVersion = null;
        }
        return dbVersion;
    }

    /**
     * Always inserts and never updates, so each call adds one more version row alongside any
     * earlier ones.
     */
    public void insertDBVersion(SQLiteDatabase database, String version) {
        String insertSql = String.format(Locale.US,
                "insert into %s(%s, %s, %s) values ('%s', ?, %d)",
                TABLE_NAME, KEY, VALUE, TYPE, KEY_DB_VERSION, 10);
        // String.valueOf stores a null version as the text "null".
        database.execSQL(insertSql, new Object[]{String.valueOf(version)});
    }

}
