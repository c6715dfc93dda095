/*
 * Stores leave messages in the SQLite table tb_leave_msg, one row per LEAVE_ID, and keeps their
 * attachments in step through LeaveMsgAttachTable. Writes arrive as LeaveEntity objects.
 * insertLeave upserts and OR-merges the status bits of an existing row, and updateReplay or the
 * single-field update methods change a row later. Reads build entities through loadFootData, which
 * maps columns by fixed position, so the column order in createTable and the *_INDEX constants
 * must stay aligned. Each method gets the shared database from DatabaseManager, except delOrgLeave
 * and its helper, which run on the database the caller passes in.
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

public class LeaveMsgTable implements TableProtocol {

    /**
     * Lazily created singleton, assigned only inside the synchronized getInstance.
     */
    private static LeaveMsgTable instance;

    private static final String LEAVE_ID = "LEAVE_ID"; // 留言id
    /**
     * Each *_INDEX constant is the zero-based position of its column in the CREATE TABLE
     * statement, which is also the order "select *" returns; loadFootData reads by these
     * positions, so adding or reordering a column means updating every index.
     */
    private static final int LEAVE_ID_INDEX = 0;// 留言id

    private static final String ORG_ID = "ORG_ID"; // 组织id
    private static final int ORG_ID_INDEX = 1;// 组织id

    private static final String LEAVE_NAME = "LEAVE_NAME"; // 留言名称
    private static final int LEAVE_NAME_INDEX = 2;// 留言名称

    private static final String TOUID = "toUId"; // 接收人ID
    private static final int TOUID_INDEX = 3;// 接收人ID

    private static final String PUBID = "pubId"; // 发送人id
    private static final int PUBID_INDEX = 4;// 发送人id

    private static final String DISPOSE_TIME = "DISPOSE_TIME"; // 待办时间
    private static final int DISPOSE_TIME_INDEX = 5;// 待办时间


    private static final String WORD_CONTENT = "WORD_CONTENT"; // 留言内容（文字内容）
    private static final int WORD_CONTENT_INDEX = 6;// 留言内容（文字内容）

    private static final String TEXT_FILE_ID = "textfileId"; // 留言文件信息id
    private static final int TEXTFILEID_INDEX = 7;// 留言文本id

    private static final String STATUS = "status"; // 状态
    private static final int STATUS_INDEX = 8; // 状态

    private static final String HAVE_MORE = "have_more"; // 是否有更多
    private static final int HAVE_MORE_INDEX = 9;

    private static final String REPLAY_NAME = "REPLAY_NAME"; // 回复名称
    private static final int REPLAY_NAME_INDEX = 10; // 回复名称

    private static final String REPLAY_CONTENT = "REPLAY_CONTENT"; // 回复内容
    private static final int REPLAY_CONTENT_INDEX = 11; // 回复内容

    private static final String REPLAY_TEXT_FILE_ID = "replay_textfileId"; // 回复文本fileId
    private static final int REPLAY_TEXT_FILE_ID_INDEX = 12; // 回复文本fileId

    private static final String REPLAY_UID = "replayUId"; // 回复人id
    private static final int REPLAYUID_INDEX = 13; // 回复人id

    private static final String REPLAY_TIME = "REPLAY_TIME"; // 回复时间
    private static final int REPLAY_TIME_INDEX = 14; // 回复时间

    private static final String UPDATE_TIME = "UPDATE_TIME"; // 更新时间
    private static final int UPDATE_TIME_INDEX = 15; //  更新时间


    private static final String LEAVE_FROM = "LEAVE_FROM"; // 来源
    private static final int LEAVE_FROM_INDEX = 16; //来源

    static final String TABLE_NAME = "tb_leave_msg";

    /**
     * Every statement in this class formats its table name from this instance field rather than
     * from TABLE_NAME directly.
     */
    String table_name = TABLE_NAME;

    protected LeaveMsgTable() {

    }

    public static synchronized LeaveMsgTable getInstance() {

        if (instance == null)
            instance = new LeaveMsgTable();

        return instance;
    }

    /**
     * There is no transaction started on these methods
     */
    @Override
    public void createTable(SQLiteDatabase db) {

        // Seventeen columns in index order. STATUS, HAVE_MORE, REPLAY_UID and LEAVE_FROM are int
        // and every other column is TEXT, including ids and times that are later read back with
        // getInt or getLong. IF NOT EXISTS makes repeated calls a no-op once the table exists.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s TEXT, %s TEXT," +
                        " %s TEXT, %s TEXT, %s TEXT," +
                        " %s TEXT, %s int, %s int," +

                        " %s TEXT, %s TEXT, %s TEXT, %s int, %s TEXT, %s TEXT, %s int)",

                table_name, LEAVE_ID, ORG_ID, LEAVE_NAME, TOUID, PUBID, DISPOSE_TIME,

                WORD_CONTENT, TEXT_FILE_ID, STATUS, HAVE_MORE,

                REPLAY_NAME, REPLAY_CONTENT, REPLAY_TEXT_FILE_ID, REPLAY_UID, REPLAY_TIME, UPDATE_TIME, LEAVE_FROM);
        LogUtil.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Upgrading only runs the idempotent create, so an existing table keeps its current
        // columns and no ALTER is issued.
        createTable(db);
    }

    /**
     * Upsert keyed on LEAVE_ID. Any existing row, whatever its stored status, is updated rather than
     * inserted again.
     */
    public void insertLeave(LeaveEntity diaryEntity) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Read before the existence check. For a missing row it is 0, and the value is only used
        // in the update branch.
        int oldStatus = queryStatus(diaryEntity.getId());
        if (exist(diaryEntity.getId())) {
            // 已有记录：只更新部分字段，状态按位合并
            String sql = String.format(Locale.getDefault(), "update %s set %s = ?,%s = ?,%s = ? ,%s = ? where %s = ?", table_name, TOUID, STATUS, LEAVE_FROM,UPDATE_TIME, LEAVE_ID);
            LogUtil.d(sql);
            // Status bits are OR-ed, so this path never clears a stored bit: stored 1 and incoming
            // 2 give 3, and incoming 0 leaves 1. Title, content, org, dispose time, file id,
            // have-more and attachments of the existing row stay untouched.
            database.execSQL(sql, new Object[]{
                    diaryEntity.getToUserId(),
                    oldStatus|diaryEntity.getStatus(),
                    diaryEntity.getFrom(),diaryEntity.getUpdateTime(),
                    diaryEntity.getId()});
        } else {
            try {
                // The row and its creation attachments are written in one transaction, so an
                // exception from either rolls back both. When called from insertLeaves this nests
                // inside the outer transaction, and a failed inner transaction makes the whole
                // batch roll back.
                database.beginTransaction();
                // Only twelve columns are inserted. The reply columns and REPLAY_TIME start as
                // NULL until updateReplay fills them, and loadFootData reads those NULLs back as 0
                // or null.
                String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) " +
                                " values (?, ?, ?,  ?,  ?,  ?,  ?,  ?, ?, ?, ?, ?)",
                        table_name,
                        LEAVE_ID, ORG_ID, LEAVE_NAME, TOUID, PUBID, DISPOSE_TIME,
                        WORD_CONTENT, TEXT_FILE_ID, STATUS, HAVE_MORE,
                        UPDATE_TIME,LEAVE_FROM
                );
                database.execSQL(sql, new Object[]{
                        diaryEntity.getId(),
                        diaryEntity.getOrgId(),
                        diaryEntity.getTitle(),
                        diaryEntity.getToUserId(),
                        diaryEntity.getPubId(),
                        diaryEntity.getDisposeTime(),
                        diaryEntity.getContent(),
                        diaryEntity.getFileId(),
                        diaryEntity.getStatus(),
                        diaryEntity.getHaveMore(),
                        diaryEntity.getUpdateTime(),
                        diaryEntity.getFrom(),

                });
                // Attachments are stored under TYPE_CREATE; a null list skips the call, while an
                // empty list is still passed on.
                if (null != diaryEntity.getAttachs())
                    LeaveMsgAttachTable.getInstance().insertAttachs(diaryEntity.getId(), diaryEntity.getAttachs(), LeaveEntity.TYPE_CREATE);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }

        }
    }

    /**
     * Counts matching rows and returns false if the cursor is null or empty or the query throws. A
     * null id is bound as the text "null" through String.valueOf.
     */
    private boolean exist(String diaryId) {
        boolean ret = false;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?", table_name,

                LEAVE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(diaryId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst())
                    ret = cursor.getInt(0) > 0;

                // Returning inside try still runs the finally block, so the cursor is closed on
                // this path too.
                return ret;
            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return ret;
    }

    /**
     * Batch insert: every entity goes through insertLeave inside one outer transaction, so the
     * batch commits together or not at all if any insert throws. A null or empty list returns
     * before the database is touched.
     */
    public void insertLeaves(List<LeaveEntity> list) {

        if (list == null || list.isEmpty())
            return;

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            database.beginTransaction();
            for (int k = 0; k < list.size(); k++) {
                LeaveEntity diaryEntity = list.get(k);
                insertLeave(diaryEntity);

            }

            database.setTransactionSuccessful();
        } finally {

            database.endTransaction();
        }

    }

    /**
     * Deletes only the row in this table; this method does not touch LeaveMsgAttachTable.
     */
    public void delLeave(String mFootId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", table_name, LEAVE_ID);
        database.execSQL(sql, new Object[]{mFootId});
    }

    /**
     * Pages rows by UPDATE_TIME, newest first, appending to dataList with creation attachments
     * loaded. Example: afterUpdate false, updateTime 1000 and limit 20 build "... where
     * UPDATE_TIME < 1000 order by UPDATE_TIME desc LIMIT 20", the next older page. afterUpdate
     * true uses ">" to fetch rows newer than 1000.
     */
    public void queryList(long updateTime, List<LeaveEntity> dataList, int limit, boolean afterUpdate) {
        String flag = "<";

        if (afterUpdate) {
            flag = ">";
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s %s %s order by %s desc LIMIT %s",

                table_name, UPDATE_TIME, flag, updateTime, UPDATE_TIME, limit);

        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LeaveEntity diaryEntity = new LeaveEntity();
                    loadFootData(diaryEntity, cursor);
                    LeaveMsgAttachTable.getInstance().queryAttachs(diaryEntity.getId(), diaryEntity.getAttachs(), LeaveEntity.TYPE_CREATE);
                    dataList.add(diaryEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Same paging as queryList, restricted to one ORG_ID, which is bound as a parameter while
     * updateTime and limit are written into the SQL text.
     */
    public void queryListWithOrgId(long updateTime, List<LeaveEntity> dataList, int limit, boolean afterUpdate, String orgId) {
        String flag = "<";

        if (afterUpdate) {
            flag = ">";
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s %s %s and %s = ? order by %s desc LIMIT %s",

                table_name, UPDATE_TIME, flag, updateTime, ORG_ID, UPDATE_TIME, limit);
        LogUtil.d(sql);

        // String.valueOf binds a null orgId as the text "null" rather than failing.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(orgId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LeaveEntity diaryEntity = new LeaveEntity();
                    loadFootData(diaryEntity, cursor);
                    LeaveMsgAttachTable.getInstance().queryAttachs(diaryEntity.getId(), diaryEntity.getAttachs(), LeaveEntity.TYPE_CREATE);
                    dataList.add(diaryEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Returns all rows whose status equals this value exactly, with no ordering or limit. A row
     * holding this bit plus others, such as 3 when asking for 1, is not matched. Locale.US keeps
     * %d to ASCII digits whatever the device locale.
     */
    public void queryListWithStatus(List<LeaveEntity> dataList, int status) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select * from %s where %s=%d", table_name, STATUS, status);
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LeaveEntity diaryEntity = new LeaveEntity();
                    loadFootData(diaryEntity, cursor);
                    LeaveMsgAttachTable.getInstance().queryAttachs(diaryEntity.getId(), diaryEntity.getAttachs(), LeaveEntity.TYPE_CREATE);
                    dataList.add(diaryEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Loads one leave by id with both its creation and reply attachments. Returns null when no row
     * matches; if several rows share the id, the last one read is returned.
     */
    public LeaveEntity queryActive(String mFootId) {
        LeaveEntity diaryEntity = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=?", table_name, LEAVE_ID);
        LogUtil.d(sql);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(mFootId)});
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
     * Fills an entity from the current cursor row by column position, so it needs a "select *"
     * cursor on this table. PUBID, TOUID and REPLAY_UID are read as ints and the three time
     * columns as longs, whatever their declared type.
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
     * Empties this table only, synchronized on the singleton.
     */
    public synchronized void clear() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s", table_name);

        LogUtil.printInfo(this.getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Replaces the text content of one leave. No other column changes, including UPDATE_TIME, so
     * the row keeps its place in queryList paging.
     */
    public void updateContent(String mLeaveId, String strContent) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", table_name, WORD_CONTENT, LEAVE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(this.getClass().getName(), sql);
        database.execSQL(sql, new String[]{strContent, mLeaveId});
    }

    /**
     * Writes the entity's reply time, not getUpdateTime(), into UPDATE_TIME, which moves the row
     * in queryList ordering.
     */
    public void updateUpdateTime(LeaveEntity entry) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?  where %s = ?", table_name, UPDATE_TIME, LEAVE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(this.getClass().getName() , sql);
        database.execSQL(sql, new Object[]{
                entry.getReplayTime(),
                entry.getId()
        });
    }

    /**
     * Stores a reply by setting the reply columns, status and UPDATE_TIME in one statement, with
     * UPDATE_TIME taking the reply time. Status is overwritten, not OR-merged as in insertLeave.
     * Reply attachments are then inserted as TYPE_REPLAY, with no transaction opened here.
     */
    public void updateReplay(LeaveEntity entry) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?,%s = ? ,%s = ? ,%s = ? ,%s = ?,%s = ?,%s = ? where %s = ?",
                table_name,
                REPLAY_CONTENT,REPLAY_TIME,REPLAY_UID,REPLAY_NAME, REPLAY_TEXT_FILE_ID, STATUS,UPDATE_TIME,LEAVE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(this.getClass().getName() , sql);
        database.execSQL(sql, new Object[]{
                entry.getReplayContent(),
                entry.getReplayTime(),
                entry.getReplayUid(),
                entry.getReplayTitle()
                ,entry.getReplayTxtFileId(),
                entry.getStatus(),
                entry.getReplayTime(),
                entry.getId()
        });
        if (null != entry.getReplayAttachs())
            LeaveMsgAttachTable.getInstance().insertAttachs(entry.getId(), entry.getReplayAttachs(), LeaveEntity.TYPE_REPLAY);
    }

    /**
     * Returns 0 when the row is missing or the query fails.
     */
    public int queryStatus(String mLeaveId) {
        // Only the first matching row's status is read.
        int status = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?", STATUS, table_name, LEAVE_ID);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(mLeaveId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(0);
                } else {
                    cursor.close();
                    return status;
                }
            } else {
                return status;
            }
        } catch (Exception e) {
            LogUtil.d("catch" , e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return status;
    }

    /**
     * Overwrites the status with the given value. The status is formatted into the SQL with
     * Locale.US and the id is bound.
     */
    public void updateStatus(String mLeaveId, int status) {
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = ?", table_name, STATUS, status, LEAVE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(this.getClass().getName(), sql);
        database.execSQL(sql, new Object[]{mLeaveId});
    }

    /**
     * Removes every leave of one organisation on the caller's database. Ids are read first because
     * attachment rows are found by leave id and could not be reached once the leave rows are gone.
     * No transaction is opened here, so atomicity depends on the caller.
     */
    public void delOrgLeave(SQLiteDatabase database, String orgnizeId) {
        List<LeaveEntity> leaveEntries = new ArrayList<>();
        queryListWithOutAttach(database, leaveEntries, orgnizeId);
        if (!leaveEntries.isEmpty()) {
            for (LeaveEntity entry : leaveEntries) {
                LeaveMsgAttachTable.getInstance().delAttach(database, entry.getId());
            }
        }
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", table_name, ORG_ID);
        database.execSQL(sql, new Object[]{orgnizeId});

    }

    /**
     * Like the paged queries but with no order, no limit and no attachment lookups, reading
     * through the passed database.
     */
    private void queryListWithOutAttach(SQLiteDatabase database, List<LeaveEntity> dataList, String orgID) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? ",
                table_name, ORG_ID);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(orgID)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LeaveEntity diaryEntity = new LeaveEntity();
                    loadFootData(diaryEntity, cursor);
                    dataList.add(diaryEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

    }
}
