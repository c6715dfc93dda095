/*
 * Caches exam records per class in one SQLite table reached through the database that
 * DatabaseManager shares. A batch insert replaces each row by exam id inside a single transaction
 * and stamps it with DateUtil.currentTime(). queryExams rebuilds ExamEntity objects by reading
 * columns at fixed positions, so those positions must match the create order. getMaxCreateTime
 * returns a class's newest creation time, and clearOverData prunes rows based on their insert-time
 * stamps. The public data methods are synchronized on the single instance, so they never
 * interleave with each other.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableNameImpl;
import com.dravivan.basePro.service.entity.school.ExamEntity;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TBExamListTable extends TableNameImpl {

    /**
     * 缓存数据过期时长
     */
    private static final long DATA_OVER_DELAY = 1000 * 60 * 60 * 24;

    private TBExamListTable(){}

    private static  TBExamListTable instance = null;
    /**
     * Lazy singleton; the method is synchronized so that concurrent first calls still create only
     * one instance.
     */
    public static synchronized  TBExamListTable getInstance(){
        if (instance == null)
            instance = new TBExamListTable();
        return instance;
    }
    static final String TABLE_NAME = "tb_examlist_table";

    private static final String CLASS_ID = "CLASS_ID";
    /**
     * Each *_INDEX must equal the column's position in createTable, because queryExams runs select
     * * and reads by position; reordering columns without updating these constants shifts every
     * field read.
     */
    private static final int CLASS_ID_INDEX = 0;
    private static final String EXAM_ID = "EXAM_ID";
    private static final int EXAM_ID_INDEX = 1;
    private static final String EXAM_NAME = "EXAM_NAME";
    private static final int EXAM_NAME_INDEX = 2;
    private static final String EXAM_FLAG = "EXAM_FLAG";
    private static final int EXAM_FLAG_INDEX = 3;
    private static final String EXAM_STATUS = "EXAM_STATUS";
    private static final int EXAM_STATUS_INDEX = 4;
    private static final String CREATETIME = "CREATETIME";
    private static final int CREATETIME_INDEX = 5;
    private static final String COUNTTIME = "COUNTTIME";
    private static final int COUNTTIME_INDEX = 6;
    private static final String INSERTTIME = "INSERTTIME";
    private static final int INSERTTIME_INDEX = 7;

    @Override
    public  void createTable(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so one row per EXAM_ID holds only
        // because insertEXAM deletes before it inserts.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s(" +
                        "%s TEXT,%s TEXT,%s TEXT,%s INTEGER," +
                        "%s INTEGER,%s TEXT,%s TEXT,%s TEXT" +
                        ")",
                TABLE_NAME,
                CLASS_ID,EXAM_ID,EXAM_NAME,EXAM_FLAG,EXAM_STATUS,
                CREATETIME,COUNTTIME,INSERTTIME
        );
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Upgrading only reruns CREATE TABLE IF NOT EXISTS, so an existing table keeps its rows
        // and its old schema.
        createTable(db);
    }

    /**
     * 批量插入考试
     * @param examEntitys
     */
    public synchronized void insertEXAMList(List<ExamEntity> examEntitys)
    {
        // A null or empty list returns before any transaction is opened.
        if(examEntitys == null || examEntitys.isEmpty()){
            return;
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // All inserts share one transaction; if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole batch. Null elements are skipped.
        database.beginTransaction();
        try {
            for (ExamEntity data : examEntitys)
            {
                if (data != null)
                {
                    insertEXAM(data);
                }
            }
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }

    }

    /**
     * 插入单个考试
     * @param examEntity
     */
    private void insertEXAM(ExamEntity examEntity) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Deleting by EXAM_ID alone turns the following insert into a replace, and it removes a
        // matching row even when that row belongs to another class.
        String delSql = String.format("delete from %s where %s=?",TABLE_NAME,EXAM_ID);
        database.execSQL(delSql,new Object[]{examEntity.getId()});
        String sql = String.format(Locale.getDefault(),
                "insert into %s ( %s, %s, %s, %s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                TABLE_NAME, CLASS_ID, EXAM_ID, EXAM_NAME, EXAM_FLAG, EXAM_STATUS, CREATETIME, COUNTTIME,INSERTTIME);
        // The last value, INSERTTIME, is what clearOverData compares against its cutoff.
        database.execSQL(sql,new Object[]{examEntity.getClassId(),
                examEntity.getId(),
                examEntity.getName(),
                examEntity.getFlagInfo(),
                examEntity.getStatus(),
                examEntity.getCreateTime(),
                examEntity.getCountTime(),
                DateUtil.currentTime()
                });
    }


    /**
     * 查询班级所有考试
     * @param classId
     * @return
     */
    public synchronized List<ExamEntity> queryExams(String classId){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // select * yields columns in table order, which the INDEX reads below rely on; INSERTTIME
        // is fetched but not copied into the entity.
        String sql = String.format(Locale.getDefault(),"select * from %s where %s=?",TABLE_NAME,CLASS_ID);
        Cursor cursor = database.rawQuery(sql,new String[]{classId});
        // A null cursor returns null, while a class with no rows returns an empty list.
        if (cursor == null){
            return null;
        }
        try {
            List<ExamEntity> entities = new ArrayList<>();
            for (int i = 0 ; i< cursor.getCount();i++){
                cursor.moveToPosition(i);
                ExamEntity entity = new ExamEntity();
                entity.setClassId(cursor.getString(CLASS_ID_INDEX));
                entity.setId(cursor.getString(EXAM_ID_INDEX));
                entity.setName(cursor.getString(EXAM_NAME_INDEX));
                entity.setFlagInfo(cursor.getInt(EXAM_FLAG_INDEX));
                entity.setStatus(cursor.getInt(EXAM_STATUS_INDEX));
                entity.setCreateTime(cursor.getLong(CREATETIME_INDEX));
                entity.setCountTime(cursor.getLong(COUNTTIME_INDEX));
                entities.add(entity);
            }
            return entities;
        }catch (Exception ex){
            LogUtil.e(this.getClass().getSimpleName(),ex);
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return null;
    }


    /**
     * 获得考试功能最新更新时间
     * @return
     */
    public synchronized long getMaxCreateTime(String classId){
        // Rows with EXAM_FLAG 3 are excluded, and the descending order makes the first row the
        // maximum. Locale.US keeps the %d output in ASCII digits. The method returns 0 when the
        // class has no qualifying row.
        String sql = String.format(Locale.US, "select %s from %s where %s!=%d and %s=? order by %s desc",
                CREATETIME,TABLE_NAME,EXAM_FLAG,3,CLASS_ID, CREATETIME);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery(sql,new String[]{classId});
            if (cursor != null && cursor.moveToFirst())
            {
                return cursor.getLong(0);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return 0;
    }

    public synchronized void clearOverData(long currenttime,String classId){
        // For example, currenttime 100,000,000 gives flagTime 13,600,000.
        long flagTime = currenttime - DATA_OVER_DELAY;
        // Picks rows of the class inserted at or before the cutoff, oldest insert first, and keeps
        // only the CREATETIME of that first row.
        String sql =  String.format("select %s from %s where %s<=? and %s=? order by %s asc", CREATETIME,TABLE_NAME,INSERTTIME,CLASS_ID, INSERTTIME);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        long index = -1;
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery(
                    sql,
                    new String[]{ String.valueOf(flagTime),classId}
            );
            if (cursor != null && cursor.moveToFirst())
            {
                index = cursor.getLong(0);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // index stays -1 when no row is old enough, and then nothing is deleted. For example, if
        // the earliest stale row has CREATETIME 500, rows with CREATETIME below 500 go, while that
        // row itself stays because the comparison is strict.
        if(index != -1){
            // The delete is limited by CREATETIME and by class. Only this class's rows with an
            // older CREATETIME are removed.
            String updataSql = String.format("delete from %s where %s < ? and %s=?",TABLE_NAME,CREATETIME,CLASS_ID);
            database.execSQL(updataSql, new Object[]{index, classId});
        }
    }

    /**
     * 清空所有数据
     */
    public synchronized void clear()
    {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Removes the rows of every class but keeps the table.
        String sql = String.format("delete from %s",TABLE_NAME);
        database.execSQL(sql);
    }

    /**
     * Counts all rows regardless of class; it also returns true when the cursor is null or yields
     * no row.
     */
    public synchronized boolean isDBEmpty(){
        String sql = String.format("select count(*) from %s",TABLE_NAME);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery(sql,null);
            if (cursor != null && cursor.moveToFirst())
            {
                return cursor.getInt(0) == 0;
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return true;
    }
}
