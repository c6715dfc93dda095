/*
 * Keeps lists of attachment file ids, one row per id, under an owner key. insertAttachs replaces
 * an owner's whole set by deleting it and then inserting one row per id. queryAttachs appends the
 * stored ids back onto the caller's list, and delAttach removes them. The type, duration and name
 * columns are filled with fixed values on insert and are never read back.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * Stores file ids of attachments, keyed by the row id of the GreatHomeworkTable entry they belong
 * to. Each row gets an autoincrement id.
 */
public class GHomeworkAttachTable implements TableProtocol {

    static final String TABLE_NAME = "GHomeworkAttachTable";

    /**
     * These are package-visible because GreatHomeworkTable uses TABLE_NAME and
     * HOMEWORK_ATTACH_NOTICE_ID in its delete subquery.
     */
    static final String HOMEWORK_ATTACH_ID = "HOMEWORK_ATTACH_ID";
    static final String HOMEWORK_ATTACH_NOTICE_ID = "HOMEWORK_ATTACH_NOTICE_ID";
    static final String HOMEWORK_ATTACH_FILE_ID = "HOMEWORK_ATTACH_FILE_ID";
    static final String HOMEWORK_ATTACH_FILE_TYPE = "HOMEWORK_ATTACH_FILE_TYPE";
    static final String HOMEWORK_ATTACH_FILE_DURATION = "HOMEWORK_ATTACH_FILE_DURATION";
    static final String HOMEWORK_ATTACH_FILE_NAME = "HOMEWORK_ATTACH_FILE_NAME";


    /**
     * Column positions as declared in createTable, where the autoincrement id comes first. Only
     * the file id position is read here.
     */
    static final int HOMEWORK_ATTACH_ID_INDEX = 0;
    static final int HOMEWORK_ATTACH_NOTICE_ID_INDEX = 1;
    static final int HOMEWORK_ATTACH_FILE_ID_INDEX = 2;
    static final int HOMEWORK_ATTACH_FILE_TYPE_INDEX = 3;
    static final int HOMEWORK_ATTACH_FILE_DURATION_INDEX = 4;
    static final int HOMEWORK_ATTACH_FILE_NAME_INDEX = 5;

    private static GHomeworkAttachTable instance;

    private GHomeworkAttachTable() {

    }

    public static synchronized GHomeworkAttachTable getInstance() {
        if (instance == null) {
            instance = new GHomeworkAttachTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER, %s TEXT)",
                TABLE_NAME, HOMEWORK_ATTACH_ID, HOMEWORK_ATTACH_NOTICE_ID, HOMEWORK_ATTACH_FILE_ID, HOMEWORK_ATTACH_FILE_TYPE, HOMEWORK_ATTACH_FILE_DURATION, HOMEWORK_ATTACH_FILE_NAME);

        // The statement runs on DatabaseManager's database, not on the db argument that was passed
        // in.
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    public void insertAttachs(String homeworkId, List<String> pics) {
        // A null or empty list returns before the delete, so it leaves any attachments already
        // stored for that key untouched.
        if (pics == null || pics.isEmpty()) {
            return;
        }
        // Deleting first means a second insert for the same key replaces the earlier set instead
        // of adding to it.
        delAttach(homeworkId);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s(%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)",
                TABLE_NAME,
                HOMEWORK_ATTACH_NOTICE_ID, HOMEWORK_ATTACH_FILE_ID,
                HOMEWORK_ATTACH_FILE_TYPE, HOMEWORK_ATTACH_FILE_DURATION, HOMEWORK_ATTACH_FILE_NAME
        );

        // Each id becomes one row, and a duplicate id in the list gives a duplicate row. The type
        // is always written as 1, the duration as 0 and the name as empty; the INTEGER columns
        // store "1" and "0" as numbers.
        for (int i = 0; i < pics.size(); i++) {
            String fid = pics.get(i);
            database.execSQL(sql,
                    new String[]{homeworkId, fid, String.valueOf(1), String.valueOf(0), ""}
            );
        }
    }

    /**
     * Appends the file ids stored under noticeId to ids without clearing it. There is no order by,
     * so the order is whatever SQLite returns.
     */
    public void queryAttachs(String noticeId, List<String> ids) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String selectSql = String.format(
                Locale.getDefault(),
                "select * from %s where %s = ?",
                TABLE_NAME,
                HOMEWORK_ATTACH_NOTICE_ID
        );

        LogUtil.printInfo(getClass().getName(), selectSql);

        Cursor cursor = db.rawQuery(selectSql, new String[]{String.valueOf(noticeId)});
        if (cursor == null) {
            return;
        }

        if (cursor.moveToFirst()) {
            do {
                String fileId = cursor.getString(HOMEWORK_ATTACH_FILE_ID_INDEX);
                ids.add(fileId);

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Removes every row stored under noticeId. insertAttachs calls this before writing a new set.
     */
    public void delAttach(String noticeId) {
        String delSql = String.format(
                Locale.getDefault(),
                "delete from %s where %s = ?",
                TABLE_NAME,
                HOMEWORK_ATTACH_NOTICE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), delSql);
        database.execSQL(delSql, new Object[]{String.valueOf(noticeId)});
    }
}
