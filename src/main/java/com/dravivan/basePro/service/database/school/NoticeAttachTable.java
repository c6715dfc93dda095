/*
 * Keeps attachment rows for notices in an SQLite table reached through DatabaseManager, each row
 * tied to a notice id. insertAttachs replaces a notice's whole set by calling delAttach and then
 * inserting, all in one transaction. queryAttachs appends the stored set to a caller's list, and
 * updateTable adds the width and height columns to tables made before those columns existed.
 * Public operations are synchronized on the single instance from getInstance.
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
 * 通知附件表
 */
public class NoticeAttachTable implements TableProtocol {

    static final String TABLE_NAME = "NoticeAttachTable" ;

    static final String NOTICE_ATTACH_ID                  = "NOTICE_ATTACH_ID";
    /**
     * Each *_INDEX is the column's position in the CREATE statement, and queryAttachs reads select
     * * results by these numbers.
     */
    static final int NOTICE_ATTACH_ID_INDEX               = 0;
    static final String NOTICE_ATTACH_NOTICE_ID		               = "NOTICE_ATTACH_NOTICE_ID";
    static final int NOTICE_ATTACH_NOTICE_ID_INDEX                 = 1;
    static final String NOTICE_ATTACH_FILE_ID                   = "ATTACH_FILE_ID";
    static final int NOTICE_ATTACH_FILE_ID_INDEX                     = 2;
    static final String NOTICE_ATTACH_FILE_TYPE               = "ATTACH_FILE_TYPE";
    static final int NOTICE_ATTACH_FILE_TYPE_INDEX   = 3;
    static final String NOTICE_ATTACH_FILE_DURATION                    = "ATTACH_FILE_DURATION";
    static final int NOTICE_ATTACH_FILE_DURATION_INDEX                 = 4;
    static final String NOTICE_ATTACH_FILE_NAME = "ATTACH_FILE_NAME" ;
    static final int NOTICE_ATTACH_FILE_NAME_INDEX = 5 ;
    static final String NOTICE_ATTACH_FILE_W            = "ATT_W";
    static final int NOTICE_ATTACH_FILE_W_INDEX         = 6;
    static final String NOTICE_ATTACH_FILE_H            = "ATT_H";
    static final int NOTICE_ATTACH_FILE_H_INDEX         = 7;

    private static NoticeAttachTable instance;

    private NoticeAttachTable(){

    }

    public static synchronized NoticeAttachTable getInstance(){

        if(instance == null){
            instance = new NoticeAttachTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The row id is an autoincrement primary key that inserts leave for SQLite to fill; file
        // id and file type must not be null. The numbered comments give each column's position.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER, %s TEXT,%s INTEGER,%s INTEGER)",
                TABLE_NAME,
                NOTICE_ATTACH_ID,//0
                NOTICE_ATTACH_NOTICE_ID,    //1
                NOTICE_ATTACH_FILE_ID,  //2
                NOTICE_ATTACH_FILE_TYPE,   //3
                NOTICE_ATTACH_FILE_DURATION,  //4
                NOTICE_ATTACH_FILE_NAME,	//5
                NOTICE_ATTACH_FILE_W,//6
                NOTICE_ATTACH_FILE_H//7
        );
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
        // ALTER TABLE appends at the end, so the positions 6 and 7 that queryAttachs reads hold as
        // long as the existing table has the first six columns in order. A table just made by
        // createTable already has both columns and is not altered.
        if (!DatabaseManager.fieldExist(db, TABLE_NAME, NOTICE_ATTACH_FILE_W)) {
            String sql = String.format("alter table %s add %s integer", TABLE_NAME, NOTICE_ATTACH_FILE_W);
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db, TABLE_NAME, NOTICE_ATTACH_FILE_H)) {
            String sql = String.format("alter table %s add %s integer", TABLE_NAME, NOTICE_ATTACH_FILE_H);
            db.execSQL(sql);
        }

    }

    public synchronized void insertAttachs(String noticeId, List<FileParam> fileParams){
        // Null or empty input returns before anything is deleted, so the notice's stored
        // attachments stay.
        if(fileParams == null || fileParams.isEmpty()){
            return ;
        }

        SQLiteDatabase sqliteDatabase = null ;
        sqliteDatabase = DatabaseManager.getInstance().getDatabase() ;
        sqliteDatabase.beginTransaction();
        try {
            // The delete runs inside the transaction, so a failed insert rolls it back too.
            // delAttach locks the same monitor this method already holds, and Java lets a thread
            // re-enter it.
            delAttach(noticeId);
            // The id column is left out so SQLite assigns it. All seven values are bound as
            // strings; for 3 the text "3" is stored, converted by the integer columns' type.
            String sql = String.format(Locale.getDefault(), "insert into %s(%s, %s, %s, %s, %s,%s,%s) values (?, ?, ?, ?, ?,?,?)",
                    TABLE_NAME,
                    NOTICE_ATTACH_NOTICE_ID,
                    NOTICE_ATTACH_FILE_ID,
                    NOTICE_ATTACH_FILE_TYPE,
                    NOTICE_ATTACH_FILE_DURATION,
                    NOTICE_ATTACH_FILE_NAME,
                    NOTICE_ATTACH_FILE_W,
                    NOTICE_ATTACH_FILE_H);

            for(int i = 0 ; i< fileParams.size(); i++){
                FileParam fileAttachment = fileParams.get(i);
                sqliteDatabase.execSQL(sql, new String[]{noticeId,
                fileAttachment.getFileId(),
                String.valueOf(fileAttachment.getFileType()),
                String.valueOf(fileAttachment.getDuration()),

                fileAttachment.getFileName(),
                String.valueOf(fileAttachment.getPicW()),
                String.valueOf(fileAttachment.getPicH())});
            }
            sqliteDatabase.setTransactionSuccessful();
        } finally {
            sqliteDatabase.endTransaction();
        }

    }

    public synchronized void queryAttachs(String noticeId, List<FileParam> fileAttachments){
        // Appends to the list without clearing it and never reads the row id. An exception is
        // printed and the cursor is still closed, leaving whatever rows were added before it.
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME,
                NOTICE_ATTACH_NOTICE_ID);
        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{String.valueOf(noticeId)});
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    do{
                        FileParam fileAttachment = new FileParam();
                        fileAttachment.setFileId(cursor.getString(NOTICE_ATTACH_FILE_ID_INDEX));
                        fileAttachment.setFileType(cursor.getInt(NOTICE_ATTACH_FILE_TYPE_INDEX));
                        fileAttachment.setDuration(cursor.getInt(NOTICE_ATTACH_FILE_DURATION_INDEX));
                        fileAttachment.setFileName(cursor.getString(NOTICE_ATTACH_FILE_NAME_INDEX));
                        fileAttachment.setPicW(cursor.getInt(NOTICE_ATTACH_FILE_W_INDEX));
                        fileAttachment.setPicH(cursor.getInt(NOTICE_ATTACH_FILE_H_INDEX));
                        fileAttachments.add(fileAttachment);

                    }while(cursor.moveToNext());
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally{
                if(cursor != null){
                    cursor.close();
                }

            }
        }
    }


    public synchronized void delAttach(String noticeId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME,
                NOTICE_ATTACH_NOTICE_ID);
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        // String.valueOf turns a null id into the text "null", which the delete then matches.
        sqliteDatabase.execSQL(sql, new Object[]{String.valueOf(noticeId)});
    }
}
