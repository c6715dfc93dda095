/*
 * Keeps one login record per login id in the separate record database: the user id, the login time
 * and an auto-login flag. insert replaces any earlier row for the same login id inside one
 * transaction and then releases the record database. queryLatestUserId returns the record with the
 * largest timestamp, and queryLastUserId looks up the user id for one login id.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.entity.LoginRecord;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;

import java.util.Locale;

public class LoginRecordTable implements TableProtocol {

    private static final String TAG = LoginRecordTable.class.getSimpleName();

    private static LoginRecordTable instance;

    static final String TABLE_NAME = "TB_LoginRecordTable";

    private static final String LOGIN_ID = "LOGIN_ID";

    private static final String USER_ID = "USER_ID";

    private static final String LOGIN_TIMESTAMP = "LOGIN_TIMESTAMP";

    /**
     * Column positions follow the CREATE TABLE order: LOGIN_ID 0, USER_ID 1, LOGIN_TIMESTAMP 2,
     * AUTO_LOGIN 3.
     */
    private static final int USER_ID_INDEX = 1;

    private static final String AUTO_LOGIN = "AUTO_LOGIN";

    private static final int AUTO_LOGIN_INDEX = 3;

    private LoginRecordTable() {
    }

    public static synchronized LoginRecordTable getInstance() {
        if (instance == null) {
            instance = new LoginRecordTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s INTEGER NOT NULL, %s TEXT NOT NULL,%s int)",
                TABLE_NAME, LOGIN_ID, USER_ID, LOGIN_TIMESTAMP, AUTO_LOGIN);

        LogUtil.printInfo(getClass().getName(), sql);

        database.execSQL(sql);
    }

    /**
     * Creates the table if it is missing, then adds AUTO_LOGIN to an existing table that lacks it.
     * ALTER appends the column last, so it still sits at AUTO_LOGIN_INDEX 3.
     */
    @Override
    public void updateTable(SQLiteDatabase database) {
        createTable(database);
        if (!DatabaseManager.fieldExist(database, TABLE_NAME, AUTO_LOGIN)) {
            String sql = String.format(Locale.getDefault(), "alter table %s add %s int ", TABLE_NAME, AUTO_LOGIN);
            database.execSQL(sql);
        }
    }

    public void insert(String loginId, int userId, boolean autoLogin) {


        LogUtil.d(TAG, "insert loginId" + loginId + " userId =" + userId + DateUtil.formatYMDHMA(DateUtil.currentTime()), true);

        SQLiteDatabase database = DatabaseManager.getInstance().getRecordDatabase();

        try {

            database.beginTransaction();


            // Deleting first and then inserting in the same transaction keeps at most one row per
            // loginId, carrying the newest timestamp.
            delete(database,loginId);

            // The positional VALUES list relies on the column order from createTable.
            String sql = String.format(Locale.getDefault(), "insert into %s values (?, ?, ?,?)",
                    TABLE_NAME);

            // The boolean is stored as 1 for true and 0 for false, and queryLatestUserId reads it
            // back with == 1.
            int autoLoginVal = !autoLogin ? 0 : 1;
            database.execSQL(sql, new Object[]{loginId, String.valueOf(userId), String.valueOf(DateUtil.currentTime()), autoLoginVal});
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
        // Reached only when the try block finishes without throwing.
        DatabaseManager.getInstance().releaseRecordDatabase();

    }

    private void delete(SQLiteDatabase database ,String loginId) {
        String sql = String.format(Locale.getDefault(), "delete from  %s where %s = ?",
                TABLE_NAME, LOGIN_ID);
        database.execSQL(sql, new String[]{loginId});
    }


    /**
     * Takes the first row of the descending LOGIN_TIMESTAMP order. If the table is empty, the new
     * LoginRecord is returned with its default values.
     */
    public LoginRecord queryLatestUserId() {


        LoginRecord loginRecord = new LoginRecord();

        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                TABLE_NAME, LOGIN_TIMESTAMP);
        Cursor cursor = DatabaseManager.getInstance().getRecordDatabase()
                .rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                loginRecord.setId(cursor.getInt(USER_ID_INDEX));
                // The id comes from the USER_ID column and the user name from the LOGIN_ID column.
                loginRecord.setUserName(cursor.getString(cursor.getColumnIndex(LOGIN_ID)));
                loginRecord.setAutoLogin(cursor.getInt(AUTO_LOGIN_INDEX) == 1);
            }
            cursor.close();
        }

        return loginRecord;
    }

    public int queryLastUserId(String loginId) {

        // -1 is returned when no row matches loginId or the cursor is null.
        int userId = -1;

        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                TABLE_NAME, LOGIN_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getRecordDatabase();

        Cursor cursor = database.rawQuery(sql, new String[]{loginId});

        if (null != cursor) {

            if (cursor.moveToFirst()) {
                userId = cursor.getInt(USER_ID_INDEX);
            }

            cursor.close();
        }

        return userId;
    }


}
