/*
 * Stores the attachments of notes in SQLite, with one row per file keyed by the note's id in
 * ACTIVE_ID. Besides the file fields, each row holds an upload status and a picture width and
 * height. Attachments are written as a whole set per note and read back either per note or per
 * file id. They are also updated in place: the owning note id can move to a new id, a row's file
 * id and name can be replaced by matching its old name, and the status can be set by file id.
 * Every query row becomes a FileParam through updateData, which depends on the column order of
 * createTable.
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
 * 我的笔记附件表
 */
public class MyNoteAttachTable implements TableProtocol {


    static final String TABLE_NAME = "TB_MY_NOTE_ATTACH_TABLE";
    /**
     * Index constants follow the column order of createTable as select * returns it: key 0, note
     * id 1, file id 2, type 3, duration 4, name 5, status 6, width 7, height 8.
     */
    static final int ACTIVE_ATTACH_ID_INDEX = 0;
    static final int ACTIVE_ATTACH_NOTICE_ID_INDEX = 1;
    private static MyNoteAttachTable instance;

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

    static final String FILE_UPDATE_STATUS = "FILE_UPDATE_STATUS";

    static final int FILE_UPDATE_STATUS_INDEX = 6;

    static final String PIC_W = "PIcW";
    static final String PIC_H = "picH";

    static final int PIC_W_INDEX = 7;
    static final int FPIC_H_INDEX = 8;

    private MyNoteAttachTable() {

    }

