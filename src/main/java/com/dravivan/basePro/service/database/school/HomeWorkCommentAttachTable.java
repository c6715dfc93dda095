/*
 * Stores comment attachments as FileParam rows under a comment id, in a table where each row gets
 * an autoincrement id. insertAttachs replaces a comment's set by deleting and then inserting one
 * row per FileParam. queryAttachs rebuilds FileParam objects and appends them to the caller's
 * list, and the two delete methods remove rows by key. Unlike GHomeworkAttachTable, the type,
 * duration and name come from each FileParam and are read back.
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

public class HomeWorkCommentAttachTable implements TableProtocol {

    static final String TABLE_NAME = "TB_HomeworkCommentAttach";

    static final String HOMEWORK_ATTACH_ID = "HOMEWORK_ATTACH_ID";
    static final String COMMENT_ID = "COMMENT_ID";
    static final String HOMEWORK_ATTACH_FILE_ID = "HOMEWORK_ATTACH_FILE_ID";
    static final String HOMEWORK_ATTACH_FILE_TYPE = "HOMEWORK_ATTACH_FILE_TYPE";
    static final String HOMEWORK_ATTACH_FILE_DURATION = "HOMEWORK_ATTACH_FILE_DURATION";
    static final String HOMEWORK_ATTACH_FILE_NAME = "HOMEWORK_ATTACH_FILE_NAME";


    static final int HOMEWORK_ATTACH_ID_INDEX = 0;
    static final int COMMENT_ID_INDEX = 1;
    static final int HOMEWORK_ATTACH_FILE_ID_INDEX = 2;
    static final int HOMEWORK_ATTACH_FILE_TYPE_INDEX = 3;
    static final int HOMEWORK_ATTACH_FILE_DURATION_INDEX = 4;
    static final int HOMEWORK_ATTACH_FILE_NAME_INDEX = 5;
    /**
     * Used only for the log call in delHomeWorkAttach. The other methods log under the full class
     * name.
     */
    private static final String TAG = HomeWorkCommentAttachTable.class.getSimpleName();

    private static HomeWorkCommentAttachTable instance;

    private HomeWorkCommentAttachTable() {

    }

    public static synchronized HomeWorkCommentAttachTable getInstance() {
        if (instance == null) {
            instance = new HomeWorkCommentAttachTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The file id and file type columns are NOT NULL, so a FileParam whose file id is null
        // makes its insert throw.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER, %s TEXT)",
                TABLE_NAME, HOMEWORK_ATTACH_ID, COMMENT_ID, HOMEWORK_ATTACH_FILE_ID, HOMEWORK_ATTACH_FILE_TYPE, HOMEWORK_ATTACH_FILE_DURATION, HOMEWORK_ATTACH_FILE_NAME);

        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    public void insertAttachs(String commentId, List<FileParam> homeworkAttaches) {
        // A null or empty list returns before the delete, so existing attachments for the comment
        // stay as they are.
        if (homeworkAttaches == null || homeworkAttaches.isEmpty()) {
            return;
        }
        // Deleting first turns a repeat insert for the same comment into a replacement instead of
        // an addition.
        delHomeWorkCommentAttach(commentId);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s(%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)",
                TABLE_NAME,
                COMMENT_ID, HOMEWORK_ATTACH_FILE_ID,
                HOMEWORK_ATTACH_FILE_TYPE, HOMEWORK_ATTACH_FILE_DURATION, HOMEWORK_ATTACH_FILE_NAME
        );

        // Each FileParam becomes one row, written in the column order named in the insert above.
        // There is no transaction here, so a throw partway through keeps the rows already written
        // unless the caller has opened one.
        for (int i = 0; i < homeworkAttaches.size(); i++) {
            FileParam param = homeworkAttaches.get(i);
            database.execSQL(sql,
                    new Object[]{
                            commentId,
                            param.getFileId(),
                            param.getFileType(),
                            param.getDuration(),
                            param.getFileName()
                    }
            );
        }
    }

    /**
     * Appends a new FileParam for each matching row to files without clearing it. Only the file
     * id, type, duration and name are set, and the row id is skipped.
     */
    public void queryAttachs(String commentId, List<FileParam> files) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String selectSql = String.format(
                Locale.getDefault(),
                "select * from %s where %s = ?",
                TABLE_NAME,
                COMMENT_ID
        );

        LogUtil.printInfo(getClass().getName(), selectSql);

        Cursor cursor = db.rawQuery(selectSql, new String[]{String.valueOf(commentId)});
        if (cursor == null) {
            return;
        }

        if (cursor.moveToFirst()) {
            do {
                FileParam file = new FileParam();
                file.setFileId(cursor.getString(HOMEWORK_ATTACH_FILE_ID_INDEX));
                file.setFileType(cursor.getInt(HOMEWORK_ATTACH_FILE_TYPE_INDEX));
                file.setDuration(cursor.getInt(HOMEWORK_ATTACH_FILE_DURATION_INDEX));
                file.setFileName(cursor.getString(HOMEWORK_ATTACH_FILE_NAME_INDEX));
                files.add(file);

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Removes every attachment row whose COMMENT_ID equals commentId, so insertAttachs can write a
     * fresh set.
     */
    public void delHomeWorkCommentAttach(String commentId) {
        String delSql = String.format(
                Locale.getDefault(),
                "delete from %s where %s = ? ",
                TABLE_NAME,
                COMMENT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), delSql);
        database.execSQL(delSql, new Object[]{String.valueOf(commentId)});
    }

    /**
     * Runs the same delete as delHomeWorkCommentAttach. The homeWorkId passed in is compared with
     * the COMMENT_ID column, so only rows stored under that exact value are removed.
     */
    public void delHomeWorkAttach(String homeWorkId) {
        String delSql = String.format(
                Locale.getDefault(),
                "delete from %s where %s = ? ",
                TABLE_NAME,
                COMMENT_ID);
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(TAG, delSql);
        sqLiteDatabase.execSQL(delSql, new Object[]{String.valueOf(homeWorkId)});
    }

}
