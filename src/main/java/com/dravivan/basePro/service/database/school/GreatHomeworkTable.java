/*
 * Stores the text entries of a homework, grouped by homework id, in a table where each entry gets
 * its own autoincrement row id. Each entry's picture ids go to GHomeworkAttachTable, keyed by that
 * row id as a string. insertGreatHomeworks replaces a homework's entries by first calling
 * deleteGreateHomeworks, which clears the attachment rows and then the entries.
 * queryGreateHomeWorks reads the rows back by position and fills each entry's picture list through
 * the same row id. The file id column is always written as empty and is never read.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.GreatHomework;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * Stores the text entries for a homework; the pictures of each entry go in GHomeworkAttachTable
 * under that entry's own row id.
 */
public class GreatHomeworkTable implements TableProtocol {

    static final String TABLE_NAME = "GreatHomeworkTable";

    private static final String GREAT_HOMEWORK_ID = "GREAT_HOMEWORK_ID";
    private static final String GREAT_HOMEWORK_HOMEWORK_ID = "GREAT_HOMEWORK_HOMEWORK_ID";
    private static final String GREAT_HOMEWORK_WORD_CONTENT = "GREAT_HOMEWORK_WORD_CONTENT";
    private static final String GREAT_HOMEWORK_FILEID = "GREAT_HOMEWORK_FILEID";
    private static final String GREAT_HOMEWORK_TIMESTAMP = "GREAT_HOMEWORK_TIMESTAMP";


    private static final int GREAT_HOMEWORK_ID_INDEX = 0;
    private static final int GREAT_HOMEWORK_HOMEWORK_ID_INDEX = 1;
    private static final int GREAT_HOMEWORK_WORD_CONTENT_INDEX = 2;
    /**
     * The value is 4, not 3, because the file id column sits at position 3 and has no index
     * constant.
     */
    private static final int GREAT_HOMEWORK_TIMESTAMP_INDEX = 4;


    private static GreatHomeworkTable instance;

    private GreatHomeworkTable() {

    }

    public static synchronized GreatHomeworkTable getInstance() {
        if (instance == null) {
            instance = new GreatHomeworkTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The autoincrement GREAT_HOMEWORK_ID aliases the rowid, which is why last_insert_rowid
        // later gives the new entry's id.
        String sqlString = String.format(
                Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                TABLE_NAME,
                GREAT_HOMEWORK_ID,
                GREAT_HOMEWORK_HOMEWORK_ID,
                GREAT_HOMEWORK_WORD_CONTENT,
                GREAT_HOMEWORK_FILEID,
                GREAT_HOMEWORK_TIMESTAMP
        );

        LogUtil.printInfo(getClass().getName(), sqlString);
        db.execSQL(sqlString);

    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Removes both the entries for homeworkId and the attachment rows stored under their row ids.
     */
    public void deleteGreateHomeworks(String homeworkId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // This must run before the entry delete below. The subquery finds the attachment keys
        // through the entry rows, so deleting the entries first would leave their attachments
        // behind.
        db.execSQL(String.format(Locale.getDefault(), "delete from %s where %s in (select %s from %s where %s = ?)",
                GHomeworkAttachTable.TABLE_NAME, GHomeworkAttachTable.HOMEWORK_ATTACH_NOTICE_ID,
                GREAT_HOMEWORK_ID, TABLE_NAME, GREAT_HOMEWORK_HOMEWORK_ID), new Object[]{String.valueOf(homeworkId)});
        String delSql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                TABLE_NAME, GREAT_HOMEWORK_HOMEWORK_ID);
        db.execSQL(delSql, new Object[]{String.valueOf(homeworkId)});
    }

    public void insertGreatHomeworks(List<GreatHomework> greatHomeworks, String homeworkId)
    {
        // Clears the old entries and their attachments, so that the new list replaces them rather
        // than being added to them.
        deleteGreateHomeworks(homeworkId);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql =  String.format(Locale.getDefault(),
                "insert into %s(%s,%s,%s,%s) values (?,?,?,?)",
                TABLE_NAME,GREAT_HOMEWORK_HOMEWORK_ID,GREAT_HOMEWORK_WORD_CONTENT,GREAT_HOMEWORK_FILEID,GREAT_HOMEWORK_TIMESTAMP);

        for(int i = 0 ; i < greatHomeworks.size() ; i++)
        {
            GreatHomework greatHomework = greatHomeworks.get(i);
            // The insert leaves out GREAT_HOMEWORK_ID so SQLite assigns it, and it writes an empty
            // string for the file id.
            db.execSQL(sql, new String[]{homeworkId,greatHomework.getWordContent(),"",greatHomework.getTimestamp()});
            // Attachments are keyed by the entry's own row id, so each entry keeps its own
            // pictures.
            long rowId = DatabaseUtils.longForQuery(db, "select last_insert_rowid()", null);
            // For example, an entry stored as row 7 has its pictures saved under "7". If the
            // picture list is null or empty, insertAttachs writes nothing.
            GHomeworkAttachTable.getInstance().insertAttachs(String.valueOf(rowId),greatHomework.getPictureIds());
        }
    }

    /**
     * Appends the entries for homeworkId to the caller's list, each with the picture ids stored
     * under its own row id.
     */
    public void queryGreateHomeWorks(List<GreatHomework> greatHomeworks,String homeworkId)
    {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String selectSql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                TABLE_NAME,
                GREAT_HOMEWORK_HOMEWORK_ID
        );
        // String.valueOf turns a null homeworkId into the text "null" as the match value.
        Cursor cursor = db.rawQuery(selectSql,new String[]{String.valueOf(homeworkId)});
        if (cursor == null) {
            return;
        }

        if (cursor.moveToFirst()) {
            do {
               GreatHomework hw = new GreatHomework();
               // The entry's own row id is not copied onto the GreatHomework. It is only used
               // below to fetch the pictures.
               hw.setHomeworkId(cursor.getString(GREAT_HOMEWORK_HOMEWORK_ID_INDEX));
               hw.setWordContent(cursor.getString(GREAT_HOMEWORK_WORD_CONTENT_INDEX));
               hw.setTimestamp(cursor.getString(GREAT_HOMEWORK_TIMESTAMP_INDEX));
               // Reading the integer row id as a string gives, for example, "7", which matches the
               // String.valueOf(rowId) key written on insert.
               GHomeworkAttachTable.getInstance().queryAttachs(cursor.getString(GREAT_HOMEWORK_ID_INDEX),hw.getPictureIds());
               greatHomeworks.add(hw);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

}
