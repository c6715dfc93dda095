/*
 * Caches student records by class: each row maps a text user id to a class id and a parent id
 * string. insertStUsers replaces a class's students in one transaction. It clears the first user's
 * class and any earlier row of each incoming user, then inserts each user through insertStUser.
 * Reads go by class, returning a list, or by user id, returning one record or null. existInUser
 * tests presence and clear empties the table.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.StUser;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StUserTable implements TableProtocol {

    private static final String TAG = StUserTable.class.getSimpleName();

    static final String TABLE_NAME = "TB_stUser";


    private static final String SCHOOL_USER_ID = "SCHOOL_USER_ID";

    private static final String SCHOOL_USER_CLASSID = "SCHOOL_USER_CLASSID";

    private static final String SCHOOL_USER_PARENTID = "SCHOOL_USER_PARENTID";

    /**
     * The indices follow the CREATE column order, which the select * reads rely on.
     */
    private static final int SCHOOL_USER_ID_INDEX = 0;

    private static final int SCHOOL_USER_CLASSID_INDEX = 1;

    private static final int SCHOOL_USER_PARENTID_INDEX = 2;




    private static StUserTable instance = null;

    private StUserTable() {

    }


    public static synchronized StUserTable getInstance() {
        if (null == instance) {
            instance = new StUserTable();
        }
        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase db) {
        // The user id is the primary key, so a user sits in one class at a time, and inserting an
        // id that is already present without deleting it first throws.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT,%s TEXT )",
                TABLE_NAME, SCHOOL_USER_ID,
                SCHOOL_USER_CLASSID, SCHOOL_USER_PARENTID);

        LogUtil.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);

    }

    public void deleteStUser(String classId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s= ?",
                TABLE_NAME, SCHOOL_USER_CLASSID);

        db.execSQL(sql, new Object[]{String.valueOf(classId)});
    }

    public void insertStUsers(List<StUser> users) {
        // A null or empty list does nothing, so the class's existing rows stay in place.
        if (users != null && !users.isEmpty()) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

            try {
                db.beginTransaction();
                // Only the first user's class is cleared, so the list is taken as one class; for
                // example, users A and B of class 3 delete every class-3 row, and then each is
                // inserted again.
                deleteStUser(users.get(0).getClassId());
                for (int i = 0; i < users.size(); i++) {

                    // Deleting by user id removes a row the user still has under another class,
                    // which the primary key would otherwise reject on insert.
                    db.execSQL(String.format(Locale.getDefault(), "delete from %s where %s = ?",
                            TABLE_NAME, SCHOOL_USER_ID), new Object[]{users.get(i).getUserId()});
                    StUserTable.getInstance().insertStUser(users.get(i));
                }
                // If any statement throws, this line is skipped and endTransaction rolls the batch
                // back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }


        }
    }

    public void insertStUser(StUser user) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s, %s,%s) values (?,?,?)",
                TABLE_NAME, SCHOOL_USER_ID, SCHOOL_USER_CLASSID, SCHOOL_USER_PARENTID);

        Object[] objs = {user.getUserId(), user.getClassId(), user.getParentIds()};

        db.execSQL(sql, objs);

    }

    public synchronized boolean existInUser(int userId) {
        // Locale.US keeps the %d id in ASCII digits.
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d", TABLE_NAME, SCHOOL_USER_ID, userId);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) > 0) {
                        // The result is false when there is no row, when the count is zero, or
                        // when the query throws; the finally block closes the cursor in each case.
                        return true;
                    } else {
                        return false;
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
        return false;
    }

    public List<StUser> queryStUser(String classId) {
        LogUtil.d(TAG, "queryStUser Enter");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s =?", TABLE_NAME, SCHOOL_USER_CLASSID);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(classId)});
        List<StUser> list = new ArrayList<>();
        if (null != cursor) {
            try {
                // Walks the rows by position from 0 to getCount minus one; no matching rows gives
                // an empty list, not null.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    StUser ret = new StUser();
                    // The id column is declared TEXT, but it is read back with getInt.
                    ret.setUserId(cursor.getInt(SCHOOL_USER_ID_INDEX));
                    ret.setClassId(cursor.getString(SCHOOL_USER_CLASSID_INDEX));
                    ret.setParentIds(cursor.getString(SCHOOL_USER_PARENTID_INDEX));
                    LogUtil.d(TAG, "queryStUser 111");
                    list.add(ret);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        LogUtil.d(TAG, "queryStUser Leave");
        return list;
    }

    public StUser queryStUser(int userId) {
        LogUtil.d(TAG, "queryStUser Enter");
        // ret stays null when no row matches, so callers must check for null.
        StUser ret = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select * from %s where %s = %d", TABLE_NAME, SCHOOL_USER_ID, userId);
        Cursor cursor = db.rawQuery(sql, null);

        if (null != cursor) {

            if (cursor.moveToFirst()) {
                ret = new StUser();
                ret.setUserId(cursor.getInt(SCHOOL_USER_ID_INDEX));
                ret.setClassId(cursor.getString(SCHOOL_USER_CLASSID_INDEX));
                ret.setParentIds(cursor.getString(SCHOOL_USER_PARENTID_INDEX));

                LogUtil.d(TAG, "queryStUser 111");


            }
            cursor.close();
        }
        LogUtil.d(TAG, "queryStUser Leave");

        return ret;
    }
    /**
     * Deletes every row of every class.
     */
    public  synchronized void clear() {
        String sql = String.format("delete from %s",TABLE_NAME);
        SQLiteDatabase db  = DatabaseManager.getInstance().getDatabase();
        db.execSQL(sql);
    }
}
