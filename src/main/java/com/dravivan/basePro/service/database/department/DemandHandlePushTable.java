/*
 * Stores handled-request push records in one SQLite table, using the shared database from
 * DatabaseManager, and keeps their attachments in DemandAttachTable alongside. A lazily created
 * singleton offers schema creation and upgrade on a database passed in, a query-then-insert path
 * that skips ids already stored, deletes that also remove matching attachments, queries limited to
 * the current user and an enterprise id, and single-column updates keyed by DEMAND_ID. Rows read
 * back are mapped to DemandHandlePushEntry by column position, so the column order in the CREATE
 * statement and the *_INDEX constants must stay aligned.
 */
package com.dravivan.basePro.service.database.department;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.department.DemandHandlePushEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * 请求处理统计表
 * <ul>
 *     先查询,没有才插入
 * </ul>
 */
public class DemandHandlePushTable implements TableProtocol{

    private final static String TAG = DemandPushTable.class.getSimpleName();
    private static final String TABLE_NAME_DEMAND="TB_DemandHandlePushTable";
    private static final String DEMAND_ID="DEMAND_ID";
    private static final String DEMAND_HANDLE_RESULT="DEMAND_HANDLE_RESULT";
    private static final String DEMAND_HANDLE_TIME="DEMAND_HANDLE_TIME";
    private static final String DEMAND_ORIGINATOR="DEMAND_ORIGINATOR";
    private static final String DEMAND_CONTENT="DEMAND_CONTENT";
    private static final String DEMAND_HANDLER="DEMAND_HANDLER";
    private static final String DEMAND_TYPE = "DEMAND_TYPE";
    private static final String LAUNCH_TIME="LAUNCH_TIME";
    private static final String DEMAND_IS_READ_ID="DEMAND_IS_READ";
    private static final String ENTERPRISE_ID="ENTERPRISE_ID";

    /**
     * Positional indexes used with select * in loadAnDemandHandleData; they follow the column
     * order in createTable, so ENTERPRISE_ID, the tenth column, is index 9.
     */
    private static final int DEMAND_ID_INDEX=0;
    private static final int DEMAND_HANDLE_RESULT_INDEX=1;
    private static final int DEMAND_HANDLE_TIME_INDEX=2;
    private static final int DEMAND_ORIGINATOR_INDEX=3;
    private static final int DEMAND_CONTENT_INDEX=4;
    private static final int DEMAND_HANDLER_INDEX=5;
    private static final int DEMAND_TYPE_INDEX=6;
    private static final int LAUNCH_TIME_INDEX=7;
    private static final int DEMAND_IS_READ_ID_INDEX=8;
    private static final int ENTERPRISE_ID_INDEX=9;




    /**
     * Shared instance, created on the first getInstance call; getInstance is synchronized so
     * concurrent first calls still create only one.
     */
    private static DemandHandlePushTable instance;

    private DemandHandlePushTable(){

    }

    public synchronized static DemandHandlePushTable getInstance(){
        if(instance==null){
            instance=new DemandHandlePushTable();
        }
        return instance;
    }



    @Override
    public void createTable(SQLiteDatabase db) {

        // DEMAND_ID is a text primary key, so inserting an existing id fails in the database;
        // insertToILaunched queries first to avoid that. Ids, results, times and flags are INTEGER
        // columns, while content and enterprise id are TEXT.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %S TEXT)",
                TABLE_NAME_DEMAND,DEMAND_ID,DEMAND_HANDLE_RESULT,DEMAND_HANDLE_TIME,DEMAND_ORIGINATOR,DEMAND_CONTENT,DEMAND_HANDLER,DEMAND_TYPE,LAUNCH_TIME,DEMAND_IS_READ_ID,ENTERPRISE_ID);
        LogUtil.printInfo(getClass().getName(),sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Ensures the table exists first (a no-op if it does), then adds ENTERPRISE_ID only when
        // the existing table lacks it, so repeated upgrades never run the ALTER twice.
        createTable(db);

        if(!DatabaseManager.fieldExist(db,TABLE_NAME_DEMAND,ENTERPRISE_ID)){
            String sql=String.format(Locale.getDefault(),"ALTER TABLE %s ADD %s TEXT",
                    TABLE_NAME_DEMAND,ENTERPRISE_ID);
            db.execSQL(sql);
        }
    }

