/*
 * Stores campus notices in the SQLite table TB_CAMPUS_NOTICE_LIST through one shared instance,
 * with each row keyed by notice id and tagged with an integer type. Writers replace a notice by
 * deleting its id and then inserting it again. Readers select rows by type or by id and rebuild
 * CampusEntity objects by reading the columns by position. createTable must have run on the
 * database that DatabaseManager returns before the other methods use the table, and the index
 * constants must stay in step with the column order declared there.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.CampusEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 校园表
 */

public class CampusTable implements TableProtocol {

    private static final String TAG = CampusTable.class.getSimpleName();

    private static CampusTable instance = null;
    static final String TABLE_NAME = "TB_CAMPUS_NOTICE_LIST";

    private static final String NOTICE_ID = "NOTICE_ID";
    private static final String SCHOOLID_ID = "SCHOOLID_ID";
    private static final String NOTICE_TITLE = "NOTICE_TITLE";
    private static final String LOGO = "LOGO";
    private static final String URL = "url";
    private static final String TYPE = "type";
    private static final String PUB_TIME = "PUB_TIME";
    private static final String PICW = "picW";
    private static final String PICH = "pich";

    /**
     * These positions follow the column order in createTable, because the queries use select * and
     * setEntryData reads by index; reordering or inserting a column in the create statement means
     * shifting these values.
     */
    private static final int NOTICE_ID_INDEX = 0;
    private static final int SCHOOLID_ID_INDEX = 1;
    private static final int NOTICE_TITLE_INDEX = 2;
    private static final int LOGO_INDEX = 3;
    private static final int URL_INDEX = 4;
    private static final int TYPE_INDEX = 5;
    private static final int PUB_TIME_INDEX = 6;
    private static final int PICW_INDEX = 7;
    private static final int PICH_INDEX = 8;

    private CampusTable() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances; the instance holds no per-row state.
     */
    public static synchronized CampusTable getInstance() {
        if (instance == null) {
            instance = new CampusTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT PRIMARY KEY, %s TEXT," +
                        "%s TEXT,%s TEXT,%s TEXT ,%s INTEGER,%s TEXT ,%s INTEGER ,%s INTEGER)",
                TABLE_NAME, NOTICE_ID, SCHOOLID_ID, NOTICE_TITLE, LOGO, URL, TYPE, PUB_TIME, PICW, PICH);
        LogUtil.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Only repeats the IF NOT EXISTS create, so an existing table keeps its current columns;
     * adding a column would need its own ALTER statement here.
     */
    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * 删除实体
     */
    public void deleteEntitys(int queryType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Locale.US keeps the %d digits in ASCII so SQLite can parse the number; every row whose
        // type equals queryType is removed, and if none match nothing is deleted.
        String sql = String.format(Locale.US, "delete from %s where %s= %d",
                TABLE_NAME, TYPE, queryType);
        db.execSQL(sql);
    }

    /**
     * 插入多个实体
     */
    public void insertEntrys(List<CampusEntity> users) {
        // Null or empty input returns before any transaction is opened.
        if (users == null || users.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // batch back; insertEntry fetches its database from DatabaseManager again, so the
        // transaction only covers the inserts when that call returns this same handle.
        try {
            db.beginTransaction();
            for (int i = 0; i < users.size(); i++) {
                insertEntry(users.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 插入单个实体
     */
    public void insertEntry(CampusEntity user) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Deleting any row with the same notice id first stops the primary key from rejecting a
        // refreshed notice, so the call acts as an upsert.
        String sql2 = String.format("delete from %s where %s=?",
                TABLE_NAME, NOTICE_ID);
        db.execSQL(sql2, new Object[]{user.getNoticeId()});
        String sql = String.format(Locale.getDefault(), "insert into %s (%s, %s,%s,%s," +
                        "%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?)",
                TABLE_NAME, SCHOOLID_ID, NOTICE_ID, NOTICE_TITLE, LOGO, URL, TYPE, PUB_TIME, PICW, PICH);
        // Values are bound in the order of the insert column list, which starts with school id and
        // then notice id, not in table order.
        Object[] objs = {user.getSchoolId(), user.getNoticeId(), user.getNoticeTitle(),
                user.getLogo(), user.getUrl(), user.getType(), user.getPubTime(),
                user.getPicW(), user.getPicH()};
        db.execSQL(sql, objs);
    }

    /**
     * 查询实体s
     */
    public List<CampusEntity> queryEntrys(int queryType) {
        LogUtil.d(TAG, "queryStUser Enter");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select * from %s where %s = %d",
                TABLE_NAME, TYPE, queryType);
        Cursor cursor = db.rawQuery(sql, null);
        List<CampusEntity> list = new ArrayList<>();
        if (cursor != null) {
            try {
                // Visits rows 0 to getCount()-1; when nothing matches, the result is an empty
                // list, never null.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    CampusEntity ret = new CampusEntity();
                    setEntryData(ret, cursor);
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

    /**
     * Reads by positional index, so the caller must pass a cursor from select * on this table that
     * is positioned on a row.
     */
    private void setEntryData(CampusEntity ret, Cursor cursor) {
        ret.setLogo(cursor.getString(LOGO_INDEX));
        ret.setNoticeId(cursor.getString(NOTICE_ID_INDEX));
        ret.setNoticeTitle(cursor.getString(NOTICE_TITLE_INDEX));
        ret.setSchoolId(cursor.getString(SCHOOLID_ID_INDEX));
        ret.setType(cursor.getInt(TYPE_INDEX));
        ret.setUrl(cursor.getString(URL_INDEX));
        ret.setPubTime(cursor.getLong(PUB_TIME_INDEX));
        ret.setPicW(cursor.getInt(PICW_INDEX));
        ret.setPicH(cursor.getInt(PICH_INDEX));
    }

    /**
     * 查询实体
     */
    public CampusEntity queryEntry(int noticeId) {
        LogUtil.d(TAG, "queryStUser Enter");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The integer id is written into the SQL as decimal text; only the first returned row is
        // used, and null is returned when no row matches.
        String sql = String.format(Locale.US, "select * from %s where %s = %d",
                TABLE_NAME, NOTICE_ID, noticeId);
        Cursor cursor = db.rawQuery(sql, null);
        CampusEntity ret = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ret = new CampusEntity();
                    setEntryData(ret, cursor);
                    LogUtil.d(TAG, "queryEntry 111");
                    return ret;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        LogUtil.d(TAG, "queryEntry Leave");
        return ret;
    }

    /**
     * 获取最大的pubtime
     */
    public long getMaxTime(int queryType){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Sorting by publish time descending puts the newest row first; for example, pub times
        // 100, 300 and 200 of the given type yield 300, and a type with no rows yields 0.
        String sql = String.format(Locale.US, "select * from %s where %s= %d order by %s desc",
                TABLE_NAME, TYPE, queryType, PUB_TIME);
        long time = 0;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    time = cursor.getLong(PUB_TIME_INDEX);
                    LogUtil.d(TAG, "queryEntry 111");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        LogUtil.d(TAG, "queryEntry Leave");
        return time;
    }
}
