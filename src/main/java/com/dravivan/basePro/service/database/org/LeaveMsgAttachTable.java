/*
 * Stores file attachments for leave-message records in one SQLite table, one row per file for each
 * owner id and leave type, and rebuilds them as FileParam objects. A lazily created singleton
 * builds the table. The insert, query and delete methods use the database from DatabaseManager;
 * createTable and the two-argument delAttach use the database passed in. Rows are read by fixed
 * column position, so the index constants must follow the column order in createTable.
 * insertAttachs calls exist before each insert and skips a file already stored for the same owner
 * and leave type.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class LeaveMsgAttachTable implements TableProtocol {

    private static LeaveMsgAttachTable instance;
    static final String TABLE_NAME = "TB_LEAVE_MSG_ATTACH_TABLE";

    /**
     * Each index is the column's position in the CREATE TABLE statement: ACTIVE_ATTACH_ID 0,
     * ACTIVE_ID 1, file id 2, type 3, duration 4, name 5, FILE_UPDATE_STATUS 6, PIC_W 7, PIC_H 8,
     * LEAVE_TYPE 9. "select *" returns columns in that order.
     */
    static final String ACTIVE_ATTACH_ID = "ACTIVE_ATTACH_ID";
    static final int ACTIVE_ATTACH_ID_INDEX = 0;
    static final String ACTIVE_ID = "ACTIVE_ID";
    static final int ACTIVE_ATTACH_NOTICE_ID_INDEX = 1;
    static final String ACTIVE_ATTACH_FILE_ID = "ACTIVE_ATTACH_FILE_ID";
    static final int ACTIVE_ATTACH_FILE_ID_INDEX = 2;
    static final String ACTIVE_ATTACH_FILE_TYPE = "ACTIVE_ATTACH_FILE_TYPE";
    static final int ACTIVE_ATTACH_FILE_TYPE_INDEX = 3;
    static final String ACTIVE_ATTACH_FILE_DURATION = "ACTIVE_ATTACH_FILE_DURATION";
    static final int ACTIVE_ATTACH_FILE_DURATION_INDEX = 4;
    static final String ACTIVE_ATTACH_FILE_NAME = "ACTIVE_ATTACH_FILE_NAME";
    static final int ACTIVE_ATTACH_FILE_NAME_INDEX = 5;
    static final String FILE_UPDATE_STATUS = "FILE_UPDATE_STATUS";
    static final int FILE_UPDATE_STATUS_INDEX = 6;
    static final String PIC_W = "PIcW";
    static final int PIC_W_INDEX = 7;
    static final String PIC_H = "picH";
    static final int FPIC_H_INDEX = 8;
    static final String LEAVE_TYPE = "LEAVE_TYPE";
    static final int LEAVE_TYPE_INDEX = 9;

    private LeaveMsgAttachTable() {
    }

    /**
     * Synchronized so that threads calling this at the same time on first use share one instance.
     */
    public synchronized static LeaveMsgAttachTable getInstance() {
        if (instance == null) {
            instance = new LeaveMsgAttachTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run again on an existing table without error. FILE_UPDATE_STATUS
        // defaults to 10 because insertAttachs never sets it. Picture width and height default to
        // 0.
        String sql = String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " %s text, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER, %s TEXT, %s INTEGER default %d, %s INTEGER default 0, %s INTEGER default 0, %s TEXT)",
                TABLE_NAME,
                ACTIVE_ATTACH_ID,
                ACTIVE_ID,
                ACTIVE_ATTACH_FILE_ID,
                ACTIVE_ATTACH_FILE_TYPE,
                ACTIVE_ATTACH_FILE_DURATION,
                ACTIVE_ATTACH_FILE_NAME,
                FILE_UPDATE_STATUS, 10,
                PIC_W,
                PIC_H,
                LEAVE_TYPE
        );
        LogUtil.d(getClass().getName(), sql);
        db.execSQL(sql);

    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only creates a missing table. An existing table keeps its current columns, so a column
        // added in createTable does not reach it through this call.
        createTable(db);
    }

    public void insertAttachs(String leaveId, List<FileParam> fParams, int leaveType) {
        // A null or empty list returns before the database is opened.
        if (fParams == null || fParams.isEmpty()) return;

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Eight placeholders: the autoincrement id and FILE_UPDATE_STATUS are left out, so SQLite
        // fills in the next id and the default of 10.
        String sql = String.format(Locale.getDefault(), "insert into %s(%s, %s, %s, %s, %s,%s,%s,%s) values (?, ?, ?, ?, ?,?,?,?)",
                TABLE_NAME, ACTIVE_ID, ACTIVE_ATTACH_FILE_ID, ACTIVE_ATTACH_FILE_TYPE,
                ACTIVE_ATTACH_FILE_DURATION, ACTIVE_ATTACH_FILE_NAME, PIC_W, PIC_H, LEAVE_TYPE);
        for (int i = 0; i < fParams.size(); i++) {
            FileParam fp = fParams.get(i);
            // exist runs one count query per file. If the list holds the same file id twice, the
            // second copy is found after the first is inserted and is skipped. Numeric values are
            // passed as strings; SQLite converts them through the INTEGER affinity of their
            // columns.
            if (!exist(leaveId, leaveType, fp.getFileId())) {
                database.execSQL(sql, new Object[]{leaveId, fp.getFileId(), String.valueOf(fp.getFileType()), String.valueOf(fp.getDuration()), fp.getFileName(), String.valueOf(fp.getPicW()), String.valueOf(fp.getPicH()), leaveType});
            } else {
                LogUtil.d("attach exist" + fp.getFileId());
            }
        }
    }

    public void queryAttachs(String leaveId, List<FileParam> fpList, int leaveType) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // leaveType is formatted into the SQL as an integer and leaveId is bound. Locale.US keeps
        // the digits ASCII.
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s=%d",
                TABLE_NAME, ACTIVE_ID, LEAVE_TYPE, leaveType);
        LogUtil.d(getClass().getName(), sql);
        // Rows are appended to the caller's list, which is never cleared. If nothing matches, the
        // list is left unchanged.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(leaveId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    FileParam fParam = new FileParam();
                    updateData(fParam, cursor);
                    fpList.add(fParam);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Copies columns by position only. The owner id and leave type are not copied into the
     * FileParam.
     */
    private void updateData(FileParam fp, Cursor cursor) {
        fp.setFileId(cursor.getString(ACTIVE_ATTACH_FILE_ID_INDEX));
        fp.setFileType(cursor.getInt(ACTIVE_ATTACH_FILE_TYPE_INDEX));
        fp.setDuration(cursor.getInt(ACTIVE_ATTACH_FILE_DURATION_INDEX));
        fp.setFileName(cursor.getString(ACTIVE_ATTACH_FILE_NAME_INDEX));
        fp.setPicW(cursor.getInt(PIC_W_INDEX));
        fp.setPicH(cursor.getInt(FPIC_H_INDEX));
        fp.setUpStatus(cursor.getInt(FILE_UPDATE_STATUS_INDEX));
    }

    /**
     * Removes only the rows for this owner and this leave type.
     */
    public void delAttach(String relatedId, int leaveType) {
        String sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d", TABLE_NAME, ACTIVE_ID, LEAVE_TYPE, leaveType);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{String.valueOf(relatedId)});
    }


    /**
     * Removes rows of every leave type for leaveId. It runs on the database the caller passes, not
     * the one DatabaseManager holds.
     */
    public void delAttach(SQLiteDatabase db, String leaveId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? ",
                TABLE_NAME, ACTIVE_ID);
        LogUtil.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{String.valueOf(leaveId)});
    }


    /**
     * Each matching row overwrites fParam, so when several rows share fileId the last one read is
     * returned. If none match, the result is null.
     */
    public FileParam queryAttachById(String fileId, int leaveType) {
        FileParam fParam = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s = %d",
                TABLE_NAME, ACTIVE_ATTACH_FILE_ID, LEAVE_TYPE, leaveType);
        LogUtil.d(getClass().getName(), sql);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(fileId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    fParam = new FileParam();
                    updateData(fParam, cursor);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return fParam;
    }

    /**
     * The count covers rows of every leave type for leaveId, because leaveType is not used in the
     * query. A null cursor or a missing row counts as empty.
     */
    public boolean isAttachEmpty(String leaveId, int leaveType) {
        String contentSql = String.format("select count(*) from %s where %s=?",
                TABLE_NAME,
                ACTIVE_ID);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(contentSql, new String[]{
                    leaveId});

            if (cursor == null || !cursor.moveToFirst()) {
                return true;
            }
            int count = cursor.getInt(0);
            return count <= 0;
        }

        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns false when the cursor is null, has no row, or the query throws, so insertAttachs
     * goes on to insert in those cases.
     */
    private boolean exist(String leaveId, int leaveType, String fileId) {
        boolean r = false;
        String sql = String.format(Locale.US, "select count(*) from %s where %s = ? and %s = %d and %s = ?", TABLE_NAME, ACTIVE_ID,
                LEAVE_TYPE, leaveType, ACTIVE_ATTACH_FILE_ID);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql,
                new String[]{String.valueOf(leaveId), String.valueOf(fileId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    r = (cursor.getInt(0) > 0 ? true : false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return r;
    }
}
