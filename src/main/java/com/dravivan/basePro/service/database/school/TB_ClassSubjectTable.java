/*
 * Stores each class's subjects as one row per class and subject, and reads them back. insertClass
 * replaces a class's whole list inside a transaction, deleteClass removes it, and querySubjects
 * appends the stored subjects to a caller's list. All three get the database from DatabaseManager,
 * and the two writers share deleteClassImpl for removal.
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
 * 班级对应的学科数据
 *
 */
public class TB_ClassSubjectTable implements TableProtocol {

    private static TB_ClassSubjectTable instance;

    static final String TABLE_NAME = "TB_ClassSubjectTable";

    private static final String _ID = "_ID";
    private static final int _ID_INDEX = 0;

    private static final String CLASS_CLASS_ID = "CLASS_CLASS_ID";
    private static final int CLASS_CLASS_ID_INDEX = 1;

    private static final String CLASS_SUBJECT = "CLASS_SUBJECT";
    private static final int CLASS_SUBJECT_INDEX = 2;

    private TB_ClassSubjectTable() {
    }

    public static synchronized TB_ClassSubjectTable getInstance() {
        if (instance == null) {
            instance = new TB_ClassSubjectTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // _ID is only a surrogate key; nothing prevents the same class and subject from being
        // stored twice.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT)", TABLE_NAME,
                _ID, CLASS_CLASS_ID, CLASS_SUBJECT);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    /**
     * Replaces all subjects of classId with the given list. setTransactionSuccessful is reached
     * only if every statement succeeds; if any throws, endTransaction rolls back and the old
     * subjects remain. An empty list leaves the class with no subjects, and a null list throws
     * after the delete, which is then rolled back. String.valueOf turns a null element into the
     * text "null".
     */
    public void insertClass(String classId, List<String> subject) {
        String sql;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            db.beginTransaction();

            // Runs on the same db inside the transaction, so the delete and the inserts commit or
            // roll back together.
            deleteClassImpl(db, classId);

            for (String s : subject) {
                sql = String.format(Locale.getDefault(), "insert into %s (%s, %s) values (?, ?)",
                        TABLE_NAME, CLASS_CLASS_ID, CLASS_SUBJECT);

                db.execSQL(sql, new Object[]{String.valueOf(classId), String.valueOf(s)});
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Not wrapped in a transaction, so the delete commits on its own.
     */
    public void deleteClass(String classId) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();

        deleteClassImpl(sqLiteDatabase, classId);
    }

    private void deleteClassImpl(SQLiteDatabase db, String classId) {
        String sql;

        sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME,
                CLASS_CLASS_ID);

        db.execSQL(sql, new Object[]{String.valueOf(classId)});
    }

    /**
     * Appends to the caller's list without clearing it; a class with no rows adds nothing.
     */
    public void querySubjects(List<String> subjects, String classId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s =?",
                TABLE_NAME, CLASS_CLASS_ID);

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(classId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    subjects.add(cursor.getString(CLASS_SUBJECT_INDEX));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
    }
}