    /**
     * Inserts the entry and its attachments only when no row has the same demand id; an existing
     * row is left as it is, not updated. Any exception from the query or the insert is logged and
     * swallowed, so the caller gets no failure signal. The cursor is closed in finally either way.
     */
    public synchronized void insertToILaunched(DemandHandlePushEntry entry){

        String sql;
        String querySql = "select * from " + TABLE_NAME_DEMAND + " where " + DEMAND_ID + "=?";

        sql=String.format("insert into %s(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s) values(?,?,?,?,?,?,?,?,?,?)",
                TABLE_NAME_DEMAND, DEMAND_ID,DEMAND_HANDLE_RESULT,DEMAND_HANDLE_TIME,DEMAND_ORIGINATOR,DEMAND_CONTENT,DEMAND_HANDLER,DEMAND_TYPE,LAUNCH_TIME,DEMAND_IS_READ_ID,
                ENTERPRISE_ID);
        Cursor cursor=null;
        try {
            SQLiteDatabase database= DatabaseManager.getInstance().getDatabase();
            cursor = database.rawQuery(querySql,new String[]{entry.getDemandId()});
            // A count of zero means the id is new. Attachments are inserted only in this branch,
            // so a repeated push adds neither a row nor attachments.
            if (cursor.getCount() <= 0){ // 不存在时才插入
                LogUtil.printInfo(getClass().getName(),sql);
                // The bind order must match the column list in the insert statement built above.
                database.execSQL(sql,new Object[]{entry.getDemandId(), entry.getHandleResult(), entry.getHandleTime(), entry.getOriginator(), entry.getDesc(), entry.getHandlerId(), entry.getDemandType(), entry.getLaunchTime(), entry.getIsRead(), entry.getEnterpriseId()});
                DemandAttachTable.getInstance().insertAttachs(entry.getDemandId(), entry.getAttaths());
            }
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }

    }

