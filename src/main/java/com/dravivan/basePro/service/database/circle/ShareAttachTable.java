/*
 * Stores the attachments of each share in a SQLite table, one row per file keyed by the share id,
 * and maps rows to and from FileParam objects. A single lazily created instance owns the table:
 * createTable builds it, updateTable brings an older table up to the current columns, and the
 * insert, query, update and delete methods fetch the database from DatabaseManager on each call.
 * Reads that build a full FileParam go through updateData, which reads columns by position, so the
 * column order fixed in createTable and updateTable must match the index constants. Writing a
 * share's attachments replaces any earlier set for that share.
 */
package com.dravivan.basePro.service.database.circle;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class ShareAttachTable implements TableProtocol {

    private static final String SHARE_ATTACH_ID = "ATTACH_ID";
    public static final String SHARE_SHARE_ID = "SHARE_ID";
    private static final String SHARE_ATTACH_FILE_ID = "ATTACH_FILE_ID";
    public static final String SHARE_ATTACH_FILE_TYPE = "ATTACH_FILE_TYPE";
    private static final String SHARE_ATTACH_FILE_DURATION = "ATTACH_FILE_DURATION";
    static final String ACTIVE_ATTACH_FILE_NAME = "ACTIVE_ATTACH_FILE_NAME";
    static final String FILE_UPDATE_STATUS = "FILE_UPDATE_STATUS";
    static final String PIC_W = "PIcW";
    static final String PIC_H = "picH";

    /**
     * Positions in a select * row: ATTACH_ID is 0 and SHARE_ID 1, then file id, type and duration
     * at 2 to 4, file name 5, upload status 6, picture width 7 and height 8. They also hold for
     * older tables because updateTable appends the later columns in this same order.
     */
    static final int ACTIVE_ATTACH_FILE_NAME_INDEX = 5;
    static final int FILE_UPDATE_STATUS_INDEX = 6;
    static final int PIC_W_INDEX = 7;
    static final int FPIC_H_INDEX = 8;

    private static final int SHARE_ATTACH_FILE_ID_INDEX = 2;
    private static final int SHARE_ATTACH_FILE_TYPE_INDEX = 3;
    private static final int SHARE_ATTACH_FILE_DURATION_INDEX = 4;


    static final String TABLE_NAME_ATTACH = "TB_SHARE_ATTACH_TABLE";

    private static ShareAttachTable instance;

    private ShareAttachTable() {
    }

    /**
     * Creates the single instance on first call; synchronized so two first callers cannot build
     * two instances.
     */
    public static synchronized ShareAttachTable getInstance() {
        if (instance == null) {
            instance = new ShareAttachTable();
        }
        return instance;
    }

    /**
     * The column order in this statement fixes the index constants above. IF NOT EXISTS lets
     * updateTable call this on a table that already exists.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        // the upload status column defaults to 10
        String createSql = String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER, %s TEXT,%s text,%s INTEGER default %d, %s INTEGER default 0, %s INTEGER default 0)",
                TABLE_NAME_ATTACH, SHARE_ATTACH_ID, SHARE_SHARE_ID, SHARE_ATTACH_FILE_ID, SHARE_ATTACH_FILE_TYPE, SHARE_ATTACH_FILE_DURATION,ACTIVE_ATTACH_FILE_NAME,FILE_UPDATE_STATUS, 10,PIC_W,PIC_H);
        LogUtil.printInfo(getClass().getName(), createSql);
        db.execSQL(createSql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Builds the full table on a database that never had it; an existing table is left as is
        // and only gains the missing columns below.
        createTable(db);
        // Each column is added only when fieldExist reports it absent, so running the upgrade
        // twice does no harm. The four checks must stay in this order so the appended columns land
        // at positions 5 to 8.
        if(!DatabaseManager.fieldExist(db,TABLE_NAME_ATTACH,ACTIVE_ATTACH_FILE_NAME)){
            String addFieldSql = String.format(Locale.getDefault(),"ALTER TABLE %s ADD %s TEXT",TABLE_NAME_ATTACH,ACTIVE_ATTACH_FILE_NAME);
            db.execSQL(addFieldSql);
        }
        if(!DatabaseManager.fieldExist(db,TABLE_NAME_ATTACH,FILE_UPDATE_STATUS)){
            String addFieldSql = String.format(Locale.US,"ALTER TABLE %s ADD %s INTEGER DEFAULT %d",TABLE_NAME_ATTACH,FILE_UPDATE_STATUS,10);
            db.execSQL(addFieldSql);
        }

        if(!DatabaseManager.fieldExist(db,TABLE_NAME_ATTACH,PIC_W)){
            String addFieldSql = String.format(Locale.getDefault(),"ALTER TABLE %s ADD %s INTEGER DEFAULT 0",TABLE_NAME_ATTACH,PIC_W);
            db.execSQL(addFieldSql);
        }
        if(!DatabaseManager.fieldExist(db,TABLE_NAME_ATTACH,PIC_H)){
            String addFieldSql = String.format(Locale.getDefault(),"ALTER TABLE %s ADD %s INTEGER DEFAULT 0",TABLE_NAME_ATTACH,PIC_H);
            db.execSQL(addFieldSql);
        }
    }

    /**
     * Replaces the attachments of one share: old rows for shareId are removed first, then one row
     * per FileParam is inserted in list order, each with the same upload status. An empty list
     * just clears the share. The file type is bound as a string, and SQLite's INTEGER affinity
     * stores a numeric string such as "3" as the integer 3.
     */
    public synchronized void insertAttachs(String shareId, List<FileParam> fileParams, int attUploadStatus) {
        // Calling another synchronized method here is fine because the lock on this object is
        // reentrant.
        delAttachByShareId(shareId);
        String insertSql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?, ?, ?, ?,?,?,?,?)", TABLE_NAME_ATTACH, SHARE_SHARE_ID, SHARE_ATTACH_FILE_ID, SHARE_ATTACH_FILE_TYPE,SHARE_ATTACH_FILE_DURATION,ACTIVE_ATTACH_FILE_NAME,PIC_W,PIC_H,FILE_UPDATE_STATUS);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), insertSql);
        int count = fileParams.size();
        for (int i = 0; i < count; i++) {
            FileParam fileParam = fileParams.get(i);
            database.execSQL(insertSql, new Object[]{shareId, fileParam.getFileId(), String.valueOf(fileParam.getFileType()),String.valueOf(fileParam.getDuration()),fileParam.getFileName(),fileParam.getPicW(),fileParam.getPicH(),attUploadStatus});
        }

    }


    /**
     * Appends to attachs each row of the share in cursor order, built by updateData. A failure
     * while reading is printed and the list keeps the rows added so far. String.valueOf turns a
     * null shareId into the text "null", which matches only rows stored with that text.
     */
    public synchronized void queryAttachs(String shareId, List<FileParam> attachs, boolean needTxtAtt) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME_ATTACH, SHARE_SHARE_ID);
        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(shareId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FileParam attach = new FileParam();
                        updateData(attach, cursor);
                        // text attachments (type 7) are only returned when requested
                        if (attach.getFileType() != FileType.TYPE_WORD || needTxtAtt) {
                            attachs.add(attach);
                        }
                    } while (cursor.moveToNext());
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

    /**
     * Appends every attachment row of every share with no type filter; errors are handled as in
     * queryAttachs.
     */
    public synchronized void queryAllAttachs(List<FileParam> attachs) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s",TABLE_NAME_ATTACH);
        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FileParam attach = new FileParam();
                        updateData(attach, cursor);
                        attachs.add(attach);
                    } while (cursor.moveToNext());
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

    /**
     * Appends rows of one share with the given type, filling only id, type and duration, and stops
     * once the list reaches limit. The size check counts entries already in attachs: with 2
     * entries passed in and limit 3, one matching row makes it return true. Returns false when the
     * rows run out first or reading fails; the finally block also closes the cursor on the early
     * return.
     */
    public synchronized boolean queryTypeAttachs(String shareId, List<FileParam> attachs, int limit, int fileType) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // fileType is written into the SQL text itself, with Locale.US so the number is formatted
        // with ASCII digits.
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s=%d", TABLE_NAME_ATTACH, SHARE_SHARE_ID, SHARE_ATTACH_FILE_TYPE,fileType);
        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(shareId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FileParam attach = new FileParam();
                        attach.setFileId(cursor.getString(SHARE_ATTACH_FILE_ID_INDEX));
                        attach.setFileType(cursor.getInt(SHARE_ATTACH_FILE_TYPE_INDEX));
                        attach.setDuration(cursor.getInt(SHARE_ATTACH_FILE_DURATION_INDEX));
                        attachs.add(attach);
                        if (attachs.size() >= limit) {
                            return true;
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Removes all attachment rows of one share; insertAttachs relies on this to replace a share's
     * set.
     */
    public synchronized void delAttachByShareId(String shareId) {
        String delSql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME_ATTACH, SHARE_SHARE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), delSql);
        database.execSQL(delSql, new Object[]{String.valueOf(shareId)});
    }

    /**
     * Empties the table for all shares at once.
     */
    public synchronized void delAttachByShares() {
        String delSql = String.format(Locale.getDefault(), "delete from %s", TABLE_NAME_ATTACH);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), delSql);
        database.execSQL(delSql);
    }

    /**
     * Every row whose stored file name equals fileName gets fileId as its file id and newName as
     * its file name; rows are matched by name, not by id.
     */
    public void updateAttachByName(String fileId, String newName,String fileName) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"update %s set %s=?,%s=? where %s = ?",TABLE_NAME_ATTACH,SHARE_ATTACH_FILE_ID,ACTIVE_ATTACH_FILE_NAME,ACTIVE_ATTACH_FILE_NAME);
        database.execSQL(sql, new Object[]{String.valueOf(fileId), String.valueOf(newName), String.valueOf(fileName)});
    }

    /**
     * Returns the attachment whose file id equals fileId, or null when there is none. If several
     * rows match, each is read in turn and the last one the cursor returns wins.
     */
    public FileParam queryAttachById(String fileId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME_ATTACH, SHARE_ATTACH_FILE_ID);
        LogUtil.d(getClass().getName(),sql);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(fileId)});
        FileParam attach = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    attach = new FileParam();
                    updateData(attach, cursor);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return attach;
    }

    /**
     * Fills a FileParam from the current cursor row by column position, so the cursor must come
     * from a select * on this table.
     */
    private void updateData(FileParam attach, Cursor cursor) {
        attach.setFileId(cursor.getString(SHARE_ATTACH_FILE_ID_INDEX));
        attach.setFileType(cursor.getInt(SHARE_ATTACH_FILE_TYPE_INDEX));
        attach.setDuration(cursor.getInt(SHARE_ATTACH_FILE_DURATION_INDEX));
        attach.setFileName(cursor.getString(ACTIVE_ATTACH_FILE_NAME_INDEX));
        attach.setPicW(cursor.getInt(PIC_W_INDEX));
        attach.setPicH(cursor.getInt(FPIC_H_INDEX));
        attach.setUpStatus(cursor.getInt(FILE_UPDATE_STATUS_INDEX));
    }


    /**
     * Sets the upload status of every row with this file id; the status number is written into the
     * SQL text with Locale.US.
     */
    public void updateAttachStausById(String fileId, int uploadOK) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,"update %s set %s=%d where %s = ?",TABLE_NAME_ATTACH,FILE_UPDATE_STATUS,uploadOK,SHARE_ATTACH_FILE_ID);
        database.execSQL(sql, new Object[]{String.valueOf(fileId)});
    }

    /**
     * Returns the share id of the row with this file id, the last one if several match, or an
     * empty string when none does.
     */
    public String queryActiveId(String fileId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"select %s from %s where %s = ?",SHARE_SHARE_ID,TABLE_NAME_ATTACH,SHARE_ATTACH_FILE_ID);
        LogUtil.d(getClass().getName(),sql);
        Cursor cursor = database.rawQuery(sql,new String[]{String.valueOf(fileId)});
        String id = "";
        if (cursor != null) {
            if(cursor.moveToFirst()){
                do {
                    id = cursor.getString(0);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Moves every attachment row from share id to newID; rows already under newID are left
     * untouched.
     */
    public void updateEntryId(String id, String newID) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"update %s set %s=? where %s = ?",TABLE_NAME_ATTACH,SHARE_SHARE_ID,SHARE_SHARE_ID);
        database.execSQL(sql, new Object[]{String.valueOf(newID), String.valueOf(id)});
    }
}
