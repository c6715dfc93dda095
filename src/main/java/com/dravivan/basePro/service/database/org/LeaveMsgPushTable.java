/*
 * Stores leave messages and their admin replies in one SQLite table, one row per LEAVE_ID, and
 * links each row to attachment rows kept by LeaveMsgAttachTable. A lazily created shared instance
 * does every read and write through the database handed out by DatabaseManager. Inserts either add
 * a new row or update the existing one, merging the stored status bits with the new ones. Every
 * query uses select * and reads columns by position in loadFootData, so the *_INDEX constants must
 * follow the column order in createTable. Paged queries sort by UPDATE_TIME, which updateReplay
 * moves forward to the reply time.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.orgnaize.LeaveEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LeaveMsgPushTable implements TableProtocol {

    static final String TABLE_NAME = "tb_leave_push_msg";

    /**
     * Created on the first getInstance call and reused afterwards; getInstance is synchronized, so
     * two threads cannot each build one.
     */
    private static LeaveMsgPushTable instance;

    protected LeaveMsgPushTable() {

    }

    public static synchronized LeaveMsgPushTable getInstance() {
        if (instance == null) {
            instance = new LeaveMsgPushTable();
        }
        return instance;
    }

    private static final String LEAVE_ID = "LEAVE_ID";//留言id
    private static final String ORG_ID = "ORG_ID";//所属组织id
    private static final String LEAVE_NAME = "LEAVE_NAME";//留言人姓名
    private static final String TOUID = "toUId";//留言给谁
    private static final String PUBID = "pubId";
    private static final String DISPOSE_TIME = "DISPOSE_TIME";//留言处理时间
    private static final String WORD_CONTENT = "WORD_CONTENT";//留言文字内容
    private static final String TEXT_FILE_ID = "textfileId";
    private static final String STATUS = "status";
    private static final String LEAVE_FROM = "LEAVE_FROM";//留言来源

    private static final String HAVE_MORE = "have_more";//是否有更多回复

    private static final String REPLAY_NAME = "REPLAY_NAME";
    private static final String REPLAY_CONTENT = "REPLAY_CONTENT";//管理员回复内容
    private static final String REPLAY_TEXT_FILE_ID = "replay_textfileId";//管理员回复附件id
    private static final String REPLAY_UID = "replayUId";



    private static final String REPLAY_TIME = "REPLAY_TIME";
    private static final String UPDATE_TIME = "UPDATE_TIME";//跟着回复走 回复的时间更新 最后一条消息的时间

    /**
     * Every SQL string in this class uses this field for the table name, not TABLE_NAME directly.
     */
    String table_name = TABLE_NAME;

    /**
     * These positions follow the column order in createTable. REPLAY_TEXT_FILE_ID is column 12 and
     * REPLAY_UID is 13, even though the constants are listed out of order. Reordering the create
     * statement without changing these makes loadFootData read the wrong columns.
     */
    private static final int LEAVE_ID_INDEX = 0;
    private static final int ORG_ID_INDEX = 1;
    private static final int LEAVE_NAME_INDEX = 2;
    private static final int TOUID_INDEX = 3;
    private static final int PUBID_INDEX = 4;
    private static final int DISPOSE_TIME_INDEX = 5;
    private static final int WORD_CONTENT_INDEX = 6;
    private static final int TEXTFILEID_INDEX = 7;
    private static final int STATUS_INDEX = 8;
    private static final int HAVE_MORE_INDEX = 9;
    private static final int REPLAY_NAME_INDEX = 10;
    private static final int REPLAY_CONTENT_INDEX = 11;
    private static final int REPLAYUID_INDEX = 13;
    private static final int REPLAY_TIME_INDEX = 14;
    private static final int REPLAY_TEXT_FILE_ID_INDEX = 12;
    private static final int UPDATE_TIME_INDEX = 15;
    private static final int LEAVE_FROM_INDEX = 16;
    @Override
    public void createTable(SQLiteDatabase db) {
        // STATUS, HAVE_MORE, REPLAY_UID and LEAVE_FROM are int columns; all others are TEXT. IF
        // NOT EXISTS makes a second call a no-op.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s int, %s int, %s TEXT, %s TEXT, %s TEXT, %s int, %s TEXT, %s TEXT, %s int)",
                table_name,
                LEAVE_ID,
                ORG_ID,
                LEAVE_NAME,
                TOUID,
                PUBID,
                DISPOSE_TIME,
                WORD_CONTENT,
                TEXT_FILE_ID,
                STATUS,
                HAVE_MORE,
                REPLAY_NAME,
                REPLAY_CONTENT,
                REPLAY_TEXT_FILE_ID,
                REPLAY_UID,
                REPLAY_TIME,
                UPDATE_TIME,
                LEAVE_FROM);
        LogUtil.d(sql);
        db.execSQL(sql);
    }



    @Override
    public void updateTable(SQLiteDatabase db) {
        // Because createTable uses IF NOT EXISTS, an upgrade leaves an existing table and its rows
        // exactly as they are.
        createTable(db);
    }

    /**
     * Adds the message, or updates it if its LEAVE_ID is already stored. A new row leaves the
     * reply columns NULL, which loadFootData reads back as 0 or null. An update changes only the
     * recipient, status, source and update time; the other columns and the attachments stay as
     * they were.
     */
    public void insertLeave(LeaveEntity diaryEntity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Existence is checked by LEAVE_ID, so a stored row whose status is 0 is updated as well.
        int oldStatus = queryStatus(diaryEntity.getId());
        String sql = null;
        // 已有记录时合并状态并更新，否则插入新记录
        if (exist(diaryEntity.getId())) {
            sql = String.format(Locale.getDefault(), "update %s set %s = ?,%s = ?,%s = ? ,%s = ? where %s = ?",
                    table_name, TOUID, STATUS, LEAVE_FROM, UPDATE_TIME, LEAVE_ID);
            LogUtil.d(sql);
            // The stored and incoming status are ORed, so flags already set are kept. For example,
            // stored 1 and incoming 2 become 3.
            db.execSQL(sql, new Object[]{diaryEntity.getToUserId(), diaryEntity.getStatus() | oldStatus, diaryEntity.getFrom(), diaryEntity.getUpdateTime(), diaryEntity.getId()});
        } else {
            try {
                // The row and its attachment rows are written in one transaction. If either write
                // throws, endTransaction runs without setTransactionSuccessful and both are rolled
                // back.
                db.beginTransaction();
                sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) " +
                                " values (?, ?, ?,  ?,  ?,  ?,  ?,  ?, ?, ?, ?, ?)",
                        table_name, LEAVE_ID, ORG_ID, LEAVE_NAME, TOUID, PUBID,
                        DISPOSE_TIME, WORD_CONTENT, TEXT_FILE_ID, STATUS, HAVE_MORE, UPDATE_TIME, LEAVE_FROM);
                db.execSQL(sql, new Object[]{diaryEntity.getId(), diaryEntity.getOrgId(), diaryEntity.getTitle(), diaryEntity.getToUserId(),
                        diaryEntity.getPubId(), diaryEntity.getDisposeTime(), diaryEntity.getContent(), diaryEntity.getFileId(),
                        diaryEntity.getStatus(), diaryEntity.getHaveMore(), diaryEntity.getUpdateTime(), diaryEntity.getFrom()});
                if (diaryEntity.getAttachs() != null) {
                    LeaveMsgAttachTable.getInstance().insertAttachs(diaryEntity.getId(), diaryEntity.getAttachs(), LeaveEntity.TYPE_CREATE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns true when at least one row has this LEAVE_ID. A null cursor or a failed query yields
     * false, which sends insertLeave down the insert path.
     */
    private boolean exist(String diaryId) {
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?", table_name, LEAVE_ID);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        boolean result = false;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(diaryId)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * A null or empty list returns at once. The outer transaction makes the whole batch commit
     * together; the transaction that insertLeave opens for each new row nests inside it.
     */
    public void insertLeaves(List<LeaveEntity> diaryList) {
        if (diaryList == null || diaryList.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.beginTransaction();

            for (int i = 0; i < diaryList.size(); i++) {
                LeaveEntity diaryEntity = diaryList.get(i);
                // Each entry goes through the same insert-or-merge check, so duplicate IDs within
                // the list update the row written moments earlier.
                insertLeave(diaryEntity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes only this table's row; attachment rows for the ID are not touched here, unlike
     * delOrgLeave.
     */
    public void delLeave(String diaryId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", table_name, LEAVE_ID);
        db.execSQL(sql, new Object[]{diaryId});
    }

    /**
     * Appends one page of messages to the caller's list, newest first. refre true selects rows
     * newer than currentLastTime, false selects older ones. For example, 1000, pageCount 20 and
     * refre false give "UPDATE_TIME < 1000 order by UPDATE_TIME desc LIMIT 20". Only creation
     * attachments are loaded.
     */
    public void queryList(long currentLastTime, List<LeaveEntity> list, int pageCount, boolean refre) {
        String tab = "<";
        if(refre){
            tab = ">";
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // currentLastTime and pageCount are numbers, so they are formatted straight into the SQL
        // instead of being bound.
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s %s %s order by %s desc LIMIT %s", table_name,UPDATE_TIME,tab, currentLastTime, UPDATE_TIME, pageCount);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LeaveEntity diaryEntity = new LeaveEntity();
                    loadFootData(diaryEntity, cursor);
                    LeaveMsgAttachTable.getInstance().queryAttachs(diaryEntity.getId(), diaryEntity.getAttachs(), LeaveEntity.TYPE_CREATE);
                    list.add(diaryEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Same paging as queryList, but limited to one organisation. The org ID is bound as a
     * parameter, while the time and limit are formatted into the text.
     */
    public void queryListWithOrgId(long currentLastTime, List<LeaveEntity> list, int pageCount,boolean refre,String orgId) {
        String tab = "<";
        if(refre){
            tab = ">";
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s %s %s and %s = ? order by %s desc LIMIT %s", table_name,UPDATE_TIME,tab, currentLastTime,ORG_ID,UPDATE_TIME, pageCount);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orgId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LeaveEntity diaryEntity = new LeaveEntity();
                    loadFootData(diaryEntity, cursor);
                    LeaveMsgAttachTable.getInstance().queryAttachs(diaryEntity.getId(), diaryEntity.getAttachs(), LeaveEntity.TYPE_CREATE);
                    list.add(diaryEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Appends every row whose status equals the given value exactly. Locale.US keeps %d in ASCII
     * digits that SQLite can parse.
     */
    public void queryListWithStatus(List<LeaveEntity> list,int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "select * from %s where %s=%d", table_name,STATUS,status);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LeaveEntity diaryEntity = new LeaveEntity();
                    loadFootData(diaryEntity, cursor);
                    LeaveMsgAttachTable.getInstance().queryAttachs(diaryEntity.getId(), diaryEntity.getAttachs(), LeaveEntity.TYPE_CREATE);
                    list.add(diaryEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Returns null when no row matches. If several rows share the ID, the loop leaves the last
     * one. This is the only query here that also loads the reply attachments.
     */
    public LeaveEntity queryActive(String diaryId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=?", table_name, LEAVE_ID);
        LeaveEntity diaryEntity = null;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(diaryId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    diaryEntity = new LeaveEntity();
                    loadFootData(diaryEntity, cursor);
                    LeaveMsgAttachTable.getInstance().queryAttachs(diaryEntity.getId(), diaryEntity.getAttachs(), LeaveEntity.TYPE_CREATE);
                    LeaveMsgAttachTable.getInstance().queryAttachs(diaryEntity.getId(), diaryEntity.getReplayAttachs(), LeaveEntity.TYPE_REPLAY);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return diaryEntity;
    }

    /**
     * Fills every field of the entity from the current cursor row, reading by position, so it
     * relies on select * returning columns in the createTable order.
     */
    private void loadFootData(LeaveEntity diaryEntity, Cursor cursor) {
        diaryEntity.setToUserId(cursor.getInt(TOUID_INDEX));
        diaryEntity.setOrgId(cursor.getString(ORG_ID_INDEX));
        diaryEntity.setTitle(cursor.getString(LEAVE_NAME_INDEX));
        diaryEntity.setContent(cursor.getString(WORD_CONTENT_INDEX));
        diaryEntity.setDisposeTime(cursor.getLong(DISPOSE_TIME_INDEX));
        diaryEntity.setContentFileId(cursor.getString(TEXTFILEID_INDEX));
        diaryEntity.setHaveMore(cursor.getInt(HAVE_MORE_INDEX));
        diaryEntity.setId(cursor.getString(LEAVE_ID_INDEX));
        diaryEntity.setStatus(cursor.getInt(STATUS_INDEX));
        diaryEntity.setPubId(cursor.getInt(PUBID_INDEX));
        diaryEntity.setUpdateTime(cursor.getLong(UPDATE_TIME_INDEX));
        diaryEntity.setFrom(cursor.getInt(LEAVE_FROM_INDEX));

        diaryEntity.setReplayContent(cursor.getString(REPLAY_CONTENT_INDEX));
        diaryEntity.setReplayTime(cursor.getLong(REPLAY_TIME_INDEX));
        diaryEntity.setReplayTitle(cursor.getString(REPLAY_NAME_INDEX));
        diaryEntity.setReplayTxtFileId(cursor.getString(REPLAY_TEXT_FILE_ID_INDEX));
        diaryEntity.setReplayUid(cursor.getInt(REPLAYUID_INDEX));
    }

    /**
     * Empties this table only; the attachment table is left as it is. Synchronized on the shared
     * instance.
     */
    public synchronized void clear() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s", table_name);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Changes only the text content; the update time stays the same, so the row keeps its place in
     * paged queries.
     */
    public void updateContent(String mLeaveId, String strContent) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", table_name, WORD_CONTENT, LEAVE_ID);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql, new String[]{strContent, mLeaveId});
    }

    /**
     * Sets UPDATE_TIME from the entity's reply time, not its update time.
     */
    public void updateUpdateTime(LeaveEntity entry) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?  where %s = ?", table_name,UPDATE_TIME, LEAVE_ID);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{entry.getReplayTime(),entry.getId()});
    }

    /**
     * Writes the reply fields and sets the status without merging it with the stored value, unlike
     * insertLeave. UPDATE_TIME also takes the reply time, so a replied message moves up in
     * queryList order. Reply attachments are added afterwards outside any transaction opened here.
     */
    public void updateReplay(LeaveEntity entry) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?,%s = ? ,%s = ? ,%s = ? ,%s = ?,%s = ?,%s = ? where %s = ?",
                table_name, REPLAY_CONTENT, REPLAY_TIME,REPLAY_UID,REPLAY_NAME,REPLAY_TEXT_FILE_ID, STATUS,UPDATE_TIME, LEAVE_ID);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{entry.getReplayContent(), entry.getReplayTime() ,entry.getReplayUid(),entry.getReplayTitle(), entry.getReplayTxtFileId(),
                entry.getStatus(),entry.getReplayTime(),entry.getId()});
        if (entry.getReplayAttachs() != null) {
            LeaveMsgAttachTable.getInstance().insertAttachs(entry.getId(), entry.getReplayAttachs(), LeaveEntity.TYPE_REPLAY);
        }
    }

    /**
     * Returns the stored status, or 0 when the row is missing or the read throws. Callers cannot
     * tell a missing row from a stored 0.
     */
    public int queryStatus(String diaryId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?", STATUS, table_name, LEAVE_ID);
        int status = 0;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(diaryId)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    status =  cursor.getInt(0);
                }
            }catch (Exception e){
                LogUtil.d("catch",e);
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }

        }
        return status;
    }

    public void updateStatus(String mLeaveId, int i) {
        // The status is formatted in with Locale.US so the digits stay ASCII; only the ID is
        // bound.
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = ?", table_name, STATUS,i, LEAVE_ID);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{mLeaveId});
    }

    /**
     * Uses the database handle the caller passes in. Each message's attachments are deleted before
     * the rows, because the message IDs are read from these rows first.
     */
    public void delOrgLeave(SQLiteDatabase db, String orgId) {
        List<LeaveEntity> leaves  = new ArrayList<LeaveEntity>();
        queryListWithOutAttach(db,leaves,orgId);
        if(!leaves.isEmpty()){
            for (LeaveEntity entry : leaves) {
                LeaveMsgAttachTable.getInstance().delAttach(db, entry.getId());
            }
        }
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", table_name, ORG_ID);
        db.execSQL(sql, new Object[]{orgId});
    }

    /**
     * 查询指定组织的留言，不加载附件
     */
    private void queryListWithOutAttach(SQLiteDatabase db,List<LeaveEntity> list,String orgID) {

        // Reads all of the organisation's messages, with no paging and no attachment lookups,
        // because delOrgLeave needs only their IDs.
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ? ", table_name,ORG_ID);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orgID)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LeaveEntity diaryEntity = new LeaveEntity();
                    loadFootData(diaryEntity, cursor);
                    list.add(diaryEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Appends every message whose PUBID column equals userId, with creation attachments.
     */
    public void queryListAsk(List<LeaveEntity> list,int userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "select * from %s where %s=%d", table_name,PUBID,userId);
        LogUtil.d(sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LeaveEntity diaryEntity = new LeaveEntity();
                    loadFootData(diaryEntity, cursor);
                    LeaveMsgAttachTable.getInstance().queryAttachs(diaryEntity.getId(), diaryEntity.getAttachs(), LeaveEntity.TYPE_CREATE);
                    list.add(diaryEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Appends every message whose TOUID column equals userId. Attachments are looked up with
     * TYPE_REPLAY and put into the entity's getAttachs list.
     */
    public void queryListAnswer(List<LeaveEntity> list,int userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d", table_name,TOUID,userId);
        LogUtil.d(sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LeaveEntity diaryEntity = new LeaveEntity();
                    loadFootData(diaryEntity, cursor);
                    LeaveMsgAttachTable.getInstance().queryAttachs(diaryEntity.getId(), diaryEntity.getAttachs(), LeaveEntity.TYPE_REPLAY);
                    list.add(diaryEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }
}
