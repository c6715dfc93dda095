/*
 * Keeps a local SQLite table of users keyed by integer user id, holding profile fields, a pinyin
 * sort key, a VIP end time and a remark name, behind one lazily created singleton. createTable and
 * updateTable build the schema and append columns that older tables lack. The sync methods insert
 * bare id rows, mostly inside executeTransaction, and the update methods later fill in their
 * fields. The query methods read `select *` rows by fixed column position into UserEntity objects.
 * Every data method is synchronized on the singleton and reaches the database through
 * DatabaseManager.getInstance().getDatabase().
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.UserRemarkEntity;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.PinyinUtil;

import java.util.List;
import java.util.Locale;

public class UserTable extends TableNameImpl {

    static final String TABLE_NAME = "UserTable";

    /**
     * Primary key column and the only column name that is public; every lookup and update matches
     * rows on it.
     */
    public final static String USER_ID = "USER_ID";

    private final static String USER_NAME = "USER_NAME";

    private final static String HAS_HEAD = "HAS_HEAD";

    private final static String CELL_PHONE = "CELL_PHONE";

    private final static String SEX = "SEX";

    private final static String BIRTHDAY = "BIRTHDAY";

    private final static String SIGNATURE = "SIGNATURE";

    private final static String DISPLAY_ID = "DISPLAY_ID";

    private final static String VIP_END_TIME = "VIP_END_TIME";

    private final static String PINYIN = "PINYIN";

    private final static String USER_REMARK_NAME = "USER_REMARK_NAME";

    /**
     * Positions of each column in a `select *` row. They follow the column order of the CREATE
     * statement, where PINYIN comes before VIP_END_TIME, so these constants and that statement
     * must change together.
     */
    private final static int USER_ID_INDEX = 0;

    private final static int USER_NAME_INDEX = 1;

    private final static int HAS_HEAD_INDEX = 2;

    private final static int CELL_PHONE_INDEX = 3;

    private final static int SEX_INDEX = 4;

    private final static int BIRTHDAY_INDEX = 5;

    private final static int SIGNATURE_INDEX = 6;

    private final static int DISPLAY_ID_INDEX = 7;

    private final static int PINYIN_INDEX = 8;

    private final static int VIP_END_TIME_INDEX = 9;

    private final static int USER_REMARK_NAME_INDEX = 10;

    /**
     * Created on first call to getInstance and never replaced.
     */
    private static UserTable instance;

    /**
     * Synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized UserTable getInstance() {

        if(instance == null) {
            instance = new UserTable();
        }

        return instance;
    }

    private UserTable() {}

    @Override
    public void createTable(SQLiteDatabase db) {
        // HAS_HEAD and SEX default to 0 and VIP_END_TIME to the text '0', so a row inserted with
        // only USER_ID reads back 0 from getInt or getLong for those columns.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL, %s TEXT, %s INTEGER DEFAULT 0, %s TEXT, %s INTEGER DEFAULT 0, " +
                        "%s TEXT, %s TEXT, %s TEXT , %s TEXT, %s TEXT DEFAULT '0' , %s TEXT)",
                TABLE_NAME, USER_ID, USER_NAME, HAS_HEAD, CELL_PHONE, SEX, BIRTHDAY, SIGNATURE, DISPLAY_ID, PINYIN, VIP_END_TIME, USER_REMARK_NAME);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {

        // CREATE ... IF NOT EXISTS gives a missing table every column at once, so the checks below
        // then find both columns present and do nothing.
        createTable(db);

        // ALTER TABLE appends a column at the end. Adding VIP_END_TIME before USER_REMARK_NAME
        // keeps the index constants valid for a table that already ends in PINYIN.
        if(!DatabaseManager.fieldExist(db, TABLE_NAME, VIP_END_TIME)) {

            String sql = String.format(Locale.getDefault(), "alter table %s add %s text DEFAULT '0'",
                    TABLE_NAME, VIP_END_TIME);

            db.execSQL(sql);
        }

        if(!DatabaseManager.fieldExist(db, TABLE_NAME, USER_REMARK_NAME)) {

            String sql = String.format(Locale.getDefault(), "alter table %s add %s text",
                    TABLE_NAME, USER_REMARK_NAME);

            db.execSQL(sql);
        }
    }

    /**
     * The id is written into the SQL with %d under Locale.US, so the digits stay ASCII whatever
     * the device locale is. An id that has no row deletes nothing.
     */
    public synchronized void deleteUser(int userId) {

        String sql = String.format(Locale.US, "delete from %s where %s = %d",
                TABLE_NAME, USER_ID, userId);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        LogUtil.printInfo(getClass().getName(), sql);

        database.execSQL(sql);
    }

    /**
     * Empties the table but keeps its schema; syncId calls it when asked to drop.
     */
    private synchronized void dropUser() {

        String sql = String.format(Locale.getDefault(), "delete from %s",
                            TABLE_NAME);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        LogUtil.printInfo(getClass().getName(), sql);

        database.execSQL(sql);
    }

    /**
     * Adds a row holding only the id and the remark for each entry whose id is not yet stored.
     * Rows that already exist keep their old remark. An id string that is not an integer makes
     * Integer.valueOf throw a NumberFormatException.
     */
    public synchronized void syncRemarkName(final List<UserRemarkEntity> _userRemarkEntityList, boolean _drop) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        executeTransaction(database, new Runnable() {

            @Override
            public void run() {
                for(int i = 0; i < _userRemarkEntityList.size(); i++) {
                    if(!existInUser(Integer.valueOf(_userRemarkEntityList.get(i).getUserId()))) {

                        // The id goes into the SQL as a number, while the remark text is bound
                        // through the ? placeholder, so quotes in a remark do not change the
                        // statement.
                        String sql = String.format(Locale.US, "insert into %s (%s,%s) values (%d,?)",
                                TABLE_NAME, USER_ID, USER_REMARK_NAME, Integer.parseInt(_userRemarkEntityList.get(i).getUserId()));

                        LogUtil.printInfo(getClass().getName(), sql);

                        database.execSQL(sql, new Object[]{_userRemarkEntityList.get(i).getUserRemark()});
                    }
                }
            }
        });
    }

    /**
     * When drop is true, the table is emptied by a separate statement before the transaction
     * starts, so that delete is not rolled back with the inserts. Ids already present keep their
     * stored data, and new ids get a row with only USER_ID plus the column defaults.
     */
    public synchronized void syncId(final List<String> ids, boolean drop) {

        if (drop) dropUser();

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        executeTransaction(database, new Runnable() {

            @Override
            public void run() {
                for(int i = 0; i < ids.size(); i++) {
                    if(!existInUser(Integer.valueOf(ids.get(i)))) {

                        String sql = String.format(Locale.US, "insert into %s (%s) values (%d)",
                                TABLE_NAME, USER_ID, Integer.parseInt(ids.get(i)));

                        LogUtil.printInfo(getClass().getName(), sql);

                        database.execSQL(sql);
                    }
                }
            }
        });
    }

    /**
     * Deletes run before inserts. An id that appears in both lists therefore ends up as a fresh
     * bare row, and its old fields are lost. Either list may be null or empty.
     */
    public synchronized void partSync(final List<String> addIds, final List<String> delIds) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        executeTransaction(database, new Runnable() {

            @Override
            public void run() {
                if(null != delIds && !delIds.isEmpty()) {
                    for(int i = 0; i < delIds.size(); i++) {
                        String sql = String.format(Locale.US,
                                "delete from %s where %s = %d",
                                TABLE_NAME, USER_ID, Integer.parseInt(delIds.get(i)));

                        LogUtil.printInfo(getClass().getName(), sql);
                        database.execSQL(sql);
                    }
                }

                if(null != addIds && !addIds.isEmpty()) {
                    for(int i = 0; i < addIds.size(); i++) {
                        String sql = String.format(Locale.US, "insert into %s (%s) values (%d)",
                                TABLE_NAME, USER_ID, Integer.parseInt(addIds.get(i)));

                        LogUtil.printInfo(getClass().getName(), sql);

                        // Inserting an id that is already stored breaks the primary key and raises
                        // a constraint error, which is an SQLException. It is printed and skipped
                        // so the remaining ids still go in. For example, with addIds ["5", "6"]
                        // and 5 already stored, only 6 is added. Delete errors are not caught
                        // here.
                        try {
                            database.execSQL(sql);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Only updates existing rows. A user whose id has no row matches nothing and is silently
     * skipped, so call syncId or partSync first to create the rows.
     */
    public synchronized void syncBaseInfo(final List<UserEntity> users) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        executeTransaction(database, new Runnable() {

            @Override
            public void run() {
                // Built once and reused for each user. The bind array below must keep the same
                // order as the placeholders: name, head flag, phone, pinyin, VIP end time, then
                // id.
                String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ?, %s = ? , %s = ? where %s = ?",
                        TABLE_NAME, USER_NAME, HAS_HEAD, CELL_PHONE, PINYIN, VIP_END_TIME, USER_ID);
                for(int i = 0; i < users.size(); i++) {
                    UserEntity user = users.get(i);
                    database.execSQL(sql, new String[]{user.getUserNickName(), String.valueOf(user.getHeadFlag()),
                        user.getCellPhone(), user.getPinyin(), String.valueOf(user.getVipEndTime()), String.valueOf(user.getUserId())});
                }
            }
        });
    }

    /**
     * Single-user form of syncBaseInfo. It changes the same five columns and leaves sex, birthday,
     * display id, signature and remark untouched.
     */
    public synchronized void updateBaseInfo(UserEntity user) {

        String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ?, %s = ?, %s = ? where %s = ?",
                TABLE_NAME, USER_NAME, HAS_HEAD, CELL_PHONE, PINYIN, VIP_END_TIME, USER_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);

        database.execSQL(sql, new String[]{user.getUserNickName(), String.valueOf(user.getHeadFlag()),
                user.getCellPhone(), user.getPinyin(), String.valueOf(user.getVipEndTime()), String.valueOf(user.getUserId())});
    }

    /**
     * Only the remark column of the matching row changes. If no row has this id, nothing is
     * stored.
     */
    public synchronized void updateRemarkName(int userId, String _remarkName) {

        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                TABLE_NAME, USER_REMARK_NAME, USER_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);

        database.execSQL(sql, new String[]{_remarkName, String.valueOf(userId)});
    }

    public synchronized void updateNickname(int userId, String nickname) {

        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                        TABLE_NAME, USER_NAME, USER_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);

        database.execSQL(sql, new String[]{nickname, String.valueOf(userId)});
    }

    /**
     * Writes the detail columns that syncBaseInfo and updateBaseInfo never touch. Bind order is
     * sex flag, birthday, display id, signature, then id.
     */
    public synchronized void updateDetailInfo(UserEntity user) {

        String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ? , %s = ? where %s = ?",
                TABLE_NAME, SEX, BIRTHDAY, DISPLAY_ID, SIGNATURE, USER_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);

        database.execSQL(sql, new String[]{String.valueOf(user.getSexFlag()), user.getBirthday(),
                user.getDisplayId(), user.getSignature(), String.valueOf(user.getUserId())});
    }

    /**
     * Appends to the caller's list without clearing it. Rows come back sorted by the stored PINYIN
     * column, while each entity's pinyin is recomputed below, so the list order can differ from
     * the order of the recomputed values. If reading fails partway, the exception is printed and
     * the rows read so far stay in the list.
     */
    public synchronized void queryUsers(List<UserEntity> users) {

        String sql = String.format(Locale.getDefault(), "select * from %s order by %s asc",
                TABLE_NAME, PINYIN);

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        UserEntity user = new UserEntity();
                        user.setUserId(cursor.getInt(USER_ID_INDEX));
                        user.setUserNickName(cursor.getString(USER_NAME_INDEX));
                        user.setHeadFlag(cursor.getInt(HAS_HEAD_INDEX));
                        user.setCellPhone(cursor.getString(CELL_PHONE_INDEX));
                        user.setVipEndTime(cursor.getLong(VIP_END_TIME_INDEX));
                        // The remark column is not read into the entity here, so this value
                        // depends only on the fields set above.
                        String _remarkName = user.getRemarkNameOrUserName();
                        // 备注名或用户名不为空时转成拼音，否则使用存储的PINYIN
                        if (!TextUtils.isEmpty(_remarkName)) {
                            user.setPinyin(PinyinUtil.cn2py(_remarkName));
                        } else {
                            user.setPinyin(cursor.getString(PINYIN_INDEX));
                        }

                        users.add(user);

                    } while (cursor.moveToNext());
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    /**
     * The condition is wrapped in % on both sides, so any row whose USER_NAME contains it matches.
     * For example, "an" matches "Dan" and "Andy", since SQLite LIKE ignores ASCII case. % or _
     * inside the condition act as wildcards, and a null condition searches for the text "null".
     * Remark names are not searched.
     */
    public synchronized void queryUsersByCondition(List<UserEntity> users, String condition) {

        String sql = String.format(Locale.getDefault(), "select * from %s where %s like ? order by %s asc",
                                TABLE_NAME, USER_NAME, PINYIN);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + condition + "%"});

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        UserEntity user = new UserEntity();
                        user.setUserId(cursor.getInt(USER_ID_INDEX));
                        user.setUserNickName(cursor.getString(USER_NAME_INDEX));
                        user.setHeadFlag(cursor.getInt(HAS_HEAD_INDEX));
                        user.setCellPhone(cursor.getString(CELL_PHONE_INDEX));
                        // Unlike queryUsers, the stored pinyin is used as it is.
                        user.setPinyin(cursor.getString(PINYIN_INDEX));
                        user.setVipEndTime(cursor.getLong(VIP_END_TIME_INDEX));
                        users.add(user);

                    } while (cursor.moveToNext());
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    /**
     * Returns null when no row has this id. Because USER_ID is the primary key, the loop runs at
     * most once. Remark name and the other unread columns stay unset on the result.
     */
    public synchronized UserEntity queryUserDetail(int userId) {

        UserEntity user = null;

        String sql = String.format(Locale.US,
                    "select * from %s where %s = %d",
                    TABLE_NAME, USER_ID, userId);

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        user = new UserEntity();
                        user.setUserId(cursor.getInt(USER_ID_INDEX));
                        user.setUserNickName(cursor.getString(USER_NAME_INDEX));
                        user.setHeadFlag(cursor.getInt(HAS_HEAD_INDEX));
                        user.setCellPhone(cursor.getString(CELL_PHONE_INDEX));
                        user.setPinyin(cursor.getString(PINYIN_INDEX));
                        user.setSignature(cursor.getString(SIGNATURE_INDEX));
                        user.setBirthday(cursor.getString(BIRTHDAY_INDEX));
                        user.setDisplayId(cursor.getString(DISPLAY_ID_INDEX));
                        user.setSexFlag(cursor.getInt(SEX_INDEX));
                        user.setVipEndTime(cursor.getLong(VIP_END_TIME_INDEX));

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return user;
    }

    /**
     * Returns null both when no row exists and when the row has no remark stored.
     */
    public synchronized String queryRemarkName(int _userId) {
        String _remarkName = null;
        String sql = String.format(Locale.US, "select * from %s where %s = %d",
                TABLE_NAME, USER_ID, _userId);


        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    _remarkName = cursor.getString(USER_REMARK_NAME_INDEX);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return _remarkName;
    }

    /**
     * Returns the stored nickname, or null if the id has no row, the column is empty or the read
     * fails.
     */
    public synchronized String queryUserNick(int userId) {
        String nick = null;

        String sql = String.format(Locale.US, "select * from %s where %s = %d",
                    TABLE_NAME, USER_ID, userId);

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    nick = cursor.getString(USER_NAME_INDEX);
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return nick;
    }

    /**
     * Returns the nickname only when the row with this id exists and its name contains the
     * condition, with the same LIKE wildcard rules as queryUsersByCondition. Otherwise it returns
     * null.
     */
    public synchronized String queryUserNickByCondition(int userId, String condition) {

        String nick = null;

        String  sql = String.format(Locale.US, "select * from %s where %s = %d and %s like ?",
                            TABLE_NAME, USER_ID, userId, USER_NAME);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + condition + "%"});

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    nick = cursor.getString(USER_NAME_INDEX);
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return nick;
    }

    /**
     * count(*) always yields one row, so the result is true exactly when the count is above zero.
     * A failed query returns false, which the sync methods take as "insert this id".
     */
    public synchronized boolean existInUser(int userId) {
        boolean ret = false;

        String  sql = String.format(Locale.US, "select count(*) from %s where %s = %d",
                TABLE_NAME, USER_ID, userId);

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) > 0) ret = true;
                    else ret = false;
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return ret;
    }

    /**
     * Returns the stored phone number, or null when the id has no row.
     */
    public synchronized String queryUserPhoneNumber(int userId) {
        String nick = null;

        String sql = String.format(Locale.US, "select * from %s where %s = %d",
                    TABLE_NAME, USER_ID, userId);

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    nick = cursor.getString(CELL_PHONE_INDEX);
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return nick;
    }


}
