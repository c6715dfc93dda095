/*
 * Stores DiaryEntity notes in one SQLite table and rebuilds them on read, fetching the database
 * from DatabaseManager on every call. Writes go through insertAtive, which replaces any row with
 * the same id and hands the attachments to MyNoteAttachTable inside a transaction. Reads map
 * columns by position in loadFootData, then pull each note's attachments from MyNoteAttachTable.
 * Column order is shared by createTable, the positional insert and the *_INDEX constants, so all
 * three must change together. One instance is shared through getInstance.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.DiaryEntity;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class MyNoteTable implements TableProtocol {

    static final String TABLE_NAME = "TB_MY_NOTE" ;

    private static final String FOOT_ID						    = "FOOT_ID";
    /**
     * Each *_INDEX is the column's position in the CREATE statement and so in select * results;
     * loadFootData reads by these numbers, not by name.
     */
    private static final int FOOT_ID_INDEX					    = 0;
//    互动发表这者名称
    private static final String FOOT_NAME                       = "FOOT_NAME" ;
    private static final int FOOT_NAME_INDEX	                = 1 ;
//    纬度
    private static final String LATITUDE                        = "LATITUDE" ;
    private static final int LATITUDE_INDEX                     = 2 ;
//    经度
    private static final String LONGITUDE                       = "LONGITUDE" ;
    private static final int LONGITUDE_INDEX                    = 3 ;
//    详情描述
    private static final String ACTIVE_WORD_CONTENT             = "ACTIVE_WORD_CONTENT" ;
    private static final int ACTIVE_WORD_CONTENT_INDEX         = 4 ;
//    活跃处置时间
    private static final String PARTAKE_DISPOSE_TIME            = "PARTAKE_DISPOSE_TIME" ;
    private static final int PARTAKE_DISPOSE_TIME_INDEX         = 5 ;
//    活跃处置地址
    private static final String ADDRESS                         = "ADDRESS" ;
    private static final int ADDRESS_INDEX                      = 6 ;
//    作者ID
    private static final String PARTAKE_USER_ID                 = "PARTAKE_USER_ID" ;
    private static final int PARTAKE_USER_ID_INDEX              = 7 ;

