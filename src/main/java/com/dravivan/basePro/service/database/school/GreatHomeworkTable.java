package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.GreatHomework;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stores the text entries for a homework; their pictures go in GHomeworkAttachTable under the same
 * homework id.
 */
public class GreatHomeworkTable implements TableProtocol {

    static final String TABLE_NAME = "GreatHomeworkTable";

    private static final String GREAT_HOMEWORK_ID = "GREAT_HOMEWORK_ID";
    private static final String GREAT_HOMEWORK_HOMEWORK_ID = "GREAT_HOMEWORK_HOMEWORK_ID";
    private static final String GREAT_HOMEWORK_WORD_CONTENT = "GREAT_HOMEWORK_WORD_CONTENT";
    private static final String GREAT_HOMEWORK_FILEID = "GREAT_HOMEWORK_FILEID";
    private static final String GREAT_HOMEWORK_TIMESTAMP = "GREAT_HOMEWORK_TIMESTAMP";


    /**
     * Read positions in the "select *" row: column 0 is the autoincrement id and column 3 is the
     * file id, which is always written as "".
     */
    private static final int GREAT_HOMEWORK_HOMEWORK_ID_INDEX = 1;
    private static final int GREAT_HOMEWORK_WORD_CONTENT_INDEX = 2;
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
     * Removes both the entries for homeworkId and all attachment rows stored under that id.
     */
    public void deleteGreateHomeworks(String homeworkId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String delSql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                TABLE_NAME, GREAT_HOMEWORK_HOMEWORK_ID);
        db.execSQL(delSql, new Object[]{String.valueOf(homeworkId)});
        GHomeworkAttachTable.getInstance().delAttach(homeworkId);
    }

    /**
     * Replaces every entry for homeworkId. This runs outside a transaction, so a failure partway
     * through leaves only some entries written.
     */
    public void insertGreatHomeworks(List<GreatHomework> greatHomeworks, String homeworkId)
    {
        deleteGreateHomeworks(homeworkId);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql =  String.format(Locale.getDefault(),
                "insert into %s(%s,%s,%s,%s) values (?,?,?,?)",
                TABLE_NAME,GREAT_HOMEWORK_HOMEWORK_ID,GREAT_HOMEWORK_WORD_CONTENT,GREAT_HOMEWORK_FILEID,GREAT_HOMEWORK_TIMESTAMP);

        Set allPictureIds = new LinkedHashSet();
        for(int i = 0 ; i < greatHomeworks.size() ; i++)
        {
            GreatHomework greatHomework = greatHomeworks.get(i);
            // Null word content or timestamp values in the String[] argument are rejected by
            // execSQL.
            db.execSQL(sql, new String[]{homeworkId,greatHomework.getWordContent(),"",greatHomework.getTimestamp()});
            // Attachments are keyed by homeworkId, not by entry, and insertAttachs deletes all
            // rows for that id first. So the pictures of every entry are gathered here and
            // written once after the loop. getPictureIds must not return null.
            if(!greatHomework.getPictureIds().isEmpty())
            {
                allPictureIds.addAll(greatHomework.getPictureIds());
            }

        }
        if(!allPictureIds.isEmpty())
        {
            GHomeworkAttachTable.getInstance().insertAttachs(homeworkId,new ArrayList(allPictureIds));
        }
    }

    /**
     * Appends the entries for homeworkId to the caller's list. Attachments are looked up by
     * homework id, so every entry receives the same picture ids.
     */
    public void queryGreateHomeWorks(List<GreatHomework> greatHomeworks,String homeworkId)
    {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String selectSql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                TABLE_NAME,
                GREAT_HOMEWORK_HOMEWORK_ID
        );
        Cursor cursor = db.rawQuery(selectSql,new String[]{String.valueOf(homeworkId)});
        if (cursor == null) {
            return;
        }

        if (cursor.moveToFirst()) {
            do {
               GreatHomework hw = new GreatHomework();
               hw.setHomeworkId(cursor.getString(GREAT_HOMEWORK_HOMEWORK_ID_INDEX));
               hw.setWordContent(cursor.getString(GREAT_HOMEWORK_WORD_CONTENT_INDEX));
               hw.setTimestamp(cursor.getString(GREAT_HOMEWORK_TIMESTAMP_INDEX));
               GHomeworkAttachTable.getInstance().queryAttachs(hw.getHomeworkId(),hw.getPictureIds());
               greatHomeworks.add(hw);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

}
