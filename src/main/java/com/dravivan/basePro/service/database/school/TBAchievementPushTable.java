/*
 * Stores exam-score push notifications in an SQLite table and reads them back as ExamResultNotify
 * objects. A single lazily created instance fetches the shared database from DatabaseManager on
 * every call, and its public data methods are synchronized on that instance. Inserts leave
 * READ_STATUS at its default 0, queryUnReadCount counts rows still at 0, and updateStatusRead sets
 * every row to 1. Both queries map rows through obtainExamNotify by fixed column position, so the
 * *_INDEX constants must follow the column order of the CREATE statement.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableNameImpl;
import com.dravivan.basePro.service.entity.school.ExamResultNotify;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 向用户推送的成绩表
 */
public class TBAchievementPushTable extends TableNameImpl{

    /**
     * Package-private so other table classes in this package can refer to it.
     */
    static final String TABLE_NAME = "tb_achievementpush_table";

    /**
     * Each *_INDEX is the position of its column in a "select *" row, from USER_ID at 0 to
     * AVER_SCORE at 8, matching the order in createTable.
     */
    private static final int USER_ID_INDEX =0;//用户ID
    private static final String USER_ID ="USER_ID";

    private static final int CLASS_ID_INDEX = 1;//班级ID
    private static final String CLASS_ID ="CLASS_ID";

    private static final int EXAM_NAME_INDEX = 2;//考试名称
    private static final String EXAM_NAME ="EXAM_NAME";

    private static final int EXAM_FLAG_INDEX = 3;//考试标识
    private static final String EXAM_FLAG ="EXAM_FLAG";

    private static final int SCORE_INDEX = 4;//总分
    private static final String SCORE ="SCORE";

    private static final int FLEX_SUBJECT_SCORE_INDEX = 5;//柔性成绩，首选科目1;首选科目2;首选科目3
    private static final String FLEX_SUBJECT_SCORE ="FLEX_SUBJECT_SCORE";

    private static final int RECEIVETIME_INDEX = 6;//推送信息时间戳
    private static final String RECEIVETIME ="RECEIVETIME";

    /**
     * 0 means unread and 1 means read, as used by queryUnReadCount and updateStatusRead.
     */
    private static final int READ_STATUS_INDEX = 7;//阅读标识
    private static final String READ_STATUS ="READ_STATUS";

    private static final int AVER_SCORE_INDEX = 8;//平均成绩
    private static final String AVER_SCORE ="AVER_SCORE";

    private static TBAchievementPushTable instance;
    /**
     * Lazy singleton; the synchronized getter ensures concurrent first calls create only one
     * instance.
     */
    public static synchronized TBAchievementPushTable getInstance(){
        if (instance == null){
            instance = new TBAchievementPushTable();
        }
        return instance;
    }

    private TBAchievementPushTable() {
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The table has no primary key, so the same notification pushed twice is stored as two
        // rows; READ_STATUS defaults to 0 so new rows start unread.
        final String sql = String.format("CREATE TABLE IF NOT EXISTS %s(%s INTEGER,%s TEXT,%s TEXT,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s INTEGER DEFAULT 0,%s TEXT)",
                TABLE_NAME,USER_ID,CLASS_ID,EXAM_NAME,EXAM_FLAG,SCORE,FLEX_SUBJECT_SCORE,RECEIVETIME,READ_STATUS,AVER_SCORE);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creating first means a missing table is built with AVER_SCORE already present, so the
        // check below finds it and skips the ALTER.
        createTable(db);
        // Older tables lacking AVER_SCORE get it through ALTER, which appends it as the last
        // column, so it still lands at position 8 and AVER_SCORE_INDEX stays valid.
        if (!DatabaseManager.fieldExist(db,TABLE_NAME,AVER_SCORE)){
            String sql = String.format("alter table %s add %s TEXT",TABLE_NAME,AVER_SCORE);
            db.execSQL(sql);
        }
    }

    /**
     * 插入考试成绩
     */
    public synchronized void insertAchievement(ExamResultNotify examNotify) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // READ_STATUS is left out so each new row takes the default 0 (unread); the eight bound
        // values below follow the column list order.
        String sql = String.format(Locale.getDefault(),"insert into %s ( %s, %s, %s, %s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                TABLE_NAME,USER_ID,CLASS_ID,EXAM_NAME,EXAM_FLAG,SCORE,FLEX_SUBJECT_SCORE,RECEIVETIME,AVER_SCORE);
        database.execSQL(sql, new Object[]{
                examNotify.getUserId(),
                examNotify.getClassId(),
                examNotify.getExamName(),
                examNotify.getFlagInfo(),
                examNotify.getScore(),
                examNotify.getFlexSingleSubjectScore(),
                examNotify.getTimestamp(),
                examNotify.getAverScore()
        });
    }

