/*
 * Stores how long each user spent on a homework in the SQLite table TB_workTimerLog, using the
 * shared database from DatabaseManager. createTable builds the schema and updateTable just repeats
 * it, so a table that already exists is left as it is. insertTimeLog first calls deleteHomeWork
 * for the same homework and user, so rows written through it hold at most one entry per pair.
 * queryHomeWorkUseTimeLog reads back every user's entry for a homework, with the longest time
 * first.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.WorkTimeUseEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeWorkTimeLogTable implements TableProtocol {

    static final String TABLE_NAME = "TB_workTimerLog";


    private static final String HOMEWORK_LOG_ID = "HOMEWORK_LOG_ID";
    /**
     * The *_INDEX constants are the positions of the columns in the CREATE statement. The query
     * reads select * by these positions, so the column order in createTable and these numbers must
     * change together.
     */
    private static final int HOMEWORK_LOG_ID_INDEX = 0;

    private static final String HOMEWORK_ID = "HOMEWORK_ID";
    private static final int HOMEWORK_ID_INDEX = 1;

    private static final String USE_TIME = "USE_TIME";
    private static final int USE_TIME_INDEX = 2;

    private static final String USER_ID = "USER_ID";
    private static final int USER_ID_INDEX = 3;


    private HomeWorkTimeLogTable(){}

    private static HomeWorkTimeLogTable instance = null;

    /**
     * Lazily creates the single instance. The method is synchronized so that two threads calling
     * it first at the same time cannot each build one.
     */
    public static synchronized HomeWorkTimeLogTable getInstance() {
        if (instance == null) {
            instance = new HomeWorkTimeLogTable();
        }
        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT, %s int, %s int)",TABLE_NAME,
                HOMEWORK_LOG_ID, HOMEWORK_ID, USE_TIME,USER_ID);
        LogUtil.printInfo(getClass().getName(),sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    public void insertTimeLog(WorkTimeUseEntity workTimerEntity){

        // Removes the earlier entry for this homework and user before inserting, so saving again
        // replaces the time rather than adding a second row.
        deleteHomeWork(workTimerEntity.getHomeworkId(),workTimerEntity.getUserId());

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Use time and user id are ints formatted straight into the SQL with %d under Locale.ROOT,
        // which keeps ASCII digits. Only the homework id string is a bound parameter.
        String sql = String.format(Locale.ROOT, "insert into %s (%s, %s,%s) values (?"
                        + ", %d,%d)", TABLE_NAME, HOMEWORK_ID,
                USE_TIME,USER_ID, workTimerEntity.getUseTime(),workTimerEntity.getUserId());
        database.execSQL(sql, new Object[]{String.valueOf(workTimerEntity.getHomeworkId())});
    }

    public void deleteHomeWork(String homeWorkId,int userId){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.ROOT, "delete from %s where "
                        + "%s = ? and %s= %d", TABLE_NAME,
                HOMEWORK_ID,USER_ID,userId);
        database.execSQL(sql, new Object[]{String.valueOf(homeWorkId)});
    }

    public List<WorkTimeUseEntity> queryHomeWorkUseTimeLog(String homeworkId){
        List<WorkTimeUseEntity> timeUseEntities = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s =? order by USE_TIME desc",
                TABLE_NAME,HOMEWORK_ID);
        Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(homeworkId)});
        if(null != cursor){
            if (cursor.moveToFirst()){
                do{
                    WorkTimeUseEntity workTimerEntity = new WorkTimeUseEntity();
                    workTimerEntity.setHomeworkId(cursor.getString(HOMEWORK_ID_INDEX));
                    // USE_TIME is read as a string and then parsed. Rows written by insertTimeLog
                    // always hold an int, but a NULL value here would make parseInt throw.
                    workTimerEntity.setUseTime(Integer.parseInt(cursor.getString(USE_TIME_INDEX)));
                    workTimerEntity.setUserId(cursor.getInt(USER_ID_INDEX));
                    timeUseEntities.add(workTimerEntity);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return timeUseEntities;
    }


}
