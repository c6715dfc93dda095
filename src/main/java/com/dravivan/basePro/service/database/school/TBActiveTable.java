/*
 * Stores full activity records in a SQLite table keyed by activity id and reads them back as
 * ActiveEntity objects, some of them completed with data from TBActiveDetailTable. Access goes
 * through a lazily created singleton whose data methods are synchronized and use the shared
 * database from DatabaseManager. Inserting runs a delete and an insert in one transaction, so an
 * activity id is replaced rather than duplicated. Reads skip any row whose name is empty, and the
 * two row converters differ only in which TBActiveDetailTable method completes the entity.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableNameImpl;
import com.dravivan.basePro.service.entity.school.ActiveEntity;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class TBActiveTable extends TableNameImpl {
    static final String TABLE_NAME = "tb_actives_table";
    private static TBActiveTable instance = null;

    /**
     *活动id
     */
    private static final String ACTIVE_ID = "ACTIVE_ID";
    /**
     * The *_INDEX values follow the column order in createTable, which the select * queries rely
     * on; reordering columns there means renumbering these.
     */
    private static final int ACTIVE_ID_INDEX = 0;
    /**
     *活动学校id
     */
    private static final String ACTIVE_SCHOOL_ID = "ACTIVE_SCHOOL_ID";
    private static final int ACTIVE_SCHOOL_ID_INDEX = 1;
    /**
     *班级id
     */
    private static final String ACTIVE_CLASS_ID = "ACTIVE_CLASS_ID";
    private static final int ACTIVE_CLASS_ID_INDEX = 2;
    /**
     *活动名称
     */
    private static final String ACTIVE_NAME = "ACTIVE_NAME";
    private static final int ACTIVE_NAME_INDEX = 3;
    /**
     *活动发布时间
     */
    private static final String ACTIVE_PUB_TIME = "ACTIVE_PUB_TIME";
    private static final int ACTIVE_PUB_TIME_INDEX = 4;
    /**
     * 活动文字内容
     */
    private static final String ACTIVE_WORD_CONTENT = "ACTIVE_WORD_CONTENT";
   private  static final int ACTIVE_WORD_CONTENT_INDEX = 5;
    /**
     * 接收者Id
     */
     static final String RECEIVER_ID = "RECEIVER_ID";
     static final int RECEIVER_ID_INDEX = 6;

    private TBActiveTable() {
    }

    public synchronized static TBActiveTable getInstance() {
        if (null == instance)
            instance = new TBActiveTable();

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // ACTIVE_ID is the primary key, so inserting an id that already exists fails unless the
        // old row is removed first, which insertAtive does.
        final String createSql = String
                .format(Locale.getDefault(),
                        "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s LONG, %s TEXT, %s INTEGER)",
                        TABLE_NAME,
                        ACTIVE_ID,
                        ACTIVE_SCHOOL_ID,
                        ACTIVE_CLASS_ID,
                        ACTIVE_NAME,
                        ACTIVE_PUB_TIME,
                        ACTIVE_WORD_CONTENT,
                       RECEIVER_ID);
        LogUtil.printInfo(getClass().getName(), createSql);
        db.execSQL(createSql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creates this table if it is absent, then drops a separate table named TB_Active_Table;
        // that name differs from TABLE_NAME by more than letter case, so the table just created is
        // not touched.
        createTable(db);
        final String dropSql = "DROP TABLE IF EXISTS TB_Active_Table";
        db.execSQL(dropSql);
    }

    public synchronized void insertAtive(final ActiveEntity activeEntity) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            // The delete and insert commit together: if the insert throws, endTransaction in the
            // finally block rolls back the delete too, because setTransactionSuccessful was never
            // reached, and the exception still reaches the caller.
            database.beginTransaction();
            deleteSchool(database, activeEntity.getActiveId());
            String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s, %s, %s,%s,%s,%s) values (?,?,?, ?,?,?,?)",
                    TABLE_NAME, ACTIVE_ID,
                    ACTIVE_SCHOOL_ID, ACTIVE_CLASS_ID, ACTIVE_PUB_TIME,RECEIVER_ID,ACTIVE_NAME,ACTIVE_WORD_CONTENT);
            // Values follow the column list of the insert statement, not the table's column order,
            // so the two must change together.
            Object[] objs = new Object[]{
                    activeEntity.getActiveId(), activeEntity.getSchoolId(),
                    activeEntity.getClassId(),activeEntity.getPubTime(),
                    activeEntity.getReceiverId(),activeEntity.getActiveName(),activeEntity.getWordContent()
            };
            database.execSQL(sql, objs);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Appends to the caller's list rather than returning one, newest publish time first, skipping
     * rows with an empty name. If reading fails part way, rows already added stay in the list and
     * the error is only printed.
     */
    public synchronized void queryActives(List<ActiveEntity> notices, int userId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc", TABLE_NAME, ACTIVE_PUB_TIME);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    if(haveData(cursor)){
                        ActiveEntity active = conventActiveObtainFirstAttach(cursor);
                        notices.add(active);
                    }

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Reads one activity by id from this table alone, without calling TBActiveDetailTable; returns
     * null when the id is missing, its name is empty or reading fails.
     */
    public synchronized ActiveEntity queryActByIdNotDetail(final String actId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME, ACTIVE_ID);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(actId)});
        ActiveEntity active = null;
        try {
            if (null != cursor && cursor.moveToFirst()) {
                if (haveData(cursor)) {
                    active = new ActiveEntity();
                    active.setActiveId(cursor.getString(ACTIVE_ID_INDEX));
                    active.setSchoolId(cursor.getString(ACTIVE_SCHOOL_ID_INDEX));
                    active.setClassId(cursor.getString(ACTIVE_CLASS_ID_INDEX));
                    active.setActiveName(cursor.getString(ACTIVE_NAME_INDEX));
                    active.setWordContent(cursor.getString(ACTIVE_WORD_CONTENT_INDEX));
                    active.setPubTime(cursor.getLong(ACTIVE_PUB_TIME_INDEX));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return active;
    }

    /**
     * 查询活动
     */
    public synchronized ActiveEntity queryActById(final String actId) {
        // ACTIVE_ID is the primary key, so the query yields at most one row; the loop takes the
        // first row that has a name and completes it through conventActiveData, leaving null
        // otherwise.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME, ACTIVE_ID);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(actId)});
        ActiveEntity active = null;
        try {
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    if (haveData(cursor)) {
                        active = conventActiveData(cursor);
                        break;
                    }

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return active;
    }

    /**
     * 判断活动名称是否非空
     */
    private boolean haveData(Cursor cursor) {
        // TextUtils.isEmpty counts both a NULL column and an empty string as no data, so such rows
        // are left out of every query result in this table.
        String strName = cursor.getString(ACTIVE_NAME_INDEX);
        if (TextUtils.isEmpty(strName)) {
            return false;
        }
        return true;
    }

    /**
     * Runs on the database passed in, so inside insertAtive it is part of that method's open
     * transaction.
     */
    private synchronized void deleteSchool(SQLiteDatabase database, String actId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME, ACTIVE_ID);
        database.execSQL(sql, new Object[]{String.valueOf(actId)});

    }


    /**
     * Fills the same columns as conventActiveObtainFirstAttach, then hands the entity to
     * TBActiveDetailTable.queryActiveDetail; queryActById uses this converter, queryActives the
     * other.
     */
    private ActiveEntity conventActiveData(Cursor cursor) {
        ActiveEntity notice = new ActiveEntity();
        notice.setActiveId(cursor.getString(ACTIVE_ID_INDEX));
        notice.setSchoolId(cursor.getString(ACTIVE_SCHOOL_ID_INDEX));
        notice.setClassId(cursor.getString(ACTIVE_CLASS_ID_INDEX));
        notice.setActiveName(cursor.getString(ACTIVE_NAME_INDEX));
        notice.setWordContent(cursor.getString(ACTIVE_WORD_CONTENT_INDEX));
        notice.setPubTime(cursor.getLong(ACTIVE_PUB_TIME_INDEX));
        TBActiveDetailTable.getInstance().queryActiveDetail(notice);
        return notice;

    }
    private ActiveEntity conventActiveObtainFirstAttach(Cursor cursor) {
        ActiveEntity notice = new ActiveEntity();
        notice.setActiveId(cursor.getString(ACTIVE_ID_INDEX));
        notice.setSchoolId(cursor.getString(ACTIVE_SCHOOL_ID_INDEX));
        notice.setClassId(cursor.getString(ACTIVE_CLASS_ID_INDEX));
        notice.setActiveName(cursor.getString(ACTIVE_NAME_INDEX));
        notice.setWordContent(cursor.getString(ACTIVE_WORD_CONTENT_INDEX));
        notice.setPubTime(cursor.getLong(ACTIVE_PUB_TIME_INDEX));
        TBActiveDetailTable.getInstance().conventActiveObtainFirstAttach(notice);
        return notice;

    }

    /**
     * 查询最大活动发布时间
     */
    public synchronized long queryMaxHomeworkTimestemp() {
        // Stays 0 when no row can be read or the query fails; max() is an aggregate, so the loop
        // below reads a single row.
        long time = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select max(%s) from %s", ACTIVE_PUB_TIME, TABLE_NAME);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    time = cursor.getLong(0);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return time;
    }

}