     /**
      * Deletes the row, then its attachments. Unlike insertToILaunched, exceptions reach the
      * caller.
      */
     public synchronized void delDemandById(String demandId) {
        String sql=String.format(Locale.getDefault(),"delete from %s where %s = ?",
                TABLE_NAME_DEMAND,DEMAND_ID);
        SQLiteDatabase database= DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(),sql);
        database.execSQL(sql, new Object[]{demandId});
        DemandAttachTable.getInstance().delAttachByDemandId(demandId);
    }


    /**
     * Empties this table and then every stored attachment.
     */
    public synchronized void clearData() {
        String sql=String.format(Locale.getDefault(),"delete from %s", TABLE_NAME_DEMAND);
        SQLiteDatabase database= DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(),sql);
        database.execSQL(sql);
        DemandAttachTable.getInstance().delAllAttachs();
    }

    /**
     * Counts rows in enterprise eid that are unread (flag 0), already handled (result not 0) and
     * originated by the current user, whose id is read from the auth service on each call. It
     * returns 0 when the cursor is null or empty, or when reading fails. Locale.US keeps the %d
     * numbers as ASCII digits in the SQL.
     */
    public synchronized int queryNotReadCount(String eid) {
        int selfId = ServiceManager.getInstance().getIAuthService().getSelfId();
        String sql=String.format(Locale.US,"select count(*) from %s where %s = %d and %s != %d and %s = ? and %s = %d",
                TABLE_NAME_DEMAND,DEMAND_IS_READ_ID, 0, DEMAND_HANDLE_RESULT, 0 , ENTERPRISE_ID, DEMAND_ORIGINATOR, selfId);

        int i=0;
        Cursor cursor= DatabaseManager.getInstance().getDatabase().rawQuery(sql,new String[]{String.valueOf(eid)});
        if(cursor!=null){
            try{
                if(cursor.moveToFirst()){
                    i=cursor.getInt(0);
                }
            }catch (Exception e){
                LogUtil.e(TAG,e);
            }finally {
                if(cursor!=null){
                    cursor.close();
                }
            }
        }
        return i;
    }

    /**
     * Appends matching rows to the caller's list, newest launch time first. Type 0 selects
     * unhandled rows (result 0), and any other type selects handled rows (result not 0). Both are
     * limited to enterprise eid and to rows the current user originated. An error while reading is
     * logged, and rows already added stay in the list.
     */
    public synchronized void queryILaunched(List<DemandHandlePushEntry> demands, int type,
                                            String eid) {
        String sql;
        int selfId = ServiceManager.getInstance().getIAuthService().getSelfId();
        if(type == 0){ // 查询所有未处理
            sql = String.format(Locale.US,"select * from %s where %s = %d and %s = ? and %s = %d order by %s desc", TABLE_NAME_DEMAND,DEMAND_HANDLE_RESULT, 0, ENTERPRISE_ID, DEMAND_ORIGINATOR, selfId, LAUNCH_TIME);
        }else{ // 处理了的
            sql = String.format(Locale.US,"select * from %s where %s != %d and %s = ? and %s = %d order by %s desc", TABLE_NAME_DEMAND,DEMAND_HANDLE_RESULT, 0, ENTERPRISE_ID, DEMAND_ORIGINATOR, selfId,LAUNCH_TIME);
        }

        Cursor cursor= DatabaseManager.getInstance().getDatabase().rawQuery(sql,new String[]{String.valueOf(eid)});
        if(cursor!=null){
            try{
                if(cursor.moveToFirst()){
                    do{
                        demands.add(loadAnDemandHandleData(cursor));
                    }while(cursor.moveToNext());
                }
            }catch (Exception e){
                LogUtil.e(TAG,e);
            }finally {
                if(cursor!=null){
                    cursor.close();
                }
            }
        }
    }

    /**
     * Reads each column by fixed index rather than by name, so it relies on select * returning the
     * columns in table order.
     */
    private DemandHandlePushEntry loadAnDemandHandleData(Cursor cursor){
        DemandHandlePushEntry entry = new DemandHandlePushEntry();
        entry.setDemandId(cursor.getString(DEMAND_ID_INDEX));
        entry.setHandleResult(cursor.getInt(DEMAND_HANDLE_RESULT_INDEX));
        entry.setHandleTime(cursor.getLong(DEMAND_HANDLE_TIME_INDEX));
        entry.setOriginator(cursor.getInt(DEMAND_ORIGINATOR_INDEX));
        entry.setDesc(cursor.getString(DEMAND_CONTENT_INDEX));
        entry.setHandlerId(cursor.getInt(DEMAND_HANDLER_INDEX));
        entry.setDemandType(cursor.getInt(DEMAND_TYPE_INDEX));
        entry.setLaunchTime(cursor.getLong(LAUNCH_TIME_INDEX));
        entry.setIsRead(cursor.getInt(DEMAND_IS_READ_ID_INDEX));
        entry.setEnterpriseId(cursor.getString(ENTERPRISE_ID_INDEX));
        return entry;
    }

    /**
     * The new int value is written into the SQL text while the id is bound as a parameter. This
     * method and the other single-column update methods are not synchronized, unlike insert,
     * delete and the queries.
     */
    public void updateHandleResult(String demandId, int r){
        String sql = "update " + TABLE_NAME_DEMAND + " set " + DEMAND_HANDLE_RESULT + "="+r + " where " + DEMAND_ID + "=?";
        SQLiteDatabase database= DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{demandId});

    }

    public void updateIsRead(String demandId,int isRead){
        String sql = "update " + TABLE_NAME_DEMAND + " set " + DEMAND_IS_READ_ID + "="+isRead + " where " + DEMAND_ID + "=?";
        SQLiteDatabase database= DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{demandId});

    }

    /**
     * Despite the method name, this writes DEMAND_HANDLE_TIME, not LAUNCH_TIME; updateLaunchTime
     * sets LAUNCH_TIME.
     */
    public void updateDemandTime(String demandId,long hourTime){
        String sql = "update " + TABLE_NAME_DEMAND + " set " + DEMAND_HANDLE_TIME + "="+hourTime + " where " + DEMAND_ID + "=?";
        SQLiteDatabase database= DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{demandId});

    }


    public synchronized void updateContent(String circleId, String content) {
    }



    /**
     * Returns true when at least one row has this id. The return inside try still runs finally, so
     * the cursor is closed. An exception while reading gives false.
     */
    public synchronized boolean exist(String demandId) {
        String sql = "select * from " + TABLE_NAME_DEMAND + " where " + DEMAND_ID + "=?";
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(demandId)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return true;
                }
            } catch (Exception e) {
                LogUtil.e(TAG,e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Changing the originator changes which user's queryILaunched and queryNotReadCount calls
     * include this row.
     */
    public void updateOriginator(String demandId,int originator){
        String sql = "update " + TABLE_NAME_DEMAND + " set " + DEMAND_ORIGINATOR + "="+originator + " where " + DEMAND_ID + "=?";
        SQLiteDatabase database= DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{demandId});
    }

    public void updateDesc(String demandId,String desc){
        // Content is text, so it is bound as a parameter alongside the id instead of being written
        // into the SQL.
        String sql = "update " + TABLE_NAME_DEMAND + " set " + DEMAND_CONTENT + "=?" + " where " + DEMAND_ID + "=?";
        SQLiteDatabase database= DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{desc, demandId});
    }

    public void updateHandlerId(String demandId,int handlerId){
        String sql = "update " + TABLE_NAME_DEMAND + " set " + DEMAND_HANDLER + "="+handlerId + " where " + DEMAND_ID + "=?";
        SQLiteDatabase database= DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{demandId});
    }

    public void updateDemandType(String demandId,int demandType){
        String sql = "update " + TABLE_NAME_DEMAND + " set " + DEMAND_TYPE + "="+demandType + " where " + DEMAND_ID + "=?";
        SQLiteDatabase database= DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{demandId});
    }

    public void updateLaunchTime(String demandId,long launchTime){
        String sql = "update " + TABLE_NAME_DEMAND + " set " + LAUNCH_TIME + "="+launchTime + " where " + DEMAND_ID + "=?";
        SQLiteDatabase database= DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{demandId});
    }


    /**
     * Removes every unhandled row (result 0) in any enterprise and from any originator. These are
     * the rows that type 0 of queryILaunched returns, summed over all users.
     */
    public synchronized void clearUnhandledData() {
        String sql=String.format(Locale.getDefault(),"delete from %s where %s = 0", TABLE_NAME_DEMAND, DEMAND_HANDLE_RESULT);
        SQLiteDatabase database= DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(),sql);
        database.execSQL(sql);
    }

}
