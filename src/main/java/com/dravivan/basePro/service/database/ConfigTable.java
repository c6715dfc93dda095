/*
 * Keeps the signed-in account's settings and profile in a single-row SQLite table, reached through
 * a lazily created singleton. createTable fixes the column order that the positional index
 * constants depend on, because every read runs "select *" and takes the first row. updateConfig
 * inserts the row when the table is empty and otherwise overwrites it. Every other update method
 * sets one or more columns without a WHERE clause, so it changes whichever rows exist. Each method
 * asks DatabaseManager for the database on every call rather than holding it.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.entity.ConfigEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.PinyinUtil;

import java.util.Locale;

/**
 * 配置信息表操作类封装
 * <p/>
 * TABLE STRUCT
 * index        colName             type        other
 * 0         CONFIG_ID           int         primary key
 * 1         IID                 int
 * 2         LOGIN_ID            text        not null
 * 3         PASSWORD            text        not null
 * 4         REMEMBER_PWD        int         default 0, 1-yes, 0-no
 * 5         AUTO_LOGIN          int         default 0, 1-yes, 0-no
 * 6         AUTH                text
 * 7         FRIEND_TIMESTAMP    text
 * 8         NICKNAME            text
 * 9         HAS_HEAD            int
 * 10        CELL_PHONE          text
 * 11        SIGNATURE           text
 * 12        ORG_TIME            text
 * 13        INFO_BG             text
 * 14        SEX                 int
 * 15        BIRTHDAY            text
 * 16        VIP_END_TIME        text        default '0'
 * 17        EXT                 int
 * 18        VISITOR             int
 */

public class ConfigTable implements TableProtocol {

    private static final String TAG = ConfigTable.class.getSimpleName();
    /**
     * Created on the first call to getInstance, which is synchronized so two threads cannot each
     * build one.
     */
    private static ConfigTable instance;

    public static synchronized ConfigTable getInstance() {
        if (instance == null) {
            instance = new ConfigTable();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ConfigTable() {

    }

    static final String TABLE_NAME = "ConfigTable";

    /**
     * These column names are substituted into every SQL string. Renaming one only affects newly
     * created tables, because createTable leaves an existing table unchanged.
     */
    private static final String CONFIG_ID_6 = "CONFIG_ID", IID_6 = "IID", LOGIN_ID_6 = "LOGIN_ID",
            PASSWORD_6 = "PASSWORD", REMEMBER_PWD_6 = "REMEMBER_PWD", AUTO_LOGIN_6 = "AUTO_LOGIN", AUTH_6 = "AUTH", FRIEND_TIMESTAMP_6 = "FRIEND_TIMESTAMP", NICKNAME_6 = "NICKNAME",
            HAS_HEAD_6 = "HAS_HEAD", CELL_PHONE_6 = "CELL_PHONE", SIGNATURE_6 = "SIGNATURE",
            BIRTHDAY_6 = "BIRTHDAY_6", SEX_6 = "SEX", ORG_TIME = "ORG_TIME", DETAIL_INFO_BG = "INFO_BG",
            VIP_END_TIME = "VIP_END_TIME", EXT = "EXT", VISITOR = "VISITOR";

    /**
     * Zero-based positions within a "select *" row, matching the order in which createTable lists
     * the columns, from CONFIG_ID at 0 to VISITOR at 18. Inserting or moving a column in
     * createTable shifts these positions, and every getter would then read the wrong field.
     */
    private static final int IID_INDEX_6 = 1, LOGIN_ID_INDEX_6 = 2, PASSWORD_INDEX_6 = 3 ,
            REMEMBER_PWD_INDEX_6 = 4, AUTO_LOGIN_INDEX_6 = 5, AUTH_INDEX_6 = 6, FRIEND_TIMESTAMP_INDEX_6 = 7,
            NICKNAME_INDEX_6 = 8, HAS_HEAD_INDEX_6 = 9, CELL_PHONE_6_INDEX = 10, SIGNATURE_6_INDEX = 11 , EXT_INDEX = 17 ,
            ORG_TIME_INDEX = 12 , BIRTHDAY_6_INDEX = 15 , DETAIL_INFO_INDEX = 13 , VISITOR_INDEX = 18 ,
            VIP_END_TIME_INDEX = 16 , SEX_6_INDEX = 14 ;

    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes this harmless on an existing database. VIP_END_TIME defaults to the
        // text '0', and REMEMBER_PWD and AUTO_LOGIN default to 0.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s INTEGER, " +
                        "%s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, %s TEXT, " +
                        "%s TEXT, %s INTEGER, %s TEXT, %s TEXT,%s TEXT,%s TEXT, %s INTEGER, %s text, %s text DEFAULT '0',%s INTEGER,%s INTEGER)",
                TABLE_NAME, CONFIG_ID_6, IID_6, LOGIN_ID_6, PASSWORD_6,
                REMEMBER_PWD_6, AUTO_LOGIN_6, AUTH_6, FRIEND_TIMESTAMP_6, NICKNAME_6, HAS_HEAD_6,
                CELL_PHONE_6, SIGNATURE_6, ORG_TIME, DETAIL_INFO_BG, SEX_6, BIRTHDAY_6, VIP_END_TIME, EXT , VISITOR);

        LogUtil.printInfo(getClass().getName(), sql);

        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // An upgrade only reruns the create statement, so an existing table keeps its old columns
        // and data.
        createTable(db);
    }

