/*
 * Keeps a local SQLite table of enterprises, with one row per enterprise holding its id, name,
 * coordinates, manager flag and department sync timestamp. A single shared instance from
 * getInstance creates the table through the TableProtocol hooks. It reads and writes through the
 * database that DatabaseManager hands out. insertEnterprises replaces the table's whole content,
 * and the query methods turn rows back into EnterpriseEntity objects through loadOneRecord, which
 * relies on the column positions set in createTable. The query methods are synchronized on the
 * instance, while clearing and inserting are not, and read or insert errors are logged and
 * swallowed.
 */
package com.dravivan.basePro.service.database.department;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.department.EnterpriseEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @description 企业表
 */

public class EnterpriseTable implements TableProtocol {

    private static final String TAG = EnterpriseTable.class.getSimpleName();

    static final String TABLE_NAME = "EnterpriseTable";

    /**
     * 企业编号
     */
    private static final String ENTERPRISE_ID = "ENTERPRISE_ID";

    /**
     * 企业名称
     */
    private static final String ENTERPRISE_NAME = "ENTERPRISE_NAME";

    /**
     * 企业管理员
     */
    private static final String IS_MANAGER = "IS_MANAGER";

    /**
     * 企业经度
     */
    private static final String ENTERPRISE_LONGITUDE = "ENTERPRISE_LONGITUDE";

    /**
     * 企业纬度
     */
    private static final String ENTERPRISE_LATITUDE = "ENTERPRISE_LATITUDE";

    /**
     * 部门最后更新时间
     */
    private static final String DEPARTMENT_SYNC_TIME = "DEPARTMENT_SYNC_TIME";

    /**
     * These are the column positions in CREATE TABLE order: id, name, longitude, latitude, manager
     * flag, sync time. loadOneRecord reads `select *` rows by these positions, so they must change
     * together with createTable.
     */
    private static final int ENTERPRISE_ID_INDEX = 0;
    private static final int ENTERPRISE_NAME_INDEX = 1;
    private static final int ENTERPRISE_LONGITUDE_INDEX = 2;
    private static final int ENTERPRISE_LATITUDE_INDEX = 3;
    private static final int IS_MANAGER_INDEX = 4;
    private static final int DEPARTMENT_SYNC_TIME_INDEX = 5;

    /**
     * Created lazily in getInstance; because that accessor is synchronized, two threads cannot
     * each create their own instance.
     */
    private static EnterpriseTable instance;

    private EnterpriseTable(){}

    public static synchronized EnterpriseTable getInstance()
    {
        if(instance == null)
        {
            instance= new EnterpriseTable();
        }
        return instance;
    }
    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run again on an existing database without error. The table has
        // no primary key, so only the check in insertEnterprises keeps ENTERPRISE_ID from
        // repeating.
        final String sql = String.format(Locale.getDefault()
                ,"CREATE TABLE IF NOT EXISTS %s (%s TEXT NOT NULL, %s TEXT NOT NULL, %s FLOAT"
                        +", %s FLOAT,%s INTEGER, %s INTEGER)"
                ,TABLE_NAME,ENTERPRISE_ID,ENTERPRISE_NAME,ENTERPRISE_LONGITUDE
                ,ENTERPRISE_LATITUDE,IS_MANAGER,DEPARTMENT_SYNC_TIME);
        LogUtil.printInfo(getClass().getName(),sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // An upgrade only makes sure the table exists, and an existing table keeps its old
        // columns.
        createTable(db);
    }

