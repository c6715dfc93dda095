/*
 * Keeps an operation log per homework timer in TB_HomeWorkTime, one row per operation with its
 * time and type. insertOperationLog appends a row, but when the operation is START it first clears
 * every row of that homework through deleteHomeWork, so the stored log begins at the latest start.
 * queryHomeWorkOperationLog reads a homework's rows newest first into a list that the caller
 * supplies. createTable builds the schema, and updateTable simply repeats it.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.WorkTimerEntity;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class HomeWorkTimeTable implements TableProtocol {

    static final String TABLE_NAME = "TB_HomeWorkTime";


    private static final String HOMEWORK_OPERATION_LOG_ID = "HOMEWORK_OPERATION_LOG_ID";
    private static final int HOMEWORK_OPERATION_LOG_ID_INDEX = 0;

    private static final String HOMEWORK_ID = "HOMEWORK_ID";
    private static final int HOMEWORK_ID_INDEX = 1;

    private static final String OPERATION_TIME = "OPERATION_TIME";
    private static final int OPERATION_TIME_INDEX = 2;

    private static final String OPERATION_TYPE = "OPERATION_TYPE";
    /**
     * The indexes follow the column order of the CREATE statement, because the query reads select
     * * by position.
     */
    private static final int OPERATION_TYPE_INDEX = 3;


    private HomeWorkTimeTable(){}

    private static HomeWorkTimeTable instance = null;

    public static synchronized HomeWorkTimeTable getInstance() {
        if (instance == null) {
            instance = new HomeWorkTimeTable();
        }
        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase db) {
        // OPERATION_TIME is a TEXT column, so the order by in the query compares strings. Times
        // with the same number of digits sort as numbers do, but "999" sorts above "1000".
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT, %s TEXT, %s int)",TABLE_NAME,
                HOMEWORK_OPERATION_LOG_ID, HOMEWORK_ID, OPERATION_TIME,OPERATION_TYPE);
        LogUtil.printInfo(getClass().getName(),sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    public void insertOperationLog(WorkTimerEntity workTimerEntity){

        if(WorkTimerEntity.WorkTimerOperation.START == workTimerEntity.getWorkTimerOperation()){
            deleteHomeWork(workTimerEntity.getHomeworkId());
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s (%s, %s,%s) values (?"
                        + ", ?,?)", TABLE_NAME, HOMEWORK_ID,
                OPERATION_TIME,OPERATION_TYPE);
        // All three values are bound as strings. The operation type column has int affinity, so
        // when the value is a numeric string SQLite stores it as an integer, which the query reads
        // back with getInt; any other string stays text, and getInt yields 0 for it.
        database.execSQL(sql, new Object[]{String.valueOf(workTimerEntity.getHomeworkId()),
                String.valueOf(workTimerEntity.getOperationTime()),
                String.valueOf(workTimerEntity.getWorkTimerOperation())});
    }

    public void deleteHomeWork(String homeWorkId){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where "
                        + "%s = ?", TABLE_NAME,
                HOMEWORK_ID);
        database.execSQL(sql, new Object[]{String.valueOf(homeWorkId)});
    }

    /**
     * Appends to workTimerEntities without clearing it, so entries already in the list stay ahead
     * of the newly read rows. Nothing is added when no row matches.
     */
    public void queryHomeWorkOperationLog(List<WorkTimerEntity> workTimerEntities, String homeworkId){
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s =? order by OPERATION_TIME desc",
                TABLE_NAME,HOMEWORK_ID);
        Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(homeworkId)});
        if(null != cursor){
            if (cursor.moveToFirst()){
                do{
                    WorkTimerEntity workTimerEntity = new WorkTimerEntity();
                    workTimerEntity.setHomeworkId(cursor.getString(HOMEWORK_ID_INDEX));
                    workTimerEntity.setOperationTime(Long.parseLong(cursor.getString(OPERATION_TIME_INDEX)));
                    workTimerEntity.setWorkTimerOperation(cursor.getInt(OPERATION_TYPE_INDEX));
                    workTimerEntities.add(workTimerEntity);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
    }


}
