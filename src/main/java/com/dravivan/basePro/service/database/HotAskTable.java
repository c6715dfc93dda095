/*
 * Keeps a list of entries with a leave id, a message and a logo in a keyless table. A lazily
 * created single instance runs the SQL through DatabaseManager's shared database. Inserts add rows
 * one at a time, queryHotAskEntityList reads every row back through loadData, and clear empties
 * the table. The data methods are synchronized on the instance.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.entity.HotAskEntity;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class HotAskTable extends TableNameImpl {

    private String TAG = HotAskTable.class.getSimpleName();

    private  static HotAskTable mInstance;
    private  static String TABLE_NAME = "TB_HotAskTable";

    private static String LEAVE_ID= "LEAVE_ID";
    private static int LEAVE_ID_INDEX = 0;

    private static String LEAVE_MESSAGE = "LEAVE_MESSAGE";
    private static int  LEAVE_MESSAGE_INDEX = 1;

    private static String ORG_LOGO = "ORG_LOGO";
    private static int ORG_LOGO_INDEX = 2;

    private HotAskTable(){
    }

    public static HotAskTable getInstance(){
        if(mInstance == null){
            mInstance = new HotAskTable();
        }
        return mInstance;
    }

    @Override
    public void createTable(SQLiteDatabase sqLiteDatabase) {
        // The table has no key or constraints, so inserting the same entry twice stores two rows.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s TEXT)",
                TABLE_NAME, LEAVE_ID, LEAVE_MESSAGE, ORG_LOGO);
        LogUtil.printInfo(TAG, sql);
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }


    public synchronized void insertHotAskEntity(HotAskEntity.A entity){
        if(entity != null){
            String sql = String.format(Locale.getDefault(), "insert into %s (%s ,%s, %s) values (?,?,?)",
                    TABLE_NAME, LEAVE_ID,LEAVE_MESSAGE,ORG_LOGO);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            // getB, getD and getH fill LEAVE_ID, LEAVE_MESSAGE and ORG_LOGO in that order.
            // loadData writes them back through the matching setters.
            Object[] args = new Object[]{entity.getB(), entity.getD(), entity.getH()};
            database.execSQL(sql,args);
        }
    }

    public synchronized void insertHotAskEntityList(List<HotAskEntity.A> list){
        if(list != null && !list.isEmpty()){
            for (HotAskEntity.A entity :list){
                // Each entity is a separate execSQL with no surrounding transaction. A null
                // element is skipped by insertHotAskEntity.
                insertHotAskEntity(entity);
            }
        }
    }

    /**
     * Appends to the caller's list. An exception during reading is logged and swallowed, which
     * leaves the rows added so far in the list, and the cursor is still closed.
     */
    public synchronized void queryHotAskEntityList(List<HotAskEntity.A> list){
        String sql = String.format(Locale.getDefault(), "select * from %s", TABLE_NAME);

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);

        try {
            if(cursor != null){
                if(cursor.moveToFirst()){
                    do{
                        HotAskEntity.A entity = new HotAskEntity.A();
                        loadData(entity,cursor);
                        list.add(entity);

                    } while (cursor.moveToNext());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.d(TAG,e);

        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

    }

    public synchronized void clear(){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s", TABLE_NAME);
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql);
    }

    /**
     * Reads by fixed index, so the cursor must come from select * on this table, whose columns are
     * LEAVE_ID, LEAVE_MESSAGE, ORG_LOGO.
     */
    public synchronized void loadData(HotAskEntity.A entity,Cursor cursor){
        entity.setB(cursor.getString(LEAVE_ID_INDEX));
        entity.setD(cursor.getString(LEAVE_MESSAGE_INDEX));
        entity.setH(cursor.getString(ORG_LOGO_INDEX));
    }
}