    /**
     * 清空表数据
     */
    public void clearEnterprises()
    {
            // Deletes every row with no filter, which lets insertEnterprises replace the full list
            // on each call.
            String sql = String.format(Locale.getDefault(),"delete from %s",TABLE_NAME);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            LogUtil.printInfo(getClass().getName(),sql);
            database.execSQL(sql);
    }
    /**
     * 插入企业表
     * @param  entryList
     */
    public void insertEnterprises(List<EnterpriseEntity> entryList)
    {
        // 插入前先把之前的数据给清掉
        clearEnterprises();

        // The six placeholders follow the column list order, so the argument array below must keep
        // that order: id, name, longitude, latitude, manager flag, sync time.
        String sql = String.format("insert into %s(%s, %s, %s, %s, %s, %s) values(?,?,?,?,?,?)"
                ,TABLE_NAME
                ,ENTERPRISE_ID
                ,ENTERPRISE_NAME
                ,ENTERPRISE_LONGITUDE
                ,ENTERPRISE_LATITUDE
                ,IS_MANAGER
                ,DEPARTMENT_SYNC_TIME);
        // The table was just emptied, so this lookup only finds ids inserted earlier in this same
        // loop. For a list [A, B, A], the second A is skipped and two rows remain.
        String queryQql = String.format("select * from %s where %s=?"
                ,TABLE_NAME
                ,ENTERPRISE_ID);
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // A null entryList throws here. An empty list leaves the table empty after the clear.
        for(int i = 0; i < entryList.size();i++)
        {
            // Each entry has its own try block, so an error on one entry is logged and the loop
            // goes on to the next. There is no transaction, so rows inserted before a failure
            // stay.
            try {
                cursor = database.rawQuery(queryQql,new String[]{entryList.get(i).getEnterpriseId()});
                if(cursor.getCount()<= 0)
                {
                    LogUtil.printInfo(getClass().getName(),sql);
                    database.execSQL(sql,new Object[]{
                            entryList.get(i).getEnterpriseId()
                            ,entryList.get(i).getEnterpriseName()
                            ,entryList.get(i).getLongitude()
                            ,entryList.get(i).getLatitude()
                            ,entryList.get(i).getEnterpriseManager()
                            ,entryList.get(i).getDepartmentSyncTime()
                    });
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            } finally {
                // Resetting cursor to null stops the next iteration's finally from closing this
                // cursor again if rawQuery throws there.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
    }

    /**
     * 查询所有企业的数量
     * @return
     */
    public synchronized int queryEnterpriseCount(){
        // Stays 0 when no row comes back or reading it throws.
        int count = 0;
        String sql = String.format(Locale.getDefault(),"select count(*) from %s"
                                                     ,TABLE_NAME);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql,null);
        try {
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                {
                    // count(*) returns one row with the total in column 0.
                    count = cursor.getInt(0);
                }
            }
        }catch (Exception e) {
            LogUtil.e(TAG, e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
    /**
     * 查询所有的企业，将查询到的结果填充到list列表
     * @param dataList
     */
    public synchronized void queryEnterprises(List<EnterpriseEntity> dataList)
    {
        String sql = String.format(Locale.getDefault()
                                  ,"select * from %s"
                                  ,TABLE_NAME);

        LogUtil.print(TAG,sql,true);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // rawQuery runs outside the try, so an error it throws reaches the caller instead of being
        // logged.
        Cursor cursor = database.rawQuery(sql,null);
        try {
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                {
                    do
                    {
                        // Rows are appended to the caller's list without clearing it first. Rows
                        // read before an exception stay in the list.
                        dataList.add(loadOneRecord(cursor));
                    }while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 根据指定的企业ID 查询到部门的更新的时间戳
     * @param enterpriseId
     * @return
     */
    public synchronized long queryDepartmentSyncTime(String enterpriseId)
    {
        String sql = String.format(Locale.getDefault()
                ,"select %s from %s where %s = ?"
                ,DEPARTMENT_SYNC_TIME
                ,TABLE_NAME
                ,ENTERPRISE_ID);
        LogUtil.print(TAG,sql,true);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // String.valueOf turns a null id into the text "null" rather than a NULL parameter.
        Cursor cursor = database.rawQuery(sql,new String[]{String.valueOf(enterpriseId)});
        try {
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                {
                    // Only the first matching row is used. A missing id or a read error gives 0,
                    // so callers cannot tell it apart from a stored 0.
                    return cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 查询第一条企业记录
     * @return
     */
    public synchronized EnterpriseEntity queryFirstEnterprise()
    {
        // Stays null when the table is empty or reading fails, and that null is what the method
        // returns.
        EnterpriseEntity enterpriseEntity = null;
        String sql = String.format(Locale.getDefault()
                ,"select * from %s"
                ,TABLE_NAME);

        LogUtil.print(TAG,sql,true);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql,null);
        try {
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                {
                    enterpriseEntity = loadOneRecord(cursor);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            return enterpriseEntity;
        }
    }

    /**
     * 根据企业IDS查询对应的企业记录
     * @param enterpriesIds
     * @return
     */
    public synchronized List<EnterpriseEntity> queryEnterprisesByIds(List<String> enterpriesIds)
    {
        // Runs one query per requested id. Ids with no row are skipped, so the result can be
        // shorter than the input. The result keeps the order of enterpriesIds, so a repeated id
        // yields the same enterprise twice.
        List<EnterpriseEntity> enterprices = new ArrayList<>();
        for (int i =0 ; i < enterpriesIds.size(); i++)
        {
            String sql = String.format(Locale.getDefault()
                    ,"select * from %s where %s = ?"
                    ,TABLE_NAME
                    ,ENTERPRISE_ID);

            LogUtil.print(TAG,sql,true);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            Cursor cursor = database.rawQuery(sql,new String[]{String.valueOf(enterpriesIds.get(i))});
            try {
                if(cursor != null)
                {
                    if(cursor.moveToFirst())
                    {
                        enterprices.add(loadOneRecord(cursor));
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return enterprices;
    }

    /**
     * 将游标指向的记录反序到实体上
     * @param cursor
     */
    private EnterpriseEntity loadOneRecord(Cursor cursor)
    {
        // Reads by fixed position, so the cursor must come from a `select *` on this table.
        // Longitude and latitude come back as float, matching the FLOAT columns.
        EnterpriseEntity enterpriseEntity = new EnterpriseEntity();
        enterpriseEntity.setEnterpriseId(cursor.getString(ENTERPRISE_ID_INDEX));
        enterpriseEntity.setEnterpriseName(cursor.getString(ENTERPRISE_NAME_INDEX));
        enterpriseEntity.setLatitude(cursor.getFloat(ENTERPRISE_LATITUDE_INDEX));
        enterpriseEntity.setLongitude(cursor.getFloat(ENTERPRISE_LONGITUDE_INDEX));
        enterpriseEntity.setEnterpriseManager(cursor.getInt(IS_MANAGER_INDEX));
        enterpriseEntity.setDepartmentSyncTime(cursor.getLong(DEPARTMENT_SYNC_TIME_INDEX));
        return enterpriseEntity;
    }
}
