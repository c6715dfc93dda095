/*
 * Keeps a local SQLite table that links users to their enterprise and department and caches
 * profile fields: name, avatar flag, phone and pinyin. Rows start with only the three key columns.
 * insertStuffs merges them in, while clearAndinsertStuffs replaces one department's rows.
 * queryNotFullStuffs then finds users whose name is still empty, and updateStuffs writes profile
 * fields into every row of each user. queryStuffs and queryNick read rows by the column positions
 * set in createTable, all through the database from DatabaseManager and a single lazily created
 * instance.
 */
package com.dravivan.basePro.service.database.department;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.UserEntity;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * 功能: 员工表
 */

public class StuffTable implements TableProtocol {
    private static final String TAG = StuffTable.class.getSimpleName();

    public static final String USER_ID = "USER_ID";

    private static final String USER_NAME = "USER_NAME";
    // 部门ID
    private static final String DEPARTMENT_ID = "DEPARTMENT_ID";
    // 企业编号
    private static final String ENTERPRISE_ID = "ENTERPRISE_ID";
    // 是否带头像标志
    private static final String HAS_HEAD = "HAS_HEAD";

    private static final String CELL_PHONE = "CELL_PHONE";
    // 性别
    private static final String SEX = "SEX";
    // 生日
    private static final String BIRTHDAY = "BIRTHDAY";
    // 个性签名
    private static final String USER_SIGNATURE = "SIGNATURE";
    // 显示ID
    private static final String DISPLAY_ID = "DISPLAY_ID";
    // 中文首字母
    private static final String PINYIN = "PINYIN";

    /**
     * These are positions in CREATE TABLE order. PINYIN is ninth (index 8), coming after SEX,
     * BIRTHDAY, SIGNATURE and DISPLAY_ID, which no read here uses. Reordering the columns in
     * createTable shifts these values.
     */
    private static final int USER_ID_INDEX = 0;
    private static final int USER_NAME_INDEX = 1;
    private static final int HAS_HEAD_INDEX = 2;
    private static final int CELL_PHONE_INDEX = 3;
    private static final int PINYIN_INDEX = 8;

    static final String TABLE_NAME = "StuffTable";


    private static StuffTable instance;

    private StuffTable() {

    }

    public static synchronized StuffTable getInstance() {
        if (instance == null) {
            instance = new StuffTable();
        }
        return instance;
    }



    @Override
    public void createTable(SQLiteDatabase db) {
        // The composite primary key (USER_ID, ENTERPRISE_ID, DEPARTMENT_ID) allows one row per
        // user per department and rejects a second one. HAS_HEAD and SEX default to 0, so rows
        // inserted with only the key columns read 0 for them.
        final String sql = String.format(Locale.getDefault()
                , "CREATE TABLE IF NOT EXISTS %s (%s INTEGER, %s TEXT, %s INTEGER DEFAULT 0, %s TEXT," +
                        " %s INTEGER DEFAULT 0, %s TEXT, %s TEXT, %s TEXT , %s TEXT, %s TEXT, %s TEXT," +
                        " PRIMARY KEY(%s, %s, %s))"
                , TABLE_NAME, USER_ID, USER_NAME, HAS_HEAD, CELL_PHONE, SEX, BIRTHDAY, USER_SIGNATURE,
                DISPLAY_ID, PINYIN, ENTERPRISE_ID, DEPARTMENT_ID, USER_ID, ENTERPRISE_ID, DEPARTMENT_ID);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // An upgrade only makes sure the table exists, and an existing table keeps its old
        // columns.
        createTable(db);
    }


