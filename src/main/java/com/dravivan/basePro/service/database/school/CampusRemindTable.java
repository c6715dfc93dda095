package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableNameImpl;
import com.dravivan.basePro.service.entity.school.RemindEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 校园提醒表
 */

public class CampusRemindTable extends TableNameImpl {
    private static CampusRemindTable instance = null;
    /**
     * Rows have no primary key, so identical reminders inserted twice are both kept and both
     * returned.
     */
    static final String TABLE_NAME = "TB_CampusRemind_Table";

    private static final String SCHOOL_ID = "SCHOOL_ID";
    private static final String CLASS_ID = "CLASS_ID";
    private static final String USER_ID = "USER_ID";
    private static final String TYPE = "TYPE";
    private static final String TIMESTAMP = "TIMESTAMP";
    private static final String READ_STATUS = "READ_STATUS";
    private static final String PHONE = "PHONE";

    /**
     * Read positions rely on "select *" returning columns in creation order; PHONE is last so
     * tables that gained it through ALTER TABLE keep the same order.
     */
    private static final int SCHOOL_ID_INDEX = 0;
    private static final int CLASS_ID_INDEX = 1;
    private static final int USER_ID_INDEX = 2;
    private static final int TYPE_ID_INDEX = 3;
    private static final int TIMESTAMP_INDEX = 4;
    private static final int READ_STATUS_INDEX = 5;
    private static final int PHONE_INDEX = 6;

    private CampusRemindTable() {
        super();
    }

    public static synchronized CampusRemindTable getInstance() {
        if (instance == null) {
            instance = new CampusRemindTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The seven columns must stay in the order of the *_INDEX constants, because queries read
        // by position and not by name.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s LONG,%s INTEGER DEFAULT 0,%s TEXT)",
                TABLE_NAME, SCHOOL_ID, CLASS_ID, USER_ID, TYPE, TIMESTAMP, READ_STATUS, PHONE);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
        if (!DatabaseManager.fieldExist(db, TABLE_NAME, PHONE)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT",
                    TABLE_NAME, PHONE);
            db.execSQL(sql);
        }
    }

    /**
     * 插入推送提醒
     */
    public synchronized void insertPushRemind(RemindEntity remind) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // READ_STATUS is left out, so every new reminder takes the column default 0 and counts as
        // unread.
        String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s, %s, %s,%s,%s) " +
                        "values (?,?,?,?,?,?)",
                TABLE_NAME, SCHOOL_ID, CLASS_ID, USER_ID, TYPE, TIMESTAMP, PHONE);
        db.execSQL(sql, new Object[]
                {
                        remind.getSchoolId(),
                        remind.getClassId(),
                        remind.getUserId(),
                        remind.getType(),
                        remind.getTimeStamp(),
                        remind.getPhone()
                });
    }

    /**
     * 查询推送提醒
     */
    public synchronized List<RemindEntity> queryPushReminds() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s asc",
                TABLE_NAME, TIMESTAMP);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            List<RemindEntity> list = null;
            try {
                list = new ArrayList<>();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    RemindEntity entity = new RemindEntity();
                    entity.setSchoolId(cursor.getString(SCHOOL_ID_INDEX));
                    entity.setClassId(cursor.getString(CLASS_ID_INDEX));
                    entity.setUserId(cursor.getInt(USER_ID_INDEX));
                    entity.setType(cursor.getInt(TYPE_ID_INDEX));
                    entity.setTimeStamp(cursor.getLong(TIMESTAMP_INDEX));
                    entity.setPhone(cursor.getString(PHONE_INDEX));
                    list.add(entity);
                }
                return list;
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 查询
     */
    public synchronized RemindEntity queryLastPushRemind() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                TABLE_NAME, TIMESTAMP);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    RemindEntity entity = new RemindEntity();
                    entity.setSchoolId(cursor.getString(SCHOOL_ID_INDEX));
                    entity.setClassId(cursor.getString(CLASS_ID_INDEX));
                    entity.setUserId(cursor.getInt(USER_ID_INDEX));
                    entity.setType(cursor.getInt(TYPE_ID_INDEX));
                    entity.setTimeStamp(cursor.getLong(TIMESTAMP_INDEX));
                    entity.setPhone(cursor.getString(PHONE_INDEX));
                    return entity;
                }
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 查询未读数量
     */
    public synchronized int queryUnReadCount() {
        int ret = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select count(%s) from %s where %s=%d",
                USER_ID, TABLE_NAME, READ_STATUS, 0);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(0);
                }
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * 更新成已读
     */
    public synchronized void updateStatusRead() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s=%d",
                TABLE_NAME, READ_STATUS, 1);
        db.execSQL(sql);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * 清除
     */
    public synchronized void clear() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format("delete from %s",
                TABLE_NAME);
        db.execSQL(sql);
    }

}
