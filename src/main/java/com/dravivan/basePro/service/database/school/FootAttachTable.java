/*
 * Stores the attachments of each notice in SQLite, one row per file with its id, type, duration
 * and name, linked by ACTIVE_ID and given an autoincrement ACTIVE_ATTACH_ID. The class is used
 * through one lazily created instance. insertAttachs replaces a notice's whole attachment set by
 * calling delAttach and then inserting each entry, queryAttachs appends the stored entries of a
 * notice to the caller's list, and delAttach removes them. Reads map select * columns by position,
 * so the index constants follow the column order in createTable.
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

/**
 * 公告附件主表
 */
public class FootAttachTable implements TableProtocol {
    static final String TABLE_NAME = "TB_Foot_attach_table";

    static final String ACTIVE_ATTACH_ID = "ACTIVE_ATTACH_ID";  //附件主键
    static final String ACTIVE_ID = "ACTIVE_ID";  //公告主键索引
    static final String ACTIVE_ATTACH_FILE_ID = "ACTIVE_ATTACH_FILE_ID"; // 附件文件id
    static final String ACTIVE_ATTACH_FILE_TYPE = "ACTIVE_ATTACH_FILE_TYPE";//附件文件类型
    static final String ACTIVE_ATTACH_FILE_DURATION = "ACTIVE_ATTACH_FILE_DURATION";//附件文件时长
    static final String ACTIVE_ATTACH_FILE_NAME = "ACTIVE_ATTACH_FILE_NAME";//附件文件名称

    /**
     * Positions in a select * row, matching the column order in createTable; reordering either
     * side breaks queryAttachs.
     */
    static final int ACTIVE_ATTACH_ID_INDEX = 0; //角标
    static final int ACTIVE_ATTACH_NOTICE_ID_INDEX = 1;
    static final int ACTIVE_ATTACH_FILE_ID_INDEX = 2;
    static final int ACTIVE_ATTACH_FILE_TYPE_INDEX = 3;
    static final int ACTIVE_ATTACH_FILE_DURATION_INDEX = 4;
    static final int ACTIVE_ATTACH_FILE_NAME_INDEX = 5;

    private static FootAttachTable instance;

    private FootAttachTable() {
    }

    public static synchronized FootAttachTable getInstance() {
        if (instance == null) {
            instance = new FootAttachTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {

        String createSql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s text, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER, %s TEXT)",
                TABLE_NAME, ACTIVE_ATTACH_ID, ACTIVE_ID, ACTIVE_ATTACH_FILE_ID,
                ACTIVE_ATTACH_FILE_TYPE, ACTIVE_ATTACH_FILE_DURATION, ACTIVE_ATTACH_FILE_NAME);

        LogUtil.printInfo(getClass().getName(), createSql);
        db.execSQL(createSql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only creates a missing table; an existing one keeps its columns.
        createTable(db);
    }


    /**
     * A null list returns before delAttach, so existing attachments of the notice stay in
     * place. Any other list, including an empty one, replaces them all.
     */
    public void insertAttachs(String activeId, List<FileParam> attachs) {
        if (attachs == null) {
            return;
        }
        delAttach(activeId);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s(%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)",
                TABLE_NAME, ACTIVE_ID, ACTIVE_ATTACH_FILE_ID, ACTIVE_ATTACH_FILE_TYPE,
                ACTIVE_ATTACH_FILE_DURATION, ACTIVE_ATTACH_FILE_NAME);
        String[] objects;
        FileParam attachEntity;
        // Inserts run one by one without a transaction, so a failure partway leaves the old
        // attachments deleted and only the earlier entries of this list stored.
        for (int i = 0; i < attachs.size(); i++) {
            attachEntity = attachs.get(i);
            objects = new String[5];
            objects[0] = activeId;
            // A null file id violates the NOT NULL constraint on its column and makes this insert
            // throw.
            objects[1] = attachEntity.getFileId();
            // Type and duration are bound as text; the INTEGER affinity of their columns makes
            // SQLite store numeric strings as integers again, which queryAttachs reads back with
            // getInt.
            objects[2] = String.valueOf(attachEntity.getFileType());
            objects[3] = String.valueOf(attachEntity.getDuration());
            objects[4] = attachEntity.getFileName();

            database.execSQL(sql, objects);
        }
    }

    public void queryAttachs(String activeId, List<FileParam> attachs) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                TABLE_NAME, ACTIVE_ID);

        LogUtil.printInfo(getClass().getName(), sql);
        // String.valueOf turns a null activeId into the text "null", which is then matched
        // literally.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(activeId)});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                FileParam param;

                do {
                    // Each row becomes a new FileParam appended without clearing the list; the
                    // attachment key and notice id columns are not copied.
                    param = new FileParam();
                    param.setFileId(cursor.getString(ACTIVE_ATTACH_FILE_ID_INDEX));
                    param.setFileType(cursor.getInt(ACTIVE_ATTACH_FILE_TYPE_INDEX));
                    param.setDuration(cursor.getInt(ACTIVE_ATTACH_FILE_DURATION_INDEX));
                    param.setFileName(cursor.getString(ACTIVE_ATTACH_FILE_NAME_INDEX));
                    attachs.add(param);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    public void delAttach(String activeId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                TABLE_NAME, ACTIVE_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        // Deletes every attachment row of the notice; insertAttachs calls this before it writes
        // the new set.
        database.execSQL(sql, new Object[]{activeId});
    }
}
