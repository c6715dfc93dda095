/*
 * Stores the file attachments of milestone records in SQLite, with one row per file keyed by the
 * milestone's ACTIVE_ID. insertAttachs replaces a milestone's attachment set: it deletes the
 * existing rows, then inserts one row per FileParam. queryAttachs reads the rows back into a list
 * the caller passes in. Each method fetches the database from DatabaseManager on every call, so
 * the lazily created singleton is the only state kept here. createTable must have run before any
 * other method touches the table.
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
 * 里程碑附件表
 */
public class MileAttachTable implements TableProtocol {


    static final String TABLE_NAME = "TB_Mileattach_table";
    /**
     * Cursor positions for select *, which returns columns in the order createTable declares them:
     * ACTIVE_ATTACH_ID 0, ACTIVE_ID 1, file id 2, type 3, duration 4, name 5. Reordering the
     * columns means changing these constants too.
     */
    static final int ACTIVE_ATTACH_ID_INDEX = 0;
    static final int ACTIVE_ATTACH_NOTICE_ID_INDEX = 1;
    private static MileAttachTable instance;

    /** 活动ID */
    static final String ACTIVE_ID = "ACTIVE_ID";

    /** 附件编号 */
    static final String ACTIVE_ATTACH_ID = "ACTIVE_ATTACH_ID";

    /** 文件编号 */
    static final String ACTIVE_ATTACH_FILE_ID = "ACTIVE_ATTACH_FILE_ID";

    static final int ACTIVE_ATTACH_FILE_ID_INDEX = 2;
    /** 文件类型 */
    static final String ACTIVE_ATTACH_FILE_TYPE = "ACTIVE_ATTACH_FILE_TYPE";

    static final int ACTIVE_ATTACH_FILE_TYPE_INDEX = 3;
    /** 文件时长 */
    static final String ACTIVE_ATTACH_FILE_DURATION = "ACTIVE_ATTACH_FILE_DURATION";

    static final int ACTIVE_ATTACH_FILE_DURATION_INDEX = 4;
    /** 文件名称 */
    static final String ACTIVE_ATTACH_FILE_NAME = "ACTIVE_ATTACH_FILE_NAME";

    static final int ACTIVE_ATTACH_FILE_NAME_INDEX = 5;

    private MileAttachTable() {

    }

    /**
     * Creates the instance lazily; synchronized so two threads calling at the same moment cannot
     * build two objects.
     */
    public synchronized static MileAttachTable getInstance() {
        if (instance == null) {
            instance = new MileAttachTable();
        }
        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase db) {
        // SQLite fills ACTIVE_ATTACH_ID as an autoincrement key, so inserts never supply it. File
        // id and type are NOT NULL, so an attachment missing either one makes its insert throw.
        final String CREATE_TABLE = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER, %s TEXT)",
                TABLE_NAME, ACTIVE_ATTACH_ID, ACTIVE_ID, ACTIVE_ATTACH_FILE_ID, ACTIVE_ATTACH_FILE_TYPE, ACTIVE_ATTACH_FILE_DURATION,ACTIVE_ATTACH_FILE_NAME);
        LogUtil.printInfo(getClass().getName(), CREATE_TABLE);
        db.execSQL(CREATE_TABLE);

    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only re-runs the IF NOT EXISTS create, so an existing table keeps its columns and rows
        // unchanged.
        createTable(db);
    }


    public void insertAttachs(String activeId,List<FileParam> attachs){
        // A null or empty list returns before the delete runs, so the milestone's stored
        // attachments are left as they were instead of being cleared.
        if (attachs==null||attachs.isEmpty()){
            return;
        }
        delAttach(activeId);
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s(%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)", TABLE_NAME, ACTIVE_ID, ACTIVE_ATTACH_FILE_ID, ACTIVE_ATTACH_FILE_TYPE, ACTIVE_ATTACH_FILE_DURATION,ACTIVE_ATTACH_FILE_NAME);
        FileParam attach;
        for (int i=0;i<attachs.size();i++){
            attach = attachs.get(i);
            // Type and duration are bound as text; the INTEGER affinity of their columns stores
            // them as numbers again.
            mDatabase.execSQL(sql, new String[]{activeId,attach.getFileId(),String.valueOf(attach.getFileType()),String.valueOf(attach.getDuration()),attach.getFileName()});
        }

    }

    public void queryAttachs(String activeId,List<FileParam> attachs){
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?", TABLE_NAME, ACTIVE_ID);
        LogUtil.printInfo(getClass().getName(),sql);
        // Rows are appended to the caller's list without clearing it first. attachs must therefore
        // be non-null, and it may already hold entries; if no row matches, the list is unchanged.
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(activeId)});
        if (cursor!=null){
            if (cursor.moveToFirst()){
                do{
                    FileParam file = new FileParam();
                    file.setFileId(cursor.getString(ACTIVE_ATTACH_FILE_ID_INDEX));
                    file.setFileType(cursor.getInt(ACTIVE_ATTACH_FILE_TYPE_INDEX));
                    file.setDuration(cursor.getInt(ACTIVE_ATTACH_FILE_DURATION_INDEX));
                    file.setFileName(cursor.getString(ACTIVE_ATTACH_FILE_NAME_INDEX));
                    attachs.add(file);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    public void delAttach(String activeId){
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",TABLE_NAME, ACTIVE_ID);
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(),sql);
        // Removes every attachment row that belongs to this milestone id.
        mDatabase.execSQL(sql, new Object[]{String.valueOf(activeId)});
    }


}