    /**
     * 获取推送考试成绩
     */
    public synchronized List<ExamResultNotify> queryAchievements(){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Ascending by receive time, so the oldest notification comes first in the list.
        String sql = String.format(Locale.getDefault(),"select * from %s order by %s asc",
                TABLE_NAME,RECEIVETIME);
        Cursor cursor = database.rawQuery(sql,null);
        if (cursor != null){
            try {
                List<ExamResultNotify> list = new ArrayList<>();
                // Walks every row by position; each row becomes a new ExamResultNotify.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    ExamResultNotify notify = new ExamResultNotify();
                    obtainExamNotify(cursor, notify);
                    list.add(notify);
                }
                // An empty table yields an empty list, not null.
                return list;
            }catch (Exception e){
                LogUtil.e(this.getClass().getSimpleName(), "queryAchievements exp:",e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Null is returned only when the cursor is null or mapping a row threw; the exception is
        // logged above.
        return null;
    }


    /**
     * 获取最后一个消息的考试成绩信息
     */
    public synchronized ExamResultNotify queryLastAchievement() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Descending with limit 1 selects only the most recent notification by receive time.
        String sql = String.format(Locale.getDefault(),"select * from %s order by %s desc limit 1",
                TABLE_NAME,RECEIVETIME);
        Cursor cursor = database.rawQuery(sql,null);
        if (cursor != null){
            ExamResultNotify notify;
            try {
                // An empty table returns null; the finally block still closes the cursor.
                if(!cursor.moveToFirst()) return null;
                notify = new ExamResultNotify();
                obtainExamNotify(cursor, notify);

                return notify;
            }catch (Exception e){
                LogUtil.e(this.getClass().getSimpleName(), "queryLastAchievement exp:",e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 获取考试成绩的数据
     */
    private void obtainExamNotify(Cursor cursor, ExamResultNotify notify) {
        // Reads by column position, not by name, so the result depends on the index constants
        // matching the table layout.
        notify.setUserId(cursor.getInt(USER_ID_INDEX));
        notify.setClassId(cursor.getString(CLASS_ID_INDEX));
        notify.setExamName(cursor.getString(EXAM_NAME_INDEX));
        notify.setFlagInfo(cursor.getInt(EXAM_FLAG_INDEX));
        notify.setScore(cursor.getFloat(SCORE_INDEX));
        notify.setAverScore(cursor.getFloat(AVER_SCORE_INDEX));
        notify.setTimestamp(cursor.getLong(RECEIVETIME_INDEX));
        notify.setFlexSingleSubjectScore(cursor.getString(FLEX_SUBJECT_SCORE_INDEX));
    }

    /**
     * 获取未读消息数
     * @return 未读数
     */
    public synchronized int queryUnReadCount() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Locale.US keeps the %d value in ASCII digits whatever the device locale.
        // count(EXAM_NAME) counts only rows whose EXAM_NAME is not NULL, so unread rows without an
        // exam name are not included.
        String sql = String.format(Locale.US,"select count(%s) from %s where %s=%d",
                EXAM_NAME,TABLE_NAME,READ_STATUS,0);
        Cursor cursor = database.rawQuery(sql,null);
        int count = 0;
        if (cursor != null){
            try {
                // An aggregate query always returns one row; if none is there, 0 is returned.
                if(!cursor.moveToFirst()) return 0;
                count = cursor.getInt(0);
            }catch (Exception e){
                LogUtil.e(this.getClass().getSimpleName(), "queryUnReadCount exp:",e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Also 0 when reading the count threw, since count keeps its initial value.
        return count;
    }

    /**
     * 更新消息状态为已读
     */
    public synchronized void updateStatusRead(){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // There is no WHERE clause, so every row is marked read; after this queryUnReadCount
        // returns 0 until a new row is inserted.
        String sql = String.format(Locale.US, "update %s set %s=%d",
                TABLE_NAME,READ_STATUS,1);

        database.execSQL(sql);
    }

    /**
     * 清除成绩记录
     */
    public synchronized void clear(){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Removes all rows but keeps the table.
        String sql = String.format("delete from %s",
                TABLE_NAME);

        database.execSQL(sql);
    }
}