//    状态信息
    private static final String STATUS                           = "status" ;
    private static final int STATUS_INDEX                        = 8 ;


    /**
     * Created lazily on first getInstance call, which is synchronized so only one instance is ever
     * made.
     */
    private static MyNoteTable instance;

    private MyNoteTable() {

    }

    public static synchronized MyNoteTable getInstance() {

        if (instance == null) {
            instance = new MyNoteTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Nine columns in the order the index constants 0 to 8 expect; user id and status are int,
        // the rest TEXT. There is no primary key, so a single row per FOOT_ID depends on
        // insertAtive deleting first.
        String sql = String
                .format(Locale.getDefault(),
                        "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s int, %s int)",
                        TABLE_NAME,
                        FOOT_ID,
                        FOOT_NAME,
                        LATITUDE,
                        LONGITUDE,
                        ACTIVE_WORD_CONTENT,
                        PARTAKE_DISPOSE_TIME,
                        ADDRESS,
                        PARTAKE_USER_ID,
                        STATUS
                );
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only re-runs the IF NOT EXISTS create, so an upgrade adds the table when it is absent
        // and leaves an existing table and its rows as they are.
        createTable(db);

    }


    public void insertAtive(DiaryEntity diaryEntity){
        // Deleting any row with this id first makes a repeated insert of the same note replace it
        // instead of adding a duplicate.
        delNote(diaryEntity.getId());
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase() ;
        try {
            sqLiteDatabase.beginTransaction();
            // No column list is given, so the nine values bind by position and their order must
            // follow createTable exactly.
            String sql = String.format(Locale.getDefault(), "insert into %s values (?, ?, ?,  ?,  ?,  ?,  ?,  ?, ?)",
                    TABLE_NAME);

            sqLiteDatabase.execSQL(sql, new Object[]{diaryEntity.getId(), diaryEntity.getName(),
            diaryEntity.getLatitude(), diaryEntity.getLongtitude(), diaryEntity.getContent(),
            diaryEntity.getDisposeTime(), diaryEntity.getAddress(), diaryEntity.getUserId(), diaryEntity.getStatus()});
            // When the entity carries no attachment list, MyNoteAttachTable is not called at all.
            if(diaryEntity.getAttachs() != null) {
                MyNoteAttachTable.getInstance().insertAttachs(diaryEntity.getId(), diaryEntity.getAttachs());
            }
            // Reached only when both writes succeed; if either throws, endTransaction runs without
            // this mark and the work is rolled back.
            sqLiteDatabase.setTransactionSuccessful();
        }finally{
            sqLiteDatabase.endTransaction();
        }
    }



    /**
     * A null or empty list does nothing. Each per-entity call opens a transaction nested in this
     * one, so the notes are committed together when the outer transaction ends.
     */
    public void insertAtive(List<DiaryEntity> list){
        SQLiteDatabase sqLiteDatabase = null ;
        if(list!= null && !list.isEmpty()){
            sqLiteDatabase = DatabaseManager.getInstance().getDatabase() ;
            try {
                sqLiteDatabase.beginTransaction();
                for(int i = 0 ; i< list.size() ; i++){
                    DiaryEntity active = list.get(i);
                    insertAtive(active);
                }
                sqLiteDatabase.setTransactionSuccessful();
            }finally{
                sqLiteDatabase.endTransaction();
            }
        }
    }

    /**
     * 删除笔记
     * @param id
     */

    public void delNote(String id){
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?", TABLE_NAME, FOOT_ID);
        // String.valueOf turns a null id into the text "null", which is what the delete then
        // matches.
        sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(id)});
    }

    /**
     * 查询数据
     * @param homeworks
     */
    public void queryList(List<DiaryEntity> homeworks) {

        // Appends to the caller's list without clearing it; rows come with the largest
        // PARTAKE_DISPOSE_TIME first, each with its attachments loaded into the entity's own list.
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s order by %s desc", TABLE_NAME, PARTAKE_DISPOSE_TIME );

        Cursor cursor = sqliteDatabase.rawQuery(sql, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    DiaryEntity diaryEntity = new DiaryEntity() ;
                    loadFootData(diaryEntity, cursor);
                    MyNoteAttachTable.getInstance().queryAttachs(diaryEntity.getId(), diaryEntity.getAttachs()) ;
                    homeworks.add(diaryEntity);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

    }

    public void queryListWithStatus(List<DiaryEntity> homeworks, int status) {

        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().getDatabase();
        // The status is written into the SQL with %d under Locale.US so the digits stay ASCII.
        // There is no ORDER BY here, unlike queryList, so row order is whatever SQLite returns.
        String sql = String.format(Locale.US,
                "select * from %s where %s=%d", TABLE_NAME, STATUS, status);

        Cursor cursor = sqliteDatabase.rawQuery(sql, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    DiaryEntity diaryEntity = new DiaryEntity() ;
                    loadFootData(diaryEntity, cursor);
                    MyNoteAttachTable.getInstance().queryAttachs(diaryEntity.getId(), diaryEntity.getAttachs()) ;
                    homeworks.add(diaryEntity);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

    }


    /**
     * Gives the largest dispose time among rows with the given status; rows with times 100 and 250
     * under status 1 make queryMaxSentTimeStmp(1) return 250. Returns 0 when the cursor is null,
     * has no row, or reading it throws, which is logged.
     */
    public long queryMaxSentTimeStmp(int status) {
        long sendTime = 0 ;
        String sql = String.format(Locale.US, "SELECT MAX(%s) FROM %s where %s=%d",
                PARTAKE_DISPOSE_TIME, TABLE_NAME, STATUS, status);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    sendTime = cursor.getLong(0);
                    return sendTime;
                }
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return 0 ;
    }

    /**
     * 通过id 查找数据
     * @param id
     * @return
     */
    public DiaryEntity queryActive(String id){
        // Returns null when no row has this id; if several do, each is loaded in turn and the last
        // one is returned.
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().getDatabase();
        DiaryEntity active = null ;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=?", TABLE_NAME,
                FOOT_ID);

        Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{String.valueOf(id)});
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    active = new DiaryEntity();
                    loadFootData(active, cursor);
                    MyNoteAttachTable.getInstance().queryAttachs(active.getId(), active.getAttachs());
                    // The file id of a TYPE_WORD attachment is copied onto the note; if there are
                    // several, the last in query order is kept.
                    for(FileParam fileParam : active.getAttachs()) {
                        if(FileType.TYPE_WORD == fileParam.getFileType()) {
                            active.setFileId(fileParam.getFileId());
                        }
                    }

                }while(cursor.moveToNext());
            }

            cursor.close();
        }

        return active;

    }

    /**
     * 装载active 数据
     * @param diaryEntity
     * @param cursor
     */
    private void loadFootData(DiaryEntity diaryEntity, Cursor cursor){
        // Reads by fixed position, which holds because every caller runs select * on this table,
        // whose column order createTable defines.
        diaryEntity.setId(cursor.getString(FOOT_ID_INDEX));
        //        活跃信息处理地址
        diaryEntity.setAddress(cursor.getString(ADDRESS_INDEX)) ;
        //        活动内容
        diaryEntity.setContent(cursor.getString(ACTIVE_WORD_CONTENT_INDEX));
        //        活动处置时间
        diaryEntity.setDisposeTime(cursor.getLong(PARTAKE_DISPOSE_TIME_INDEX));
//        维度
        diaryEntity.setLatitude(cursor.getString(LATITUDE_INDEX));

        diaryEntity.setLongtitude(cursor.getString(LONGITUDE_INDEX));
//        活动发表人的名字
        diaryEntity.setName(cursor.getString(FOOT_NAME_INDEX));
        // User id and status come from the int columns, so they are read with getInt.
        diaryEntity.setUserId(cursor.getInt(PARTAKE_USER_ID_INDEX));
        diaryEntity.setStatus(cursor.getInt(STATUS_INDEX));

    }

    /**
     * Removes every note row in this table; the attachment table is not touched here.
     */
    public synchronized void clear(){
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase() ;
        String sql = String.format(Locale.getDefault(), "delete from %s", TABLE_NAME);
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * 更新ID和时间
     * @param oldId
     * @param newId
     * @param newTime
     */
    public void updateEntryIdAndTime(String oldId, String newId, long newTime) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();

        String sql =String.format(Locale.getDefault(), "update %s set %s=?, %s=?,%s=? where %s = ?" ,
                TABLE_NAME, FOOT_ID, PARTAKE_DISPOSE_TIME, STATUS, FOOT_ID);
        // Moves the row to newId, sets its dispose time and sets status to the fixed value 17.
        // Values are bound as strings and SQLite converts them by column type; nothing changes if
        // no row has oldId.
        sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(newId), String.valueOf(newTime), "17",
                String.valueOf(oldId)});

    }

    /**
     * 笔记是否有内容
     * @param noteId
     * @return
     */

    public boolean isDetailEmpty(String noteId) {
        // Returns true only when a row exists, its content is null or empty, and
        // MyNoteAttachTable.isAttachEmpty is true for the id; an unknown id gives false.
        String sqlStr = String.format("select %s from %s where %s=?", ACTIVE_WORD_CONTENT, TABLE_NAME, FOOT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase() ;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sqlStr, new String[]{noteId});
            if (cursor != null && cursor.moveToFirst()) {
                String content = cursor.getString(0);
                if (!TextUtils.isEmpty(content)) {
                    return false ;
                }
                //查询附件
                if(!MyNoteAttachTable.getInstance().isAttachEmpty(noteId)) {
                    return false ;
                }
                return true ;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false ;
    }

}
