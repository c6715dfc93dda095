/*
 * Keeps one detail row per homework id, holding text content and an expected time, and passes
 * attachments to HomeworkAttachTable under the same id. An insert deletes and recreates the row,
 * then writes the attachments. An update changes the row in place and writes attachments only when
 * the list is non-null. queryHomeworkDetail fills the Homework object it is given instead of
 * returning a new one. isHomeworkDetailEmpty judges emptiness from the text and the attachments
 * only.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableNameImpl;
import com.dravivan.basePro.service.entity.school.Homework;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.Locale;

public class TBHomeworkDetailTable extends TableNameImpl
{
    private TBHomeworkDetailTable()
    {
    }

    private static TBHomeworkDetailTable instance = null;

    /**
     * Same lazy, synchronized singleton pattern as the other tables.
     */
    public static synchronized TBHomeworkDetailTable getInstance()
    {
        if (instance == null)
        {
            instance = new TBHomeworkDetailTable();
        }
        return instance;
    }

    static final String TABLE_NAME = "tb_homeworkdetail_table";

    private static final String HOMEWORK_ID = "HOMEWORK_ID";

    /**
     * The indexes follow the column order in createTable; queryHomeworkDetail uses select * and
     * reads by these positions.
     */
    private static final int HOMEWORK_ID_INDEX = 0;

    private static final String HOMEWORK_WORD_CONTENT = "HOMEWORK_WORD_CONTENT";

    private static final int HOMEWORK_WORD_CONTENT_INDEX = 1;

    private static final String HOMEWORK_EXPECT_TIME = "HOMEWORK_EXPECT_TIME";

    private static final int HOMEWORK_EXPECT_TIME_INDEX = 2;

    @Override
    public void createTable(SQLiteDatabase db)
    {
        // HOMEWORK_ID is the primary key, so inserting an id that already exists would violate the
        // constraint.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT PRIMARY KEY, %s TEXT, %s TEXT)", TABLE_NAME, HOMEWORK_ID,
                HOMEWORK_WORD_CONTENT, HOMEWORK_EXPECT_TIME);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db)
    {
        createTable(db);
    }

    public synchronized void insertHomeworkDetail(Homework homework)
    {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s=?", TABLE_NAME,
                HOMEWORK_ID);
        // Removing any existing row first lets the insert below succeed for a homework id that is
        // already stored.
        database.execSQL(sql, new Object[]{homework.getHomeworkId()});

        sql = String.format(Locale.getDefault(), "insert into %s " + "( %s, %s, %s) " + "values" +
                        " (?,?,?)", TABLE_NAME, HOMEWORK_ID, HOMEWORK_WORD_CONTENT,
                HOMEWORK_EXPECT_TIME);
        database.execSQL(sql, new Object[]{homework.getHomeworkId(), homework.getWordContent(),
                homework.getExpectTime()});

        // Attachments are written only after the detail row, using the same homework id as the
        // link.
        HomeworkAttachTable.getInstance().insertAttachs(homework.getHomeworkId(), homework
                .getAttachs());
    }

    public synchronized void updateHomeworkDetail(Homework homework)
    {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(), "update %s set %s = ?,%s=? where %s = ?",
                TABLE_NAME, HOMEWORK_WORD_CONTENT, HOMEWORK_EXPECT_TIME, HOMEWORK_ID);
        // If no row exists for the id, the update changes zero rows and does not create one, yet
        // the attachments below are still written.
        database.execSQL(sql, new Object[]{homework.getWordContent(), homework.getExpectTime(), homework.getHomeworkId()});
        if (homework.getAttachs() != null)
            HomeworkAttachTable.getInstance().insertAttachs(homework.getHomeworkId(), homework
                    .getAttachs());
    }

    /**
     * A null homework, a null cursor or a missing row leaves the object untouched; exceptions are
     * printed and swallowed.
     */
    public synchronized void queryHomeworkDetail(Homework homework)
    {

        if (homework != null)
        {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            String sql = String.format(Locale.getDefault(), "select * from %s where %s =?",
                    TABLE_NAME, HOMEWORK_ID);
            Cursor cursor = database.rawQuery(sql, new String[]{homework.getHomeworkId()});
            if (cursor != null)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        homework.setWordContent(cursor.getString(HOMEWORK_WORD_CONTENT_INDEX));
                        homework.setExpectTime(cursor.getInt(HOMEWORK_EXPECT_TIME_INDEX));
                        // A fresh list replaces any attachments already on the object before
                        // queryAttachs fills it, so earlier entries are dropped.
                        homework.setAttachs(new ArrayList<>());
                        HomeworkAttachTable.getInstance().queryAttachs(homework.getHomeworkId(),
                                homework.getAttachs());
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }

        }
    }

    /**
     * 判断作业详情是否为空,此处不考虑 预计用时
     * @param homeworkId
     * @return
     */
    public synchronized boolean isHomeworkDetailEmpty(String homeworkId)
    {
        // A null id skips the query and reports empty.
        if(homeworkId != null)
        {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?",
                    HOMEWORK_WORD_CONTENT,TABLE_NAME, HOMEWORK_ID);
            Cursor cursor = database.rawQuery(sql, new String[]{homeworkId});
            if (cursor != null) {
                try {
                    // Text is checked first, so attachments are looked up only when the text is
                    // null or empty.
                    if (cursor.moveToFirst()) {
                        String wordContent = cursor.getString(0);
                        //有文字,不是空
                        if (!TextUtils.isEmpty(wordContent)){
                            return false;
                        }
                        //有附件,不是空
                        if (HomeworkAttachTable.getInstance().hasAttachs(homeworkId)){
                            return false;
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    // A read error counts as not empty; the finally block still closes the cursor.
                    return false;
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        // Reached for a null id, a null cursor, a missing row, or a row with empty text and no
        // attachments.
        return true;
    }
}
