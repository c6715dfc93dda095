/*
 * Stores the attachment files of a participation record in one SQLite table, one row per file
 * keyed by the participation id. insertAttachs replaces the whole set for an id by deleting before
 * inserting. Partake_Table also calls delAttach when it removes a record. queryAttachs and
 * queryFirstAttach read rows back into FileParam objects by fixed column position, so the *_INDEX
 * constants must match the column order in createTable.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class PartakeAttachTable implements TableProtocol {

    final static String TABLE_NAME = "TB_Partake_Attach_table";

    private static PartakeAttachTable instance;

    //通告参与附件id
    final static String PARTAKE_ATTACH_ID = "PARTAKE_ATTACH_ID";
    /**
     * Each *_INDEX is the column's position in createTable, which is also its position in a select
     * * result; reordering columns there without updating these breaks every read.
     */
    final static int PARTAKE_ATTACH_ID_INDEX = 0;

    //通告参与id
    final static String PARTAKE_ID = "PARTAKE_ID";
    final static int PARTAKE_ATTACH_NOTICE_ID_INDEX = 1;

    //文件id
    final static String PARTAKE_ATTACH_FILE_ID = "PARTAKE_ATTACH_FILE_ID";
    final static int PARTAKE_ATTACH_FILE_ID_INDEX = 2;

    //文件类型
    final static String PARTAKE_ATTACH_FILE_TYPE = "PARTAKE_ATTACH_FILE_TYPE";
    final static int PARTAKE_ATTACH_FILE_TYPE_INDEX = 3;

    //语音时长
    final static String PARTAKE_ATTACH_FILE_DURATION = "PARTAKE_ATTACH_FILE_DURATION";
    final static int PARTAKE_ATTACH_FILE_DURATION_INDEX = 4;

    //文件名
    final static String PARTAKE_ATTACH_FILE_NAME = "PARTAKE_ATTACH_FILE_NAME";
    final static int PARTAKE_ATTACH_FILE_NAME_INDEX = 5;

    private PartakeAttachTable() {

    }

    /**
     * Lazy singleton; the class lock makes concurrent first calls still create one instance.
     */
    public static synchronized PartakeAttachTable getInstance() {
        if (null == instance) {
            instance = new PartakeAttachTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // FILE_ID and FILE_TYPE are NOT NULL, so a FileParam with a null file id makes the insert
        // throw. The AUTOINCREMENT id is never written or read by this class.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER, %s TEXT)",
                TABLE_NAME, PARTAKE_ATTACH_ID, PARTAKE_ID,
                PARTAKE_ATTACH_FILE_ID, PARTAKE_ATTACH_FILE_TYPE, PARTAKE_ATTACH_FILE_DURATION, PARTAKE_ATTACH_FILE_NAME);
        LogUtil.printInfo(this.getClass().getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so this adds the table
        // when missing but never changes the columns of one already there.
        createTable(database);
    }

    /**
     * <p>添加通告参与附件表</p>
     *
     * @param database
     * @param noticeParticipateId
     * @param medias
     */
    protected void insertAttachs(SQLiteDatabase database, String noticeParticipateId, List<FileParam> medias) {
        // A null or empty list returns before the delete, so existing attachments for this id are
        // kept, not cleared.
        if (null == medias || medias.isEmpty()) {
            return;
        }
        // Deleting first makes a repeated call replace the set instead of adding duplicates; no
        // transaction is opened here, so atomicity depends on the caller's.
        delAttach(database, noticeParticipateId);
        String sql = String.format(Locale.getDefault(), "insert into %s(" +
                        "%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)",
                TABLE_NAME, PARTAKE_ID, PARTAKE_ATTACH_FILE_ID, PARTAKE_ATTACH_FILE_TYPE, PARTAKE_ATTACH_FILE_DURATION, PARTAKE_ATTACH_FILE_NAME);

        for (int i = 0; i < medias.size(); i++) {
            FileParam media = medias.get(i);
            // Example: a list of 3 files gives 3 rows sharing one PARTAKE_ID, with type and
            // duration passed as text.
            database.execSQL(sql, new String[]{noticeParticipateId, media.getFileId(), String.valueOf(media.getFileType()), String.valueOf(media.getDuration()), media.getFileName()});
        }
    }

    /**
     * Appends one FileParam per matching row without clearing the caller's list; with no ORDER BY,
     * row order is whatever SQLite returns.
     */
    protected void queryAttachs(String noticeParticipateId, List<FileParam> medias) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s " +
                        "= ?",
                TABLE_NAME, PARTAKE_ID);
        LogUtil.printInfo(this.getClass().getName(), sql);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(noticeParticipateId)});
        if (null != cursor) {
            if (cursor.moveToFirst()) {

                do {
                    FileParam param = new FileParam();
                    param.setFileId(cursor.getString(PARTAKE_ATTACH_FILE_ID_INDEX));
                    param.setFileType(cursor.getInt(PARTAKE_ATTACH_FILE_TYPE_INDEX));
                    param.setDuration(cursor.getInt(PARTAKE_ATTACH_FILE_DURATION_INDEX));
                    param.setFileName(cursor.getString(PARTAKE_ATTACH_FILE_NAME_INDEX));
                    medias.add(param);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Adds at most one FileParam, from whichever matching row SQLite returns first; exceptions are
     * printed and swallowed, leaving the list unchanged, and the cursor is closed in finally
     * either way.
     */
    protected void queryFirstAttach(String noticeParticipateId, List<FileParam> medias) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s " +
                        "= ?",
                TABLE_NAME, PARTAKE_ID);
        LogUtil.printInfo(this.getClass().getName(), sql);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(noticeParticipateId)});
        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    FileParam param = new FileParam();
                    param.setFileId(cursor.getString(PARTAKE_ATTACH_FILE_ID_INDEX));
                    param.setFileType(cursor.getInt(PARTAKE_ATTACH_FILE_TYPE_INDEX));
                    param.setDuration(cursor.getInt(PARTAKE_ATTACH_FILE_DURATION_INDEX));
                    param.setFileName(cursor.getString(PARTAKE_ATTACH_FILE_NAME_INDEX));
                    medias.add(param);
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

    protected void delAttach(SQLiteDatabase database, String noticeParticipateId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                TABLE_NAME, PARTAKE_ID);
        LogUtil.printInfo(this.getClass().getName(), sql);
        // Runs on the database passed in, so it joins any transaction the caller holds.
        database.execSQL(sql, new Object[]{noticeParticipateId});
    }
}
