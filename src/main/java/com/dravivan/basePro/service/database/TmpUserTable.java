/*
 * Caches user profiles in TMP_USER_TABLE, one row per integer USER_ID, on DatabaseManager's shared
 * database. Rows usually start holding only an id, added by insertUser or syncId, and are filled
 * later by updateBaseInfo or updateBaseInfos; queryBaseInfo treats a row with an empty name as
 * unfilled and returns null. updateTable empties the table and adds the PINYIN and VIP_END_TIME
 * columns where they are missing. The select * readers fetch values by fixed column positions, so
 * those positions must match the table's real column order.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.entity.UserEntity;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class TmpUserTable extends TableNameImpl {
    private static TmpUserTable instance;

    static final String TABLE_NAME_TMP_USER = "TMP_USER_TABLE";
    private static final String USER_ID_1 = "USER_ID";
    /**
     * Each *_INDEX constant is the column's position in createTable's order, used against select *
     * rows.
     */
    private static final int USER_ID_INDEX_1 = 0;
    private static final String USER_NAME_1 = "USER_NAME";
    private static final int USER_NAME_INDEX_1 = 1;
    private static final String HAS_HEAD_1 = "HAS_HEAD";
    private static final int HAS_HEAD_INDEX_1 = 2;
    private static final String CELL_PHONE_1 = "CELL_PHONE";
    private static final int CELL_PHONE_INDEX_1 = 3;
    private static final String CELL_SEX_1 = "SEX";
    private static final int CELL_SEX_INDEX_1 = 4;
    private static final String CELL_SIGNATURE_1 = "SIGNATURE";
    private static final int CELL_SIGNATURE_INDEX_1 = 5;
    private static final String PINYIN = "PINYIN";
    private static final int PINYIN_INDEX = 6;
    private static final String VIP_END_TIME = "VIP_END_TIME";
    private static final int VIP_END_TIME_INDEX = 7;


    private TmpUserTable() {

    }

    public synchronized static TmpUserTable getInstance() {
        if (instance == null) {
            instance = new TmpUserTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // USER_ID as INTEGER PRIMARY KEY rejects a second row with the same id; VIP_END_TIME is
        // TEXT with default '0'.
        String sql = String
                .format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s "
                                + "(%s INTEGER PRIMARY KEY NOT NULL, %s TEXT, %s INTEGER DEFAULT 0, %s TEXT,"
                                + "%s TEXT,%s TEXT,%s TEXT,%s TEXT DEFAULT '0')",
                        TABLE_NAME_TMP_USER, USER_ID_1, USER_NAME_1,
                        HAS_HEAD_1, CELL_PHONE_1, CELL_SEX_1, CELL_SIGNATURE_1, PINYIN, VIP_END_TIME);

        LogUtil.printInfo(getClass().getName(), sql);

        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
        // Every cached profile is dropped whenever updateTable runs, so ids and profiles must be
        // stored again afterwards.
        deleteData(db);
        // ALTER TABLE ADD appends at the end, so on a table holding the first six columns, adding
        // PINYIN before VIP_END_TIME puts them at positions 6 and 7, matching PINYIN_INDEX and
        // VIP_END_TIME_INDEX.
        if (!DatabaseManager.fieldExist(db, TABLE_NAME_TMP_USER, PINYIN)) {
            String sql = "alter table " + TABLE_NAME_TMP_USER + " add "
                    + PINYIN + " text";
            db.execSQL(sql);
        }

        if (!DatabaseManager.fieldExist(db, TABLE_NAME_TMP_USER, VIP_END_TIME)) {
            String sql = String.format(Locale.getDefault(), "alter table %s add %s text DEFAULT '0' ", TABLE_NAME_TMP_USER, VIP_END_TIME);
            db.execSQL(sql);
        }

    }

    /**
     * Deleting first avoids a primary-key conflict and leaves a fresh id-only row, so any stored
     * profile for this id is reset to column defaults.
     */
    public void insertUser(int userId) {
        String delSql = "delete from " + TABLE_NAME_TMP_USER + " where "
                + USER_ID_1 + "=" + userId;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(delSql);

        String sql = String.format(Locale.US,
                "insert into %s (%s) values (%d)", TABLE_NAME_TMP_USER,
                USER_ID_1, userId);
        LogUtil.printInfo(getClass().getName(), sql);

        database.execSQL(sql);
    }

    public void deleteData(SQLiteDatabase db) {
        String delSql = "delete from " + TABLE_NAME_TMP_USER;
        db.execSQL(delSql);
    }

    /**
     * Updates an existing row only, and PINYIN is not written here. Values are bound as strings,
     * and HAS_HEAD's INTEGER affinity stores numeric text such as "1" as the integer 1.
     */
    public void updateBaseInfo(UserEntity user) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ?,"
                        + "%s = ?,%s = ?,%s = ? where %s = ?", TABLE_NAME_TMP_USER,
                USER_NAME_1, HAS_HEAD_1, CELL_PHONE_1, CELL_SEX_1,
                CELL_SIGNATURE_1, VIP_END_TIME, USER_ID_1);

        database.execSQL(sql, new String[]{user.getUserNickName(), String.valueOf(user.getHeadFlag()),
                user.getCellPhone(), String.valueOf(user.getSexFlag()), user.getSignature(), String.valueOf(user.getVipEndTime()), String.valueOf(user.getUserId())});
    }

    /**
     * The id is formatted into the SQL with Locale.US so it stays ASCII digits.
     */
    public UserEntity queryBaseInfo(int userId) {
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d", TABLE_NAME_TMP_USER,
                USER_ID_1, userId);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = database.rawQuery(sql, null);
        UserEntity user = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                user = new UserEntity();
                user.setUserId(cursor.getInt(USER_ID_INDEX_1));

                String strName = cursor.getString(USER_NAME_INDEX_1);
                // An id-only row, as left by insertUser or syncId, has no name, so it is reported
                // as missing rather than half-filled.
                if (TextUtils.isEmpty(strName)) {
                    user = null;
                    // Closed here because this return skips the close below.
                    cursor.close();
                    return user;

                } else {
                    user.setUserNickName(cursor.getString(USER_NAME_INDEX_1));
                    user.setHeadFlag(cursor.getInt(HAS_HEAD_INDEX_1));
                    user.setCellPhone(cursor.getString(CELL_PHONE_INDEX_1));
                    user.setSexFlag(cursor.getInt(CELL_SEX_INDEX_1));
                    user.setPinyin(cursor.getString(PINYIN_INDEX));
                    user.setSignature(cursor.getString(CELL_SIGNATURE_INDEX_1));
                    // Stored as TEXT; getLong converts it, so the default '0' reads as 0.
                    user.setVipEndTime(cursor.getLong(VIP_END_TIME_INDEX));
                }

            }

            cursor.close();
        }

        return user;
    }

    /**
     * Null when no row exists or the row's name has not been filled yet.
     */
    public String queryUserNick(int userId) {
        String nick = null;
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d", TABLE_NAME_TMP_USER,
                USER_ID_1, userId);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                nick = cursor.getString(USER_NAME_INDEX_1);

            }

            cursor.close();
        }
        return nick;
    }

    public boolean existInUser(int userId) {
        boolean ret = false;

        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = %d", TABLE_NAME_TMP_USER,
                USER_ID_1, userId);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // count(*) always yields one row, so the flag depends only on whether the count
                // exceeds 0.
                if (cursor.getInt(0) > 0) {
                    ret = true;

                } else {
                    ret = false;
                }
            }

            cursor.close();
        }

        return ret;
    }

    /**
     * Returns CELL_PHONE for the id, or null when no row exists or the phone is unset.
     */
    public String queryUserPhoneNumber(int userId) {
        String nick = null;
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d", TABLE_NAME_TMP_USER,
                USER_ID_1, userId);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                nick = cursor.getString(CELL_PHONE_INDEX_1);

            }

            cursor.close();
        }
        return nick;
    }

    public void updateBaseInfos(final List<UserEntity> users) {
        final SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The loop runs through the inherited executeTransaction on this database, with one UPDATE
        // per user.
        this.executeTransaction(database, new Runnable() {
            @Override
            public void run() {
                /* 需要更新的字段发生变化时，这里 也要加入对应字段 */
                String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ?, %s = ?, %s = ? , %s = ?"
                                + "where %s = ?", TABLE_NAME_TMP_USER, USER_NAME_1,
                        HAS_HEAD_1, CELL_PHONE_1, CELL_SEX_1, PINYIN, VIP_END_TIME, USER_ID_1);
                for (int i = 0; i < users.size(); i++) {
                    UserEntity user = users.get(i);
                    database.execSQL(sql, new String[]{user.getUserNickName(), String.valueOf(user.getHeadFlag()),
                            user.getCellPhone(), String.valueOf(user.getSexFlag()), user.getPinyin(), String.valueOf(user.getVipEndTime()), String.valueOf(user.getUserId())});
                }
            }
        });
    }

    /**
     * Adds id-only rows inside one transaction. E.g. for ["12", "abc", "12"], 12 is inserted,
     * "abc" fails isDigitsOnly, and the second 12 is skipped because existInUser on the same
     * connection now finds it.
     */
    public synchronized void syncId(List<String> ids) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.beginTransaction();
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                // isDigitsOnly must pass before parseInt runs; a digit string beyond int range
                // still throws, which reaches the catch.
                if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)
                        && !existInUser(Integer.parseInt(id))) {
                    String sql = String.format(Locale.US,
                            "insert into %s (%s) values (%d)",
                            TABLE_NAME_TMP_USER, USER_ID_1,
                            Integer.parseInt(id));
                    database.execSQL(sql);
                }
            }
            // Reached only when every id was handled; an exception skips it, so endTransaction
            // rolls back all inserts of this call.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), e);
        } finally {
            database.endTransaction();
        }
    }

}
