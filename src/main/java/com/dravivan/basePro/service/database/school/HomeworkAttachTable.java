/*
 * Stores the file attachments of a notice in HomeworkAttachTable, one row per file with its id,
 * type, duration and name, keyed by the notice id. insertAttachs replaces a notice's set by
 * calling delAttach and then inserting each file. queryAttachs rebuilds FileParam objects into a
 * caller's list, and hasAttachs only checks whether any row exists. The data methods are
 * synchronized on the single instance, so a replace through insertAttachs cannot interleave with a
 * read or delete made through this object; the nested call to delAttach works because Java locks
 * are reentrant.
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

public class HomeworkAttachTable implements TableProtocol {
    static final String TABLE_NAME = "HomeworkAttachTable";

    static final String HOMEWORK_ATTACH_ID = "HOMEWORK_ATTACH_ID";
    static final int HOMEWORK_ATTACH_ID_INDEX = 0;

    static final String HOMEWORK_ATTACH_NOTICE_ID = "HOMEWORK_ATTACH_NOTICE_ID";
    static final int HOMEWORK_ATTACH_NOTICE_ID_INDEX = 1;

    static final String HOMEWORK_ATTACH_FILE_ID = "HOMEWORK_ATTACH_FILE_ID";

    /**
     * The index constants are package-visible like the column names. They must match the column
     * order in createTable, since queryAttachs reads select * by position.
     */
    static final int HOMEWORK_ATTACH_FILE_ID_INDEX = 2;

    static final String HOMEWORK_ATTACH_FILE_TYPE = "HOMEWORK_ATTACH_FILE_TYPE";
    static final int HOMEWORK_ATTACH_FILE_TYPE_INDEX = 3;

    static final String HOMEWORK_ATTACH_FILE_DURATION = "HOMEWORK_ATTACH_FILE_DURATION";
    static final int HOMEWORK_ATTACH_FILE_DURATION_INDEX = 4;

    static final String HOMEWORK_ATTACH_FILE_NAME = "HOMEWORK_ATTACH_FILE_NAME";
    static final int HOMEWORK_ATTACH_FILE_NAME_INDEX = 5;


    private HomeworkAttachTable() {}

    private static HomeworkAttachTable instance = null;

    public static synchronized HomeworkAttachTable getInstance() {
        if (instance == null) {
            instance = new HomeworkAttachTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The notice id column has no NOT NULL, while file id and file type do. Inserting a null
        // file id fails that constraint, and execSQL throws.
        String sql = String.format(Locale.getDefault(),
            "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s TEXT NOT "
                + "NULL, %s INTEGER NOT NULL, %s INTEGER, %s TEXT)", TABLE_NAME, HOMEWORK_ATTACH_ID,
                HOMEWORK_ATTACH_NOTICE_ID, HOMEWORK_ATTACH_FILE_ID, HOMEWORK_ATTACH_FILE_TYPE,
                HOMEWORK_ATTACH_FILE_DURATION, HOMEWORK_ATTACH_FILE_NAME);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    public synchronized void insertAttachs(String noticeId,List<FileParam> fileParams){
        // A null or empty list returns before delAttach, so it leaves a notice's stored
        // attachments untouched rather than clearing them.
        if(null == fileParams || fileParams.isEmpty()){
            return;
        }
        delAttach(noticeId);
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s(%s, %s, %s, %s, %s) "
                        + "values (?, ?, ?, ?, ?)", TABLE_NAME,HOMEWORK_ATTACH_NOTICE_ID,
                HOMEWORK_ATTACH_FILE_ID,HOMEWORK_ATTACH_FILE_TYPE,
                HOMEWORK_ATTACH_FILE_DURATION,HOMEWORK_ATTACH_FILE_NAME);

        // Each file is a separate execSQL with no surrounding transaction. If an exception occurs
        // midway, the rows inserted earlier in this call stay, and the old rows are already
        // deleted.
        for(int i = 0;i<fileParams.size();i++){
            FileParam fileParam = fileParams.get(i);
            // Type and duration are turned into strings for binding. The INTEGER affinity of those
            // columns stores numeric strings as integers, which queryAttachs reads with getInt.
            sqLiteDatabase.execSQL(sql,new String[]{noticeId,fileParam.getFileId(),
                    String.valueOf(fileParam.getFileType()),
                    String.valueOf(fileParam.getDuration()),fileParam.getFileName()});
        }
    }

    /**
     * Appends to the given list without clearing it. The notice id column is not copied back into
     * each FileParam.
     */
    public synchronized  void queryAttachs(String noticeId, List<FileParam> fileParams){
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(),"select * from %s where %s = ?",
                TABLE_NAME,HOMEWORK_ATTACH_NOTICE_ID);

        Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(noticeId)});
        if(null != cursor){
            try {
                if (cursor.moveToFirst()){
                    do{
                        FileParam fileParam = new FileParam();
                        fileParam.setFileId(cursor.getString(HOMEWORK_ATTACH_FILE_ID_INDEX));
                        fileParam.setFileType(cursor.getInt(HOMEWORK_ATTACH_FILE_TYPE_INDEX));
                        fileParam.setDuration(cursor.getInt(HOMEWORK_ATTACH_FILE_DURATION_INDEX));
                        fileParam.setFileName(cursor.getString(HOMEWORK_ATTACH_FILE_NAME_INDEX));
                        fileParams.add(fileParam);
                    }while (cursor.moveToNext());
                }
            } finally {
                // The finally block closes the cursor even when a getter throws partway through
                // the loop.
                if ((null != cursor)) {
                    cursor.close();
                }
            }

        }
    }

    public synchronized  void delAttach(String noticeId){
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?",
                TABLE_NAME,HOMEWORK_ATTACH_NOTICE_ID);
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(noticeId)});
    }

    public synchronized  boolean hasAttachs(String noticeId){
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?",HOMEWORK_ATTACH_NOTICE_ID,TABLE_NAME,
                HOMEWORK_ATTACH_NOTICE_ID);
        Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(noticeId)});
        if(null != cursor){
            try {
                // One row is enough to answer, so the query selects a single column and stops at
                // the first row. Returning inside the try still runs the finally block and closes
                // the cursor.
                if (cursor.moveToFirst()){
                    return true;
                }
            }finally {
                if ((null != cursor)) {
                    cursor.close();
                }
            }

        }
        return false;
    }
}
