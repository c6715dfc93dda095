/*
 * Keeps a local SQLite record of pushed activities, each with a read flag, so the app can list
 * them, fetch the newest one and count the unread ones. The table is reached through one lazily
 * created singleton whose data methods are synchronized, so calls on it run one at a time. Each
 * data method gets the shared database from DatabaseManager, so createTable must already have run
 * on that database. Inserting an activity replaces any row with the same id and leaves it unread,
 * updateStatusRead flags every row as read, and clear empties the table.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableNameImpl;
import com.dravivan.basePro.service.entity.school.ActiveEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 已推送活动表
 */
public class TBActivePushTable extends TableNameImpl {
    static final String TABLE_NAME = "tb_activepush_table";

    private static TBActivePushTable instance = null;


    /**
     * 活动id
     */
    private static final String ACTIVE_ID = "ACTIVE_ID";
    /**
     * Each *_INDEX is the column's position in the CREATE TABLE statement; the queries use select
     * *, so these positions hold only while the column order in createTable stays the same.
     */
    private static final int ACTIVE_ID_INDEX = 0;

    /**
     * 活动名称
     */
    private static final String ACTIVE_NAME = "ACTIVE_NAME";
    private static final int ACTIVE_NAME_INDEX = 1;
    /**
     * 活动所属学校ID
     */
    private static final String ACTIVE_SCHOOL_ID = "ACTIVE_SCHOOL_ID";
    private static final int ACTIVE_SCHOOL_ID_INDEX = 2;
    /**
     * 活动所属班级ID
     */
    private static final String ACTIVE_CLASS_ID = "ACTIVE_CLASS_ID";
    private static final int ACTIVE_CLASS_ID_INDEX = 3;

    /**
     * 活动时间
     */
    private static final String ACTIVE_PUB_TIME = "ACTIVE_PUB_TIME";
    private static final int ACTIVE_PUB_TIME_INDEX = 4;
    /**
     * 是否已读
     */
    private static final String READ_STATUS = "READ_STATUS";
    /**
     * Holds 0 (unread, the column default) or 1 (read, as written by updateStatusRead).
     */
    private static final int READ_STATUS_INDEX = 5;


    private TBActivePushTable() {
    }

