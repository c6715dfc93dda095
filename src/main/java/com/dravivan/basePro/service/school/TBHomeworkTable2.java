/*
 * Keeps homework records in one SQLite table and turns its rows back into Homework objects.
 * Callers get the shared instance from getInstance, and every method works on the database handed
 * out by DatabaseManager. insertHomework replaces any row with the same homework id and then
 * passes the object on to TBHomeworkDetailTable. The query methods either fill a list the caller
 * supplies or return one object, and most of them resolve the publisher's nickname through
 * UserTable, then TmpUserTable, then the raw id. All reads use select * with fixed column
 * positions, so the *_INDEX constants and the column order in createTable must always agree.
 */
package com.dravivan.basePro.service.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableNameImpl;
import com.dravivan.basePro.service.database.TmpUserTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.database.school.ClassTable;
import com.dravivan.basePro.service.database.school.HomeworkCommentTable;
import com.dravivan.basePro.service.database.school.TBHomeworkDetailTable;
import com.dravivan.basePro.service.entity.school.Homework;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class TBHomeworkTable2 extends TableNameImpl{
    private static final String HOMEWORK_CONTENT = "HOMEWORK_CONTENT";//作业内容,文字内容
    private static final String HOMEWORK_URL = "HOMEWORK_URL";//上传 图片视频的地址
    private static final String HOMEWORK_PUBLISHER_ID = "HOMEWORK_PUBLISHER_ID";// 作业发布者id
    /**
     * The column is created with the type name LONG, which SQLite does not treat as an integer or
     * text keyword, so it gets NUMERIC affinity and numeric-looking text is stored and compared as
     * a number.
     */
    private static final String HOMEWORK_TIMESTAMP = "HOMEWORK_TIMESTAMP";
    private static final String HOMEWORK_SUBJECT = "HOMEWORK_SUBJECT";// 科目
    private static final String HOMEWORK_CLASS_ID = "HOMEWORK_CLASS_ID";
    private static final String HOMEWORK_ID = "HOMEWORK_ID";// 作业id

    /**
     * These positions follow the column order written in createTable, which is the order select *
     * returns. Reordering or adding columns there without updating these values makes every reader
     * pull the wrong fields.
     */
    private static final int HOMEWORK_CLASS_ID_INDEX = 1;
    private static final int HOMEWORK_ID_INDEX = 0;
    private static final int HOMEWORK_PUBLISHER_ID_INDEX = 2;
    private static final int HOMEWORK_TIMESTAMP_INDEX = 3;
    private static final int HOMEWORK_SUBJECT_INDEX = 4;
    private static final int HOMEWORK_URL_INDEX = 5;
    private static final int HOMEWORK_CONTENT_INDEX = 6;
    static final String TABLE_NAME = "tb_homework_table2";
    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    private static TBHomeworkTable2 instance;
    private TBHomeworkTable2() {
    }
    /**
     * Synchronized so that two threads calling this for the first time still end up with a single
     * instance.
     */
    public static synchronized TBHomeworkTable2 getInstance() {
        if (null == instance) {
            instance = new TBHomeworkTable2();
        }
        return instance;
    }
    @Override
    public void createTable(SQLiteDatabase db) {
        // The publisher id is declared INTEGER and everything else except the timestamp is TEXT.
        // IF NOT EXISTS lets this run again against an existing table without error.
        String sql =String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s INTEGER" +
                        ", %s LONG,%s TEXT,%s TEXT,%s TEXT)",TABLE_NAME ,
                HOMEWORK_ID, HOMEWORK_CLASS_ID,
                HOMEWORK_PUBLISHER_ID, HOMEWORK_TIMESTAMP,
                HOMEWORK_SUBJECT,HOMEWORK_URL,
                HOMEWORK_CONTENT);
        LogUtil.printInfo(getClass().getName(),sql);
        db.execSQL(sql);
    }
    @Override
    public void updateTable(SQLiteDatabase db) {
        // An upgrade only makes sure the table exists: an existing table keeps its columns and
        // rows unchanged.
        createTable(db);
    }
    /**
     * The table has no primary key or unique constraint, so a delete followed by an insert acts as
     * the replace step. For example, inserting homework "42" twice leaves one row holding the
     * second set of values.
     */
    public synchronized  void insertHomework(Homework info){
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();

        String delSql = String.format(Locale.getDefault(),"delete from %s where %s=?",TABLE_NAME,
                HOMEWORK_ID);
        mDatabase.execSQL(delSql, new Object[]{String.valueOf(info.getHomeworkId())});
        String sql = String.format(Locale.getDefault(),"insert into %s ( %s, %s,"
                        + " %s, %s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                TABLE_NAME, HOMEWORK_ID,
                HOMEWORK_CLASS_ID, HOMEWORK_PUBLISHER_ID, HOMEWORK_TIMESTAMP,
                HOMEWORK_SUBJECT,HOMEWORK_URL,HOMEWORK_CONTENT);

        // The bound values must stay in the same order as the column list in the statement above.
        mDatabase.execSQL(sql,new Object[]{info.getHomeworkId(),info.getClassId(),info.getPublisherId(),
                info.getPublishTimestamp(),info.getSubject(),info.getUrl(),info.getWordContent()});
        // The detail data is stored by another table after the main row has been written.
        TBHomeworkDetailTable.getInstance().insertHomeworkDetail(info);
    }
    /**
     * Rows for one class are appended to the caller's list, newest first, and the list is not
     * cleared beforehand. If an exception is thrown partway through, the rows already read stay in
     * the list and the error is only printed.
     */
    public synchronized void queryHomework(List<Homework> list, String classId) {
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql =  String.format(Locale.getDefault(),"select * from %s where %s =? order by %s desc",TABLE_NAME,
                HOMEWORK_CLASS_ID, HOMEWORK_TIMESTAMP);
        // String.valueOf on a null String gives the text "null", so a null classId looks for that
        // literal value instead of failing.
        Cursor cursor = mDatabase.rawQuery(sql,new String[]{String.valueOf(classId)});

        if(cursor != null)
        {
            try
            {
                if(cursor.moveToFirst())
                {
                    do
                    {
                        Homework homework = new Homework();
                        homework.setClassId(cursor.getString(HOMEWORK_CLASS_ID_INDEX));
                        homework.setHomeworkId(cursor.getString(HOMEWORK_ID_INDEX));
                        homework.setPublisherId(cursor.getInt(HOMEWORK_PUBLISHER_ID_INDEX));
                        homework.setUrl(cursor.getString(HOMEWORK_URL_INDEX));
                        homework.setWordContent(cursor.getString(HOMEWORK_CONTENT_INDEX));
                        // The nickname is looked up in UserTable first, then TmpUserTable, and
                        // finally falls back to the id as text. For example, a publisher 1005 that
                        // is missing from both tables is shown as "1005".
                        String nickname = UserTable.getInstance().queryUserNick(homework.getPublisherId());
                        if (TextUtils.isEmpty(nickname)){
                            nickname = TmpUserTable.getInstance().queryUserNick(homework.getPublisherId());
                            if (TextUtils.isEmpty(nickname)){
                                nickname = String.valueOf(homework.getPublisherId());
                            }
                        }
                        homework.setPublisherName(nickname);
                        homework.setSubject(cursor.getString(HOMEWORK_SUBJECT_INDEX));
                        homework.setPublisherName(nickname);
                        // The timestamp is read back as a string, so the number stored in the
                        // NUMERIC column reaches the Homework object in text form.
                        String publishTimestamp = cursor.getString(HOMEWORK_TIMESTAMP_INDEX);
                        homework.setPublishTimestamp(publishTimestamp);
                        list.add(homework);

                    }
                    while(cursor.moveToNext());
                }
            }catch (Exception e) {
                e.printStackTrace();
            }finally
            {
                if(cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }
    /**
     * Only the fields stored in this table are filled in: there is no nickname lookup. The method
     * returns null when no row matches or when reading throws.
     */
    public synchronized Homework queryHomeworkNotDetail(String homeworkId) {
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"select * from %s where %s=?",TABLE_NAME,
                HOMEWORK_ID);
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{homeworkId});
        if(cursor != null)
        {
            try
            {
                // Only the first matching row is used.
                if(cursor.moveToFirst())
                {
                    Homework homework = new Homework();
                    homework.setHomeworkId(cursor.getString(HOMEWORK_ID_INDEX));
                    homework.setClassId(cursor.getString(HOMEWORK_CLASS_ID_INDEX));
                    homework.setPublisherId(cursor.getInt(HOMEWORK_PUBLISHER_ID_INDEX));
                    homework.setUrl(cursor.getString(HOMEWORK_URL_INDEX));
                    homework.setWordContent(cursor.getString(HOMEWORK_CONTENT_INDEX));
                    String publishTimestamp = cursor.getString(HOMEWORK_TIMESTAMP_INDEX);
                    homework.setPublishTimestamp(publishTimestamp);
                    homework.setSubject(cursor.getString(HOMEWORK_SUBJECT_INDEX));
                    return homework;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }finally
            {
                if(cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return null;
    }
    /**
     * Returns homework from every class whose timestamp lies in the half-open range [currentestmp,
     * nextestmp), newest first. For example, bounds of 1000 and 2000 include 1000 and 1999 but not
     * 2000. The bounds are written into the SQL as quoted text, and the column's NUMERIC affinity
     * makes the comparison numeric.
     */
    public synchronized void queryHomeworkByDay(List<Homework> homeworkList, long currentestmp, long nextestmp) {
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql =  String.format(Locale.getDefault(),"select * from %s where %s>='%s' and %s<'%s' order by %s desc",TABLE_NAME,
                HOMEWORK_TIMESTAMP, String.valueOf(currentestmp), HOMEWORK_TIMESTAMP, String.valueOf(nextestmp),
                HOMEWORK_TIMESTAMP);
        Cursor cursor = mDatabase.rawQuery(sql,null);
        if(cursor != null)
        {
            try
            {
                if(cursor.moveToFirst())
                {
                    do
                    {
                        Homework homework = new Homework();
                        homework.setClassId(cursor.getString(HOMEWORK_CLASS_ID_INDEX));
                        homework.setHomeworkId(cursor.getString(HOMEWORK_ID_INDEX));
                        homework.setPublisherId(cursor.getInt(HOMEWORK_PUBLISHER_ID_INDEX));
                        String nickname = UserTable.getInstance().queryUserNick(homework.getPublisherId());
                        if (TextUtils.isEmpty(nickname)){
                            nickname = TmpUserTable.getInstance().queryUserNick(homework.getPublisherId());
                            if (TextUtils.isEmpty(nickname)){
                                nickname = String.valueOf(homework.getPublisherId());
                            }
                        }
                        homework.setPublisherName(nickname);
                        homework.setSubject(cursor.getString(HOMEWORK_SUBJECT_INDEX));
                        homework.setPublisherName(nickname);
                        String publishTimestamp = cursor.getString(HOMEWORK_TIMESTAMP_INDEX);
                        homework.setPublishTimestamp(publishTimestamp);
                        homework.setUrl(cursor.getString(HOMEWORK_URL_INDEX));
                        homework.setWordContent(cursor.getString(HOMEWORK_CONTENT_INDEX));
                        // For each row, two more lookups attach the unread comment count and the
                        // class name, so the cost grows with the number of rows in the range.
                        int count = HomeworkCommentTable.getInstance().queryUnReadCountByDay(homework.getHomeworkId());
                        homework.setUnReadCommentCount(count);
                        String classname = ClassTable.getInstance().queryClasseNameById(homework.getClassId());
                        homework.setClassName(classname);
                        homeworkList.add(homework);
                    }
                    while(cursor.moveToNext());
                }
            }catch (Exception e) {
                e.printStackTrace();
            }finally
            {
                if(cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }
    /**
     * Fills in the nickname but does not set a class name or a comment count. If several rows
     * share the id, the last one read wins. Returns null when nothing matches.
     */
    public synchronized Homework queryHomeworkById(String homeworkId) {
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"select * from %s where %s = ?",TABLE_NAME,
                HOMEWORK_ID);
        Cursor cursor = mDatabase.rawQuery(sql,new String[]{String.valueOf(homeworkId)});
        Homework  homework= null;
        if(cursor != null)
        {
            try
            {
                if(cursor.moveToFirst())
                {
                    do
                    {
                        homework = new Homework();
                        homework.setClassId(cursor.getString(HOMEWORK_CLASS_ID_INDEX));
                        homework.setHomeworkId(cursor.getString(HOMEWORK_ID_INDEX));
                        homework.setPublisherId(cursor.getInt(HOMEWORK_PUBLISHER_ID_INDEX));
                        String nickname = UserTable.getInstance().queryUserNick(homework.getPublisherId());
                        if (TextUtils.isEmpty(nickname)){
                            nickname = TmpUserTable.getInstance().queryUserNick(homework.getPublisherId());
                            if (TextUtils.isEmpty(nickname)){
                                nickname = String.valueOf(homework.getPublisherId());
                            }
                        }
                        homework.setPublisherName(nickname);
                        String publishTimestamp = cursor.getString(HOMEWORK_TIMESTAMP_INDEX);
                        homework.setPublishTimestamp(publishTimestamp);
                        homework.setSubject(cursor.getString(HOMEWORK_SUBJECT_INDEX));
                        homework.setUrl(cursor.getString(HOMEWORK_URL_INDEX));
                        homework.setWordContent(cursor.getString(HOMEWORK_CONTENT_INDEX));
                    }
                    while(cursor.moveToNext());
                }
            }catch (Exception e) {
                e.printStackTrace();
            }finally
            {
                if(cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return homework;
    }
    /**
     * Gives the largest stored timestamp across all classes. The aggregate returns a single row,
     * so the loop body runs once, and 0 is returned if the query or the read fails.
     */
    public synchronized long queryMaxHomeworkTimestemp() {
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"select max(%s) from %s", HOMEWORK_TIMESTAMP, TABLE_NAME);
        Cursor cursor = mDatabase.rawQuery(sql,null);
        long min = 0;
        if(cursor != null)
        {
            try
            {
                if(cursor.moveToFirst())
                {
                    do
                    {
                        min = cursor.getLong(0);
                    }
                    while(cursor.moveToNext());
                }
            }catch (Exception e) {
                e.printStackTrace();
            }finally
            {
                if(cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return min;
    }
    /**
     * Gives the earliest timestamp for one class as text. It is null when reading fails, or when
     * the class has no rows, because min() then yields SQL NULL.
     */
    public synchronized String queryMInHomeworkTimestemp(String classId) {
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"select min(%s) from %s where %s = ?", HOMEWORK_TIMESTAMP, TABLE_NAME,
                HOMEWORK_CLASS_ID);
        Cursor cursor = mDatabase.rawQuery(sql,new String[]{String.valueOf(classId)});
        String min = null;
        if(cursor != null)
        {
            try
            {
                if(cursor.moveToFirst())
                {
                    do
                    {
                        min = cursor.getString(0);
                    }
                    while(cursor.moveToNext());
                }
            }catch (Exception e) {
                e.printStackTrace();
            }finally
            {
                if(cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return min;
    }
    /**
     * Deletes every row of this table only: the detail rows written through insertHomework are not
     * removed here. Unlike the other methods, this one is not synchronized.
     */
    public void cleanData() {
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String delSql = String.format(Locale.getDefault(),"delete from %s",TABLE_NAME);
        mDatabase.execSQL(delSql);
    }
}
