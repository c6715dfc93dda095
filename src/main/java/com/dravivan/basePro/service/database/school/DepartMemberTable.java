/*
 * Keeps department-to-user pairs in one SQLite table, reached through the database that
 * DatabaseManager hands out. createTable and updateTable set the table up, insertMembers and
 * insertMember add pairs, deleteMember and clearMember remove them, and queryMember and
 * memberEmpty read them back by department. Department ids are bound as query arguments, while
 * user ids are formatted into the SQL text as integers. Every row gets an autoincrement AUTO_KEY
 * and the schema does not stop the same pair from being stored twice, so duplicate control rests
 * on exist and on deleting before inserting.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * 部门成员组成Table
 */
@Deprecated
class DepartMemberTable implements TableProtocol {
    private static final String TABLE_NAME = "tb_DepartMemberTable";

    private static final String AUTO_KEY = "AUTO_KEY";
    private static final String DEPART_ID = "DEPART_ID";
    private static final String USER_ID = "USER_ID";

    /**
     * Position of USER_ID in a select * row, following the column order AUTO_KEY, DEPART_ID,
     * USER_ID declared in createTable.
     */
    private static final int USER_ID_INDEX = 2;

    private static DepartMemberTable instance;

    private DepartMemberTable() {
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String createSql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s INTEGER)",
                TABLE_NAME, AUTO_KEY, DEPART_ID, USER_ID);

        LogUtil.printInfo(getClass().getName(), createSql);
        db.execSQL(createSql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creates the table only when it is missing; an existing table is left as it is, so a
        // changed column list would not reach tables already on disk.
        if (!DatabaseManager.tableExist(db, TABLE_NAME)) {
            createTable(db);
        }
    }


    public void insertMembers(List<Integer> userIds, String departId) {
        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();

        // All inserts run in one transaction: if any statement throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every insert made by this call.
        try {
            database.beginTransaction();
            for (int i = 0; i < userIds.size(); i++) {
                // Each user is checked against stored rows first, so a pair already present is
                // skipped rather than added again.
                if (!exist(departId, userIds.get(i))) {
                    String sql = String.format(Locale.US, "insert into %s (%s, %s) values (?, %d)",
                            TABLE_NAME, DEPART_ID, USER_ID, userIds.get(i)
                    );
                    LogUtil.d(sql);
                    database.execSQL(sql, new Object[]{departId});
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void insertMember(Integer userId, String departId) {
        // Deleting every row for the pair first leaves exactly one row after the insert, however
        // many existed before. Passing the Integer to deleteMember unboxes it, so a null userId
        // throws NullPointerException here.
        deleteMember(userId, departId);
        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();

        String sql = String.format(Locale.US, "insert into %s (%s, %s) values (?, %d)",
                TABLE_NAME, DEPART_ID, USER_ID, userId
        );
        database.execSQL(sql, new Object[]{departId});
        LogUtil.d(sql);
    }

    public void deleteMember(int userId, String departId) {
        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();

        String sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d",
                TABLE_NAME, DEPART_ID, USER_ID, userId
        );
        database.execSQL(sql, new Object[]{departId});
        LogUtil.d(sql);
    }

    public void clearMember(String depID) {
        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();

        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME, DEPART_ID);
        // Removes all member rows of the department in one statement.
        database.execSQL(sql, new Object[]{depID});
        LogUtil.d(sql);
    }

    public void queryMember(List<Integer> users, String departId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                TABLE_NAME, DEPART_ID);
        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();

        // String.valueOf turns a null departId into the text "null", so the query then matches
        // rows whose DEPART_ID is that text instead of failing.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(departId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Rows are appended to the caller's list without clearing it; an exception
                        // is printed and swallowed, so the list may hold only the rows read before
                        // the failure.
                        users.add(cursor.getInt(USER_ID_INDEX));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true when the count for the department is above zero, that is when at least one
     * member row exists, and false for a zero count, an empty cursor or an exception.
     */
    public boolean memberEmpty(String departId) {
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?",
                TABLE_NAME, DEPART_ID);
        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();

        boolean ret = false;

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(departId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) > 0) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    private boolean exist(String departId, int userId) {
        Cursor cursor = null;
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s=%d",
                TABLE_NAME, DEPART_ID, USER_ID, userId);
        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();
        boolean ret = false;

        try {
            // Any matching row makes moveToFirst succeed, so the result is true for one or more
            // rows with this pair.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(departId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ret = true;
                } else {
                    ret = false;
                }
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

}