    public void insertStuffs(List<UserEntity> users, String departmentId, String enterpriseId) {
        // Checks the full key before inserting, so users already linked to this department and
        // enterprise are left alone. This merges into the table rather than replacing its rows.
        String queryQql = String.format("select * from %s where %s=? and %s=? and %s=?"
                , TABLE_NAME
                , USER_ID
                , ENTERPRISE_ID
                , DEPARTMENT_ID);
        Cursor cursor = null;
        for (int i = 0; i < users.size(); i++) {
            try {
                SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
                cursor = database.rawQuery(queryQql, new String[]{String.valueOf(users.get(i).getUserId()), enterpriseId, departmentId});
                if (cursor.getCount() <= 0) {
                    // Locale.US keeps the %d id as ASCII digits whatever the device locale,
                    // because the id is written into the SQL text rather than bound. Only the key
                    // columns are filled, so name, phone and pinyin stay null until updateStuffs.
                    String sql = String.format(Locale.US, "insert into %s (%s, %s, %s) values (%d, ?, ?)",
                            TABLE_NAME, USER_ID, ENTERPRISE_ID, DEPARTMENT_ID, users.get(i).getUserId());
                    LogUtil.printInfo(getClass().getName(), sql);
                    database.execSQL(sql, new Object[]{String.valueOf(enterpriseId), String.valueOf(departmentId)});
                }
            } catch (Exception e) {
                // A failing user is logged and the loop continues with the next one. There is no
                // transaction, so earlier inserts remain.
                LogUtil.e(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
    }

    public void clearAndinsertStuffs(List<UserEntity> users, String departmentId, String enterpriseId) {
        // Removes every row for this enterprise and department first, so afterwards the department
        // holds exactly the given users.
        clearAllStuffs(enterpriseId, departmentId);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // There is no existence check and no catch here. A user id repeated in the list breaks the
        // primary key, and the SQLException stops the loop and reaches the caller, with the delete
        // and earlier inserts already applied.
        for (int i = 0; i < users.size(); i++) {
            String sql = String.format(Locale.US, "insert into %s (%s, %s, %s) values (%d, ?, ?)",
                    TABLE_NAME, USER_ID, ENTERPRISE_ID, DEPARTMENT_ID, users.get(i).getUserId());
            LogUtil.printInfo(getClass().getName(), sql);
            database.execSQL(sql, new Object[]{String.valueOf(enterpriseId), String.valueOf(departmentId)});
        }
    }

    /**
     * Removes this enterprise's rows in all of its departments.
     */
    public void clearStuffs(String enterpriseId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                TABLE_NAME, ENTERPRISE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{String.valueOf(enterpriseId)});
    }

    public void clearAllStuffs(String enterpriseId, String departmentId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? and %s = ?",
                TABLE_NAME, ENTERPRISE_ID, DEPARTMENT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{String.valueOf(enterpriseId), String.valueOf(departmentId)});
    }

    public void queryStuffs(List<UserEntity> users, String departmentId, String enterpriseId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s =? and %s = ? ",
                TABLE_NAME, ENTERPRISE_ID, DEPARTMENT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // String.valueOf turns null ids into the text "null" rather than NULL parameters.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(enterpriseId), String.valueOf(departmentId)});
        try {
            if (cursor != null) {
                // Appends to the caller's list without clearing it. Rows inserted by insertStuffs
                // and not yet updated come back with a null name, phone and pinyin and a head flag
                // of 0.
                if (cursor.moveToFirst()) {
                    do {
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserId(cursor.getInt(USER_ID_INDEX));
                        userEntity.setUserNickName(cursor.getString(USER_NAME_INDEX));
                        userEntity.setHeadFlag(cursor.getInt(HAS_HEAD_INDEX));
                        userEntity.setCellPhone(cursor.getString(CELL_PHONE_INDEX));
                        userEntity.setPinyin(cursor.getString(PINYIN_INDEX));
                        users.add(userEntity);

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

    public String queryNick(int employeeId) {
        // Matches USER_ID in any enterprise or department. When a user has several rows, each one
        // overwrites nick, so the last row read wins, and null means no row was found.
        String sql = String.format(Locale.US, "select * from %s where %s =%d",
                TABLE_NAME, USER_ID, employeeId);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        String nick = null;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        nick = cursor.getString(USER_NAME_INDEX);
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
        return nick;
    }

    public void queryNotFullStuffs(List<String> users, String enterpriseId) {
        // Selects the enterprise's users whose name is NULL or empty, which is how insertStuffs
        // leaves new rows, so the caller can fetch their profiles for updateStuffs.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s =? and (%s is null or %s = '')",
                TABLE_NAME, ENTERPRISE_ID, USER_NAME, USER_NAME);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(enterpriseId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Ids are returned as strings. A user in several departments of the
                        // enterprise is added once per row.
                        String userId = String.valueOf(cursor.getInt(USER_ID_INDEX));
                        users.add(userId);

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

    public void updateStuffs(List<UserEntity> users) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            // One transaction covers the whole list. If any update throws, endTransaction runs
            // without setTransactionSuccessful, so every update from this call is rolled back and
            // the exception goes to the caller.
            database.beginTransaction();
            // Filters on USER_ID only, so every enterprise and department row for the user gets
            // the same profile values. All values are bound as strings, with the head flag and id
            // converted by String.valueOf.
            String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ?, %s = ? where %s = ?",
                    TABLE_NAME, USER_NAME, HAS_HEAD, CELL_PHONE, PINYIN, USER_ID);
            for (int i = 0; i < users.size(); i++) {
                UserEntity user = users.get(i);
                database.execSQL(sql, new String[]{user.getUserNickName(), String.valueOf(user.getHeadFlag()),
                        user.getCellPhone(), user.getPinyin(), String.valueOf(user.getUserId())});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteStuff(int employeeId, String enterpriseId, String departmentId) {
        // Removes one membership only; the user's rows in other departments or enterprises stay.
        String sql = String.format(Locale.US, "delete from %s where %s = %d and %s = ? and %s = ?",
                TABLE_NAME, USER_ID, employeeId, ENTERPRISE_ID, DEPARTMENT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{String.valueOf(enterpriseId), String.valueOf(departmentId)});
    }
}
