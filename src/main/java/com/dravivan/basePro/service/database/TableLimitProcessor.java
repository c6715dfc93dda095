/*
 * Caps table row counts by deleting surplus rows from DatabaseManager's database. getTableLimit
 * gives TBHomeworkTable and TBHomeworkPushTable 1000 rows and any other table no cap, getTableSize
 * counts rows with count(*), and clearOverData removes the excess, taking the smallest values of a
 * chosen column first when one is given. checkOverLimit runs isOverLimit and then clearOverData,
 * which counts again. Each count and each delete holds a lock on the table object.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.database.school.TBHomeworkPushTable;
import com.dravivan.basePro.service.database.school.TBHomeworkTable;

import java.util.Locale;

/**
 * 数据库限制处理
 */
public final class TableLimitProcessor {
    /**
     * With this cap, size > limit can never hold, so such tables are never trimmed.
     */
    private static final int LIMIT_UNLIMITED = Integer.MAX_VALUE; // 无限制
    private static final int LIMIT_LARGE_DEFAULT = 2000; // 数据量大表的默认限制值
    private static final int LIMIT_MID_DEFAULT = 1000; // 数据量中表的默认限制值
    private static final int LIMIT_SMALL_DEFAULT = 500; // 数据量小表的默认限制值

    private static TableLimitProcessor instance;

    private TableLimitProcessor() {
    }

    public static TableLimitProcessor newInstance() {
        return new TableLimitProcessor();
    }

    /**
     * Only the two homework tables get a finite cap, matched by their runtime class.
     */
    private int getTableLimit(TableNameImpl table) {
        if (table instanceof TBHomeworkTable
            || table instanceof TBHomeworkPushTable) {
            return LIMIT_MID_DEFAULT;
        }
        return LIMIT_UNLIMITED;

    }

    private int getTableSize(TableNameImpl table) {
        int size = 0;
        String querySql = String.format("select count(*) from %s", table.getTableName());
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Without a database the size stays 0, so no table counts as over its limit.
        if (null != db) {
            // Locking on the table object serialises this count with the delete in clearOverData
            // and with any other code locking the same instance.
            synchronized (table) {
                Cursor cursor = db.rawQuery(querySql, null);
                if (null != cursor) {
                    // count(*) yields a single row holding the row count
                    if (cursor.moveToFirst()) {
                        size = cursor.getInt(0);
                    }
                    cursor.close();
                }
            }
        }
        return size;
    }

    public boolean isOverLimit(TableNameImpl table) {
        if (null != table && null != table.getTableName()) {
            int limit = getTableLimit(table);
            int size = getTableSize(table);
            if (size > limit) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除数据库数据
     *
     * @param table
     * @param orderClumn 按此clumn排序后取前面的部分
     */
    public void clearOverData(TableNameImpl table, String orderClumn) {
        if (null != table && null != table.getTableName()) {
            int limit = getTableLimit(table);
            int size = getTableSize(table);
            if (size > limit) {
                String delSql = "";
                // E.g. 1250 rows against a limit of 1000 gives overSize 250, so the 250 rows with
                // the lowest orderClumn values are removed.
                int overSize = size - limit;
                if (!TextUtils.isEmpty(orderClumn)) {
                    // SQLite as Android builds it has no DELETE ... ORDER BY ... LIMIT, so the
                    // rows to remove are picked by rowid in a subquery.
                    delSql = String.format(Locale.US,
                            "delete from %s where rowid in (select rowid from %s order by %s asc limit %d)",
                            table.getTableName(), table.getTableName(), orderClumn, overSize);
                } else {
                    // No order is given, so SQLite decides which overSize rows the subquery
                    // returns.
                    delSql = String.format(Locale.US, "delete from %s where rowid in (select rowid from %s limit %d)",
                            table.getTableName(), table.getTableName(), overSize);
                }
                SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                if (null != db) {
                    synchronized (table) {
                        db.execSQL(delSql);
                    }
                }
            }
        }
    }

    /**
     * 数据库数据检查
     *
     * @param table
     * @param orderClumn
     */
    public void checkOverLimit(TableNameImpl table, String orderClumn) {
        // The row count is taken twice, once in each call.
        if (isOverLimit(table)) {
            clearOverData(table, orderClumn);
        }
    }

}