    /**
     * 更新(插入)账号配置信息
     */
    public void updateConfig(int iid, String loginid, String password, boolean remberpwd,
                             boolean autologin, String auth,boolean isVisitor) {
        // Chooses between update and insert by counting rows: any row at all means the config row
        // already exists.
        boolean update = false;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s", TABLE_NAME);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    if (c.getInt(0) > 0) {
                        update = true;
                    }
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading the count throws.
            if (c != null)
                c.close();
        }


        if (update) {
            // There is no WHERE clause, so every row gets the new values. CONFIG_ID, ORG_TIME,
            // FRIEND_TIMESTAMP and the profile columns keep what they had.
            sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ?, %s =?, %s =?, %s =?, %s =?", TABLE_NAME,
                    IID_6, LOGIN_ID_6, PASSWORD_6, REMEMBER_PWD_6, AUTO_LOGIN_6, AUTH_6,VISITOR);

            LogUtil.d(getClass().getName(), sql);
            // Booleans are stored as 1 or 0. For example, remberpwd=true writes 1, which getConfig
            // reads back as true because it tests for == 1.
            db.execSQL(sql, new Object[]{iid, loginid, password, remberpwd ? 1 : 0,autologin ? 1 : 0, auth,isVisitor ? 1 : 0});

        } else {
            // The insert path runs only on an empty table, which is what keeps the table to one
            // row.
            sql = String.format(Locale.getDefault(), "insert into %s(%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?)", TABLE_NAME,
                    CONFIG_ID_6, IID_6, LOGIN_ID_6, PASSWORD_6, REMEMBER_PWD_6, AUTO_LOGIN_6, AUTH_6,ORG_TIME , VISITOR);

            LogUtil.d(getClass().getName(), sql);
            // iid is bound twice, as both CONFIG_ID and IID. ORG_TIME starts at 0, so
            // getOrgTimestamp reports 0 until updateOrgTimestamp is called.
            db.execSQL(sql, new Object[]{iid, iid, loginid, password, remberpwd ? 1 : 0, autologin ? 1 : 0, auth, 0 , isVisitor ? 1 : 0});
        }
    }

    public ConfigEntity getConfig() {
        final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // Stays null when the table has no row, so callers must check for null.
        ConfigEntity config = null;
        String sql = String.format(Locale.getDefault(), "select * from %s", TABLE_NAME);

        // rawQuery runs outside the try, so an exception from the query itself propagates.
        // Failures while reading columns are printed, and the partly filled entity is returned.
        Cursor c = db.rawQuery(sql, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    config = new ConfigEntity();
                    config.setIid(c.getInt(IID_INDEX_6));
                    config.setLoginId(c.getString(LOGIN_ID_INDEX_6));
                    config.setPassword(c.getString(PASSWORD_INDEX_6));
                    // Any stored value other than 1 reads as false.
                    config.setRememberPwd(c.getInt(REMEMBER_PWD_INDEX_6) == 1 ? true : false);
                    config.setAutoLogin(c.getInt(AUTO_LOGIN_INDEX_6) == 1 ? true : false);
                    config.setAuth(c.getString(AUTH_INDEX_6));
                    config.setOrgTimestamp(c.getLong(ORG_TIME_INDEX));
                    config.setVisitor(c.getInt(VISITOR_INDEX));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }

        return config;
    }

    /**
     * 更新好友同步时间戳
     *
     * @param timestamp
     */
    public void updateTimestamp(String timestamp) {
        // Like the other single-column updates, this binds the value as a parameter and touches
        // every row. On an empty table nothing is written.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?", TABLE_NAME, FRIEND_TIMESTAMP_6);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{timestamp});
    }

    /**
     * A long is bound into a TEXT column; getOrgTimestamp reads it back with getLong.
     */
    public void updateOrgTimestamp(long timestamp) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?", TABLE_NAME, ORG_TIME);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{timestamp});
    }

    public void updatePassword(String password) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?", TABLE_NAME, PASSWORD_6);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{password});
    }


    /**
     * 获取好友同步时间戳信息
     *
     * @return strTimestamp
     */
    public String getTimestamp() {
        // Returned unchanged when the database is null, the table is empty, or reading fails.
        String strTimestamp = "";
        final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (null != db) {
            Cursor cursor = null;
            try {
                String sql = String.format(Locale.getDefault(), "select * from %s", TABLE_NAME);
                cursor = db.rawQuery(sql, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        strTimestamp = cursor.getString(FRIEND_TIMESTAMP_INDEX_6);
                    }
                    // Closed and nulled here so the finally block does not close it a second time.
                    // Finally still closes it if an exception occurs before this point.
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception ex) {
                LogUtil.e(TAG, ex);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return strTimestamp;
    }

    public long getOrgTimestamp() {
        // A result of 0 covers no database, no row, and a read error alike.
        long timestamp = 0;
        final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (null == db) {
            return timestamp;
        }

        Cursor cursor = null;
        try {
            String sql = String.format(Locale.getDefault(), "select * from %s", TABLE_NAME);
            cursor = db.rawQuery(sql, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    timestamp = cursor.getLong(ORG_TIME_INDEX);
                }
                cursor.close();
            }
            // Nulled after the normal close so that finally only closes the cursor on the
            // exception path.
            cursor = null;
        } catch (Exception ex) {
            LogUtil.e(TAG, ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return timestamp;
    }

    /**
     * 获取登录用户信息
     */
    public UserEntity getUserInfo() {
        // An entity is always returned. With no row, all fields keep UserEntity's defaults rather
        // than the method returning null.
        UserEntity user = new UserEntity();

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s", TABLE_NAME);

        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            if (c.moveToFirst()) {
                user.setUserId(c.getInt(IID_INDEX_6));
                user.setUserNickName(c.getString(NICKNAME_INDEX_6));
                user.setHeadFlag(c.getInt(HAS_HEAD_INDEX_6));
                user.setCellPhone(c.getString(CELL_PHONE_6_INDEX));
                user.setSignature(c.getString(SIGNATURE_6_INDEX));
                user.setdetailBGFileId(c.getString(DETAIL_INFO_INDEX));
                user.setSexFlag(c.getInt(SEX_6_INDEX));
                user.setBirthday(c.getString(BIRTHDAY_6_INDEX));
                // VIP_END_TIME is a TEXT column defaulting to '0'. getLong reads it as a number,
                // so a fresh row gives 0.
                user.setVipEndTime(c.getLong(VIP_END_TIME_INDEX));
                user.setIsExt(c.getInt(EXT_INDEX));
                user.setVisitor(c.getInt(VISITOR_INDEX));

                // Pinyin is derived only from a non-empty nickname; for a null or empty nickname
                // the field is left untouched.
                if (!TextUtils.isEmpty(user.getUserNickName())) {
                    user.setPinyin(PinyinUtil.cn2py(user.getUserNickName()));
                }
            }
            c.close();
        }

        return user;
    }

    /**
     * 更新用户信息（昵称、头像、手机号、VIP到期时间、扩展标志）
     */
    public void updateUserInfo(String nickname, int hasHead, String cellPhone, long vipEndTime, int ext) {
        // Writes five profile columns in one statement. The bound arguments must follow the
        // placeholder order: nickname, hasHead, cellPhone, vipEndTime, ext.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ? , %s = ?, %s = ?, %s = ?",
                TABLE_NAME, NICKNAME_6, HAS_HEAD_6, CELL_PHONE_6, VIP_END_TIME, EXT);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        db.execSQL(sql, new Object[]{nickname, hasHead, cellPhone, vipEndTime, ext});
    }

    /**
     * Writes the same column that updateExtraInfo also sets, across every row.
     */
    public void updateSignature(String signature) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?", TABLE_NAME, SIGNATURE_6);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        db.execSQL(sql, new Object[]{signature});
    }

    /**
     * Sets the same column as the nickname argument of updateUserInfo; getUserInfo derives pinyin
     * from it on the next read.
     */
    public void updateUsername(String name) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?", TABLE_NAME, NICKNAME_6);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        db.execSQL(sql, new Object[]{name});
    }

    /**
     * The file id lands in INFO_BG, which getUserInfo returns as the detail background id.
     */
    public void updateDetailBG(String fileId) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?", TABLE_NAME, DETAIL_INFO_BG);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        db.execSQL(sql, new Object[]{fileId});
    }

    public void updateExtraInfo(String birthday, int sex, String signature) {
        // Arguments bind in the order birthday, sex, signature, matching the three placeholders.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ?", TABLE_NAME, BIRTHDAY_6, SEX_6, SIGNATURE_6);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        db.execSQL(sql, new Object[]{birthday, sex, signature});
    }

    public boolean isSelf(int uid) {
        // Becomes true only when at least one row's IID equals uid.
        boolean isMy = false;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // uid is formatted into the SQL with %d instead of being bound. Locale.US keeps the digits
        // ASCII whatever the device locale, so uid 42 gives "where IID = 42".
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d", TABLE_NAME, IID_6, uid);

        Cursor cursor = db.rawQuery(sql, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                isMy = cursor.getInt(0) > 0 ? true : false;
            }
            cursor.close();
        }

        return isMy;
    }

    public void updateVipTime(long endTime) {
        // Overwrites the value that updateUserInfo also writes. It is the same column with no row
        // filter.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?", TABLE_NAME, VIP_END_TIME);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.execSQL(sql, new Object[]{endTime});
    }
}
