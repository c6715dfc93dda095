/*
 * Keeps participation records for activities in one SQLite table and links each to its attachments
 * in PartakeAttachTable through PARTAKE_ID. insertActivePartake writes a record and its
 * attachments in one transaction after deleting any earlier copy with the same activity and
 * participation ids. The two queryActivePartake methods read rows newest first by dispose time and
 * then fetch attachments per row, the list form loading all of them and the single form only the
 * first. Rows are mapped back by column position in loadActivePartakeData.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.ActiveParticipate;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Partake_Table implements TableProtocol {


    private static final String TAG = Partake_Table.class.getSimpleName();

    private static Partake_Table instance;

    static final String TABLE_NAME = "TB_Partake_table";

    private static final String ACTIVE_ID = "ACTIVE_ID";
    /**
     * Indices 0 to 8 follow the column order of createTable, which select * returns; the insert
     * names its columns, so only reads depend on this order.
     */
    private static final int ACTIVE_ID_INDEX = 0;

    private static final String ACTIVE_NAME = "ACTIVE_NAME";
    private static final int ACTIVE_NAME_INDEX = 1;

    private static final String ACTIVE_SCHOOL_ID = "ACTIVE_SCHOOL_ID";
    private static final int ACTIVE_SCHOOL_ID_INDEX = 2;

    private static final String ACTIVE_CLASS_ID = "ACTIVE_CLASS_ID";
    private static final int ACTIVE_CLASS_ID_INDEX = 3;

    private static final String ACTIVE_WORD_CONTENT = "ACTIVE_WORD_CONTENT";
    private static final int ACTIVE_WORD_CONTENT_INDEX = 4;

    private static final String PARTAKE_ID = "PARTAKE_ID";
    private static final int PARTAKE_ID_INDEX = 5;

    private static final String PARTAKE_DISPOSE_TIME = "PARTAKE_DISPOSE_TIME";
    private static final int PARTAKE_DISPOSE_TIME_INDEX = 6;

    private static final String ACTIVE_LINK = "ACTIVE_LINK";
    private static final int ACTIVE_LINK_INDEX = 7;

    private static final String PARTAKE_USER_ID = "PARTAKE_USER_ID";
    private static final int PARTAKE_USER_ID_INDEX = 8;

    private Partake_Table() {

    }

    /**
     * Lazy singleton guarded by the class lock.
     */
    public static synchronized Partake_Table getInstance() {
        if (null == instance) {
            instance = new Partake_Table();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // All columns are TEXT with no key or constraint, so the table itself allows duplicate
        // rows; one row per activity and participation pair relies on insertActivePartake deleting
        // before it inserts.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                TABLE_NAME, ACTIVE_ID, ACTIVE_NAME,
                ACTIVE_SCHOOL_ID, ACTIVE_CLASS_ID, ACTIVE_WORD_CONTENT, PARTAKE_ID, PARTAKE_DISPOSE_TIME, ACTIVE_LINK, PARTAKE_USER_ID);
        LogUtil.printInfo(this.getClass().getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        createTable(database);
    }

    public void insertActivePartake(ActiveParticipate entity) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            // If any step below throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls back the delete, the insert and the attachments together, then the
            // exception propagates.
            database.beginTransaction();

            // Removing the matching row and its attachments first turns a repeat insert of the
            // same record into a replace.
            deletePartake(database, entity.getActiveId(),entity.getPartakeId());
            // 入库学生活动参与记录
            String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s, %s, %s,%s, %s, %s, %s,%s) values (?,?,?, ?,?,?,?, ?,?)",
                    TABLE_NAME, ACTIVE_ID, ACTIVE_SCHOOL_ID, ACTIVE_CLASS_ID, PARTAKE_DISPOSE_TIME, ACTIVE_NAME, ACTIVE_WORD_CONTENT, PARTAKE_ID, ACTIVE_LINK, PARTAKE_USER_ID);

            Object[] objs = new Object[]{entity.getActiveId(), entity.getSchoolId(), entity.getClassId(), entity.getDisposeTime(), entity.getContentName(), entity.getWordContent(),entity.getPartakeId(), entity.getLink(), entity.getUser()};
            database.execSQL(sql, objs);

            // 资源
            if (entity.getAttachs() != null)
                PartakeAttachTable.getInstance().insertAttachs(database, entity.getPartakeId(), entity.getAttachs());
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Called inside insertActivePartake's transaction; it also clears the attachments stored under
     * the participation id.
     */
    private void deletePartake(SQLiteDatabase database, String activeId,String id) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? and %s = ?", TABLE_NAME, ACTIVE_ID, PARTAKE_ID);
        LogUtil.printInfo(TAG, sql);
        database.execSQL(sql, new Object[]{activeId, id});
        PartakeAttachTable.getInstance().delAttach(database, id);
    }

    /**
     * Deletes every record of the activity from this table only; rows in PartakeAttachTable are
     * not touched.
     */
    public void deletePartake(String activeId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? ", TABLE_NAME, ACTIVE_ID, PARTAKE_ID);
        LogUtil.printInfo(TAG, sql);
        database.execSQL(sql, new Object[]{activeId});
    }

    /**
     * Appends to the caller's list without clearing it and runs one extra attachment query per
     * record. Start and end are logged with the time elapsed between the two DateUtil.currentTime
     * readings.
     */
    public void queryActivePartake(List<ActiveParticipate> entityList,String activeId) {
        long cst = DateUtil.currentTime();
        LogUtil.d(TAG, "queryActivePartake start");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? order by %s desc", TABLE_NAME, ACTIVE_ID, PARTAKE_DISPOSE_TIME );
        // String.valueOf turns a null activity id into the text "null", so the query then looks
        // for that literal text.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(activeId)});
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    ActiveParticipate entity = new ActiveParticipate();
                    //活动数据
                    loadActivePartakeData(entity, cursor);
                    // 附件
                    entity.setAttachs(new ArrayList<FileParam>());
                    PartakeAttachTable.getInstance().queryAttachs(entity.getPartakeId(), entity.getAttachs());
                    entityList.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        LogUtil.d(TAG, "queryActivePartake end size " + entityList.size() + " use " + (DateUtil.currentTime() - cst));
    }

    /**
     * Returns the record with the greatest dispose time for the activity, holding at most one
     * attachment, or null when no row matches or an exception is caught and printed; finally
     * closes the cursor even after the early return.
     */
    public ActiveParticipate queryActivePartake(String activeId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? order by %s desc", TABLE_NAME,  ACTIVE_ID, PARTAKE_DISPOSE_TIME );
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(activeId)});
        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    ActiveParticipate entity = new ActiveParticipate();
                    //活动数据
                    loadActivePartakeData(entity, cursor);
                    // 附件
                    entity.setAttachs(new ArrayList<FileParam>());
                    PartakeAttachTable.getInstance().queryFirstAttach(entity.getPartakeId(), entity.getAttachs());

                    return entity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads by position, so it must stay in step with the *_INDEX constants; the PARTAKE_ID column
     * fills both the file id and the participation id.
     */
    private void loadActivePartakeData(ActiveParticipate entity, Cursor cursor) {
        entity.setActiveId(cursor.getString(ACTIVE_ID_INDEX));
        entity.setClassId(cursor.getString(ACTIVE_CLASS_ID_INDEX));
        entity.setSchoolId(cursor.getString(ACTIVE_SCHOOL_ID_INDEX));
        entity.setWordContent(cursor.getString(ACTIVE_WORD_CONTENT_INDEX));
        entity.setContentName(cursor.getString(ACTIVE_NAME_INDEX));
        entity.setUser(cursor.getInt(PARTAKE_USER_ID_INDEX));
        entity.setDisposeTime(cursor.getLong(PARTAKE_DISPOSE_TIME_INDEX));
        entity.setFileId(cursor.getString(PARTAKE_ID_INDEX));
        entity.setLink(cursor.getString(ACTIVE_LINK_INDEX));
        entity.setPartakeId(cursor.getString(PARTAKE_ID_INDEX));
    }

}