    /**
     * Synchronized on the class so two threads calling at first use can't each create their own
     * instance.
     */
    public synchronized static TBActivePushTable getInstance() {
        if (null == instance)
            instance = new TBActivePushTable();
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes the statement do nothing on a database that already has the table,
        // so existing rows survive repeated calls.
        final String createSql = String
                .format(Locale.getDefault(),
                        "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT,%s INTEGER DEFAULT 0)",
                        TABLE_NAME,
                        ACTIVE_ID,
                        ACTIVE_NAME,
                        ACTIVE_SCHOOL_ID,
                        ACTIVE_CLASS_ID,
                        ACTIVE_PUB_TIME,
                        READ_STATUS);
        LogUtil.printInfo(getClass().getName(), createSql);
        db.execSQL(createSql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only creates the table when it is absent; an existing table keeps its columns and rows.
        createTable(db);
    }


    /**
     * 插入活动
     */
    public synchronized void insertPushActive(final ActiveEntity active) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Removing the old row first means pushing the same activity id again leaves one row
        // rather than two, since this table has no primary key to reject a duplicate.
        String delSql = String.format(Locale.getDefault(), "delete from %s where %s=?", TABLE_NAME, ACTIVE_ID);
        database.execSQL(delSql, new Object[]{active.getActiveId()});

        // READ_STATUS is left out of the insert, so the new row takes the default 0: an activity
        // pushed again counts as unread even if its earlier row had been marked read.
        String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s, %s, %s,%s) values (?,?,?,?,?)",
                TABLE_NAME, ACTIVE_ID,
                ACTIVE_SCHOOL_ID, ACTIVE_CLASS_ID, ACTIVE_NAME, ACTIVE_PUB_TIME
        );
        database.execSQL(sql, new Object[]{active.getActiveId(), active.getSchoolId(),
                active.getClassId(), active.getActiveName(), active.getPubTime()});
    }

    /**
     * 查询已发布的活动
     */
    public synchronized List<ActiveEntity> queryPushActives() {
        // Returns all pushed activities ordered by ACTIVE_PUB_TIME ascending. An empty table gives
        // an empty list, while a null cursor or any exception while reading gives null, so callers
        // must handle both.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String querySql = String.format(Locale.getDefault(), "select * from %s order by %s asc", TABLE_NAME, ACTIVE_PUB_TIME);
        Cursor cursor = database.rawQuery(querySql, null);
        List<ActiveEntity> entities;
        try {
            if (null != cursor) {
                entities = new ArrayList<>();
                // Each row is reached by absolute position. The class name is not stored in this
                // table, so it is looked up per row through ClassTable by the row's class id.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    ActiveEntity notice = new ActiveEntity();
                    notice.setActiveId(cursor.getString(ACTIVE_ID_INDEX));
                    notice.setSchoolId(cursor.getString(ACTIVE_SCHOOL_ID_INDEX));
                    notice.setClassId(cursor.getString(ACTIVE_CLASS_ID_INDEX));
                    notice.setActiveName(cursor.getString(ACTIVE_NAME_INDEX));
                    notice.setPubTime(cursor.getLong(ACTIVE_PUB_TIME_INDEX));
                    notice.setClassName(ClassTable.getInstance().queryClasseNameById(notice.getClassId()));
                    entities.add(notice);
                }
                return entities;
            }

        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), "queryPushActives exp:", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取最后一个已发布活动
     */
    public synchronized ActiveEntity queryLastPushActive() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Descending order puts the latest publish time first, so only the first row is read; an
        // empty table returns null. Unlike queryPushActives, the class name is not filled in.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc", TABLE_NAME, ACTIVE_PUB_TIME);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (null != cursor && cursor.moveToFirst()) {
                ActiveEntity notice = new ActiveEntity();
                notice.setActiveId(cursor.getString(ACTIVE_ID_INDEX));
                notice.setSchoolId(cursor.getString(ACTIVE_SCHOOL_ID_INDEX));
                notice.setClassId(cursor.getString(ACTIVE_CLASS_ID_INDEX));
                notice.setActiveName(cursor.getString(ACTIVE_NAME_INDEX));
                notice.setPubTime(cursor.getLong(ACTIVE_PUB_TIME_INDEX));
                return notice;
            }

        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), "queryLastPushActive exp:", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Looks up one pushed activity by id and fills the same fields as queryLastPushActive; with no
     * match, or on an error, it returns null. String.valueOf turns a null id into the text "null".
     */
    public synchronized ActiveEntity queryActByIdNotDetail(final String actId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME, ACTIVE_ID);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(actId)});
        try {
            if (null != cursor && cursor.moveToFirst()) {
                ActiveEntity notice = new ActiveEntity();
                notice.setActiveId(cursor.getString(ACTIVE_ID_INDEX));
                notice.setSchoolId(cursor.getString(ACTIVE_SCHOOL_ID_INDEX));
                notice.setClassId(cursor.getString(ACTIVE_CLASS_ID_INDEX));
                notice.setActiveName(cursor.getString(ACTIVE_NAME_INDEX));
                notice.setPubTime(cursor.getLong(ACTIVE_PUB_TIME_INDEX));
                return notice;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取未读数据
     */
    public synchronized int queryUnReadCount() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The literal 0 is written in with %d, and with Locale.US, so that the digit is
        // always written in ASCII.
        String querySql = String.format(Locale.US, "select count(%s) from %s where %s=%d", ACTIVE_ID, TABLE_NAME, READ_STATUS, 0);
        Cursor cursor = database.rawQuery(querySql, null);
        // Starts at 0 so an empty result or a failed query reports no unread items;
        // count(ACTIVE_ID) also skips rows whose id is NULL.
        int count = 0;
        try {
            if (null != cursor && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), "queryUnReadCount exp:", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return count;
    }


    /**
     * 设置状态为已读
     */
    public synchronized void updateStatusRead() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // No WHERE clause: every row in the table is flagged read at once.
        String updateSql = String.format(Locale.US, "update %s set %s=%d", TABLE_NAME, READ_STATUS, 1);
        database.execSQL(updateSql);
    }

    /**
     * 清空
     */
    public synchronized void clear() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Removes all rows but keeps the table itself, so later inserts need no new createTable
        // call.
        String updateSql = String.format("delete from %s", TABLE_NAME);
        database.execSQL(updateSql);
    }
}