    public synchronized static MyNoteAttachTable getInstance() {
        if (instance == null) {
            instance = new MyNoteAttachTable();
        }
        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase db) {
        // Locale.US keeps the %d default in ASCII digits. FILE_UPDATE_STATUS defaults to 10 and
        // the picture sizes default to 0. insertAttachs never sets the status, so each new row
        // starts at 10 until updateAttachStausById changes it.
        final String CREATE_TABLE = String.format(Locale.US,
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER, %s TEXT, %s INTEGER default %d, %s INTEGER default 0, %s INTEGER default 0)",
                TABLE_NAME, ACTIVE_ATTACH_ID, ACTIVE_ID, ACTIVE_ATTACH_FILE_ID, ACTIVE_ATTACH_FILE_TYPE, ACTIVE_ATTACH_FILE_DURATION,ACTIVE_ATTACH_FILE_NAME,FILE_UPDATE_STATUS,10,PIC_W,PIC_H);
        LogUtil.d(getClass().getName(), CREATE_TABLE);
        db.execSQL(CREATE_TABLE);

    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only re-runs the IF NOT EXISTS create, so an existing table is not changed by this call.
        createTable(db);
    }


    public void insertAttachs(String noteId,List<FileParam> attachs){
        // A null or empty list returns before the delete, so the note's stored attachments stay as
        // they were.
        if (attachs==null||attachs.isEmpty()){
            return;
        }
        delAttach(noteId);
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s(%s, %s, %s, %s, %s,%s,%s) values (?, ?, ?, ?, ?,?,?)", TABLE_NAME, ACTIVE_ID, ACTIVE_ATTACH_FILE_ID, ACTIVE_ATTACH_FILE_TYPE, ACTIVE_ATTACH_FILE_DURATION,ACTIVE_ATTACH_FILE_NAME,PIC_W,PIC_H);
        FileParam attach;
        for (int i=0;i<attachs.size();i++){
            attach = attachs.get(i);
            // Binds seven values in the order of the insert's column list: note id, file id, type,
            // duration, name, width, height. Numbers are bound as text and stored as numbers
            // through INTEGER affinity.
            mDatabase.execSQL(sql, new String[]{noteId,attach.getFileId(),String.valueOf(attach.getFileType()),String.valueOf(attach.getDuration()),attach.getFileName(),String.valueOf(attach.getPicW()),String.valueOf(attach.getPicH())});
        }

    }

    public void queryAttachs(String noteId, List<FileParam> attachs){
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?", TABLE_NAME, ACTIVE_ID);
        LogUtil.d(getClass().getName(),sql);
        // Appends to the caller's list without clearing it, so attachs must be non-null.
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(noteId)});
        if (cursor!=null){
            if (cursor.moveToFirst()){
                do{
                    FileParam file = new FileParam();
                    updateData(file,cursor);
                    attachs.add(file);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * The cursor must be positioned on a full select * row, because every value is read by its
     * fixed index.
     */
    private void updateData(FileParam attach,Cursor cursor){
        attach.setFileId(cursor.getString(ACTIVE_ATTACH_FILE_ID_INDEX));
        attach.setFileType(cursor.getInt(ACTIVE_ATTACH_FILE_TYPE_INDEX));
        attach.setDuration(cursor.getInt(ACTIVE_ATTACH_FILE_DURATION_INDEX));
        attach.setFileName(cursor.getString(ACTIVE_ATTACH_FILE_NAME_INDEX));
        attach.setPicW(cursor.getInt(PIC_W_INDEX));
        attach.setPicH(cursor.getInt(FPIC_H_INDEX));
        attach.setUpStatus(cursor.getInt(FILE_UPDATE_STATUS_INDEX));
    }

    /**
     * 删除附件
     */
    public void delAttach(String noteId){
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",TABLE_NAME, ACTIVE_ID);
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(getClass().getName(),sql);
        mDatabase.execSQL(sql, new Object[]{String.valueOf(noteId)});
    }

    /**
     * 更新ID
     */
    public void updateEntryId(String noteId,String newNoteId){
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        // Moves every attachment of noteId to newNoteId in one statement. Rows already stored
        // under newNoteId stay alongside them.
        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s = ?",TABLE_NAME, ACTIVE_ID,ACTIVE_ID);
        mDatabase.execSQL(sql, new Object[]{String.valueOf(newNoteId), String.valueOf(noteId)});
    }

    public FileParam queryAttachById(String fileId){
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?", TABLE_NAME, ACTIVE_ATTACH_FILE_ID);
        LogUtil.d(getClass().getName(),sql);
        // If several rows share the file id, each is read in turn and the last one is returned. If
        // none matches, the method returns null.
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(fileId)});
        FileParam attach = null;
        if (cursor!=null){
            if (cursor.moveToFirst()){
                do{
                    attach = new FileParam();
                    updateData(attach,cursor);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return attach;
    }

    public void updateAttachByName(String fileId,String newName,String oldName){
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        // Matches rows by their current file name, not by file id. Every row whose name equals
        // oldName, in any note, gets fileId and newName.
        String sql = String.format(Locale.getDefault(), "update %s set %s=?,%s=? where %s = ?",TABLE_NAME, ACTIVE_ATTACH_FILE_ID,ACTIVE_ATTACH_FILE_NAME,ACTIVE_ATTACH_FILE_NAME);
        mDatabase.execSQL(sql, new Object[]{String.valueOf(fileId), String.valueOf(newName), String.valueOf(oldName)});
    }

    public void updateAttachStausById(String fileId,int result){
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        // The status is written into the text with %d under Locale.US, while fileId is bound.
        // Every row with that file id is updated.
        String sql = String.format(Locale.US, "update %s set %s=%d where %s = ?",TABLE_NAME, FILE_UPDATE_STATUS,result,ACTIVE_ATTACH_FILE_ID);
        mDatabase.execSQL(sql, new Object[]{String.valueOf(fileId)});
    }

    public String queryActiveId(String fileId){
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?",ACTIVE_ID, TABLE_NAME, ACTIVE_ATTACH_FILE_ID);
        LogUtil.d(getClass().getName(),sql);
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(fileId)});
        // Starts as the empty string, which is returned when no row matches. With several matches,
        // the last row read wins.
        String strId = "";
        if (cursor!=null){
            if (cursor.moveToFirst()){
                do{
                    strId = cursor.getString(0);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return strId;
    }

    public boolean isAttachEmpty(String idNote){
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        final String SQL = String.format("select count(*) from %s where %s=?", TABLE_NAME, ACTIVE_ID);
        Cursor cursor = null;
        boolean empty = false;
        try {
            cursor = mDatabase.rawQuery(SQL, new String[]{idNote});
            // Returns true when the count is 0 or the query yields no row. It returns false only
            // when at least one attachment row carries this note id.
            if (cursor!=null&&cursor.moveToFirst()){
                if (cursor.getInt(0) <= 0){
                    empty = true;
                }
            }else {
                empty = true;
            }
        } finally {
            if (cursor!=null)
                cursor.close();
        }
        return empty;
    }


}
