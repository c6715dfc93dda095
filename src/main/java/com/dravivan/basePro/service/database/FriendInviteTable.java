/*
 * Keeps one row per inviting user in a local SQLite table of friend invites, holding the inviter's
 * name, a text timestamp, a processing status and a read flag. A single shared instance gets the
 * database from DatabaseManager on each call, so createTable or updateTable must have run on that
 * database before the other methods are used. New invites go in with status and read flag both at
 * 0. Later calls change the status per user or in bulk, and mark every row read at once. Readers
 * rebuild FriendInvite objects from the rows, newest timestamp first, into lists the caller
 * supplies.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.entity.FriendInvite;
import com.dravivan.basePro.service.entity.Interface.INotifyEntry;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * Describe:好友邀请信息表
 */
public class FriendInviteTable implements TableProtocol {

    static final String TABLE_NAME = "FriendInviteTable";
    private static final String UID = "UID";
    private static final String UNAME = "UNAME";
    private static final String TIMESTAMP = "TIMESTAMP";
    private static final String STATUS = "status";
    private static final String READ_STATUS = "READ_STATUS";
    /***
     * 0 未处理
     * 1 同意
     */
    private static final int UID_INDEX = 0;
    /**
     * These positions, together with UID at 0, index a select * row. They hold because createTable
     * declares the columns in this order, and updateTable appends STATUS before READ_STATUS.
     */
    private static final int UNAME_INDEX = 1;
    private static final int TIMESTAMP_INDEX = 2;
    private static final int STATUS_INDEX = 3;
    private static final int READ_STATUS_INDEX = 4;
    /**
     * Lazily set by getInstance and shared by every caller afterwards.
     */
    private static FriendInviteTable instance;

    private FriendInviteTable() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time still end up with
     * one instance.
     */
    public synchronized static FriendInviteTable getInstance() {
        if (instance == null) {
            instance = new FriendInviteTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // UID is an INTEGER PRIMARY KEY, so the table holds at most one row per user, and
        // TIMESTAMP is stored as TEXT.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL," +
                        "%s INTEGER default 0, %s INTEGER default 0)",
                TABLE_NAME, UID, UNAME, TIMESTAMP, STATUS, READ_STATUS);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // createTable runs first so that a missing table is made with every column. An older table
        // is left alone by IF NOT EXISTS, and the ALTERs below then add STATUS or READ_STATUS with
        // default 0, so existing rows read as unprocessed and unread.
        createTable(db);
        if (!DatabaseManager.fieldExist(db, TABLE_NAME, STATUS)) {
            String sql = String.format("alter table %s add %s %s", TABLE_NAME, STATUS, "INTEGER default 0");
            db.execSQL(sql);
        }

        if (!DatabaseManager.fieldExist(db, TABLE_NAME, READ_STATUS)) {
            String sql = String.format("alter table %s add %s %s", TABLE_NAME, READ_STATUS, "INTEGER default 0");
            db.execSQL(sql);
        }
    }

    /**
     * 插入邀请信息记录
     */
    public void insertInvite(int userId, String userName) {
        // UID is the primary key, so any earlier invite from the same user is removed first;
        // without this the insert would fail on the key constraint. A re-sent invite therefore
        // gets a fresh timestamp and status 0.
        delInviteByUserId(userId);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s (%s, %s, %s,%s) values (?,?,?,?)",
                TABLE_NAME, UID, UNAME, TIMESTAMP, STATUS);
        LogUtil.printInfo(getClass().getName(), sql);
        // READ_STATUS is left out of the insert, so it takes its default 0 and the new invite
        // counts in queryInviteCount.
        db.execSQL(sql, new Object[]{String.valueOf(userId), userName, String.valueOf(DateUtil.currentTime()), 0});
    }

    /**
     * 读好友邀请通知
     *
     * @param notifyEntryList
     */
    public void queryInvitesNotify(List<INotifyEntry> notifyEntryList) {
        // Appends to the given list without clearing it, newest first. On an empty table or a null
        // cursor the list is unchanged. READ_STATUS is not copied into the entries.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc", TABLE_NAME, TIMESTAMP);
        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    FriendInvite friendInvite = new FriendInvite();
                    friendInvite.setUserId(cursor.getInt(UID_INDEX));
                    friendInvite.setUserName(cursor.getString(UNAME_INDEX));
                    friendInvite.setTimestamp(cursor.getString(TIMESTAMP_INDEX));
                    friendInvite.setStatus(cursor.getInt(STATUS_INDEX));
                    notifyEntryList.add(friendInvite);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    //获取最大时间戳的通知
    public synchronized INotifyEntry queryNotifyTimestampMAX() {
        // Stays null when the table has no rows, and that null is returned to the caller.
        FriendInvite notifyEntry = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc limit 1",
                TABLE_NAME, TIMESTAMP);
        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                notifyEntry = new FriendInvite();
                notifyEntry.setUserId(cursor.getInt(UID_INDEX));
                notifyEntry.setUserName(cursor.getString(UNAME_INDEX));
                notifyEntry.setTimestamp(cursor.getString(TIMESTAMP_INDEX));
                notifyEntry.setStatus(cursor.getInt(STATUS_INDEX));
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return notifyEntry;
    }

    /**
     * Same read and order as queryInvitesNotify, but it fills a List of FriendInvite rather than
     * INotifyEntry.
     */
    public void queryInvites(List<FriendInvite> inviteList) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc", TABLE_NAME, TIMESTAMP);
        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    FriendInvite friendInvite = new FriendInvite();
                    friendInvite.setUserId(cursor.getInt(UID_INDEX));
                    friendInvite.setUserName(cursor.getString(UNAME_INDEX));
                    friendInvite.setTimestamp(cursor.getString(TIMESTAMP_INDEX));
                    friendInvite.setStatus(cursor.getInt(STATUS_INDEX));
                    inviteList.add(friendInvite);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    public int queryInviteCount() {
        int count = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Counts unread invites only. Locale.US keeps the %d digits ASCII, because a default
        // locale may format numbers with other digits and break the SQL.
        String sql = String.format(Locale.US, "select count(*) from %s where %s=%d", TABLE_NAME, READ_STATUS, 0);
        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 检索是否有待处理的邀请
     * @param userId
     * @return
     */
    public boolean haveUnAgree(int userId) {
        int count = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Since UID is the primary key the count is 0 or 1. The result is true only when this
        // user's invite exists and still has status 0.
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d and %s =%d",
                TABLE_NAME, UID, userId, STATUS, 0);
        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count > 0 ? true : false;
    }

    /**
     * 删除用户的邀请通知
     *
     * @param userId
     */
    public void delInviteByUserId(int userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Deleting a user with no row is a no-op.
        String sql = String.format(Locale.US, "delete from %s where %s = %d", TABLE_NAME, UID, userId);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * 更新处理结果
     *
     * @param userId
     * @param status
     */
    public void updateInviteStatus(int userId, int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // If no row matches userId, nothing changes.
        String sql = String.format(Locale.US, "update %s set %s=%d where %s = %d ", TABLE_NAME, STATUS, status, UID, userId);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * 更新好友通知读取状态
     *
     * @param read
     */
    public void updateInviteReadStatus(int read) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // With no where clause, every invite gets the same read flag. For example, passing 1 makes
        // queryInviteCount return 0 until the next insertInvite.
        String sql = String.format(Locale.US, "update %s set %s=%d ", TABLE_NAME, READ_STATUS, read);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * 是否存在未处理的记录
     *
     * @param userId
     * @return
     */
    public synchronized boolean existNotProcRecord(int userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Same test as haveUnAgree, answered by the number of returned rows instead of count(*).
        String sql = String.format(Locale.US, "select %s from %s where %s=%d and %s=%d", UID, TABLE_NAME, UID, userId, STATUS, 0);
        Cursor cursor = db.rawQuery(sql, null);
        boolean b = false;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    b = true;
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return b;
    }

    /**
     * Sets status 1 on each still-pending invite whose UID appears in userIds. The integer UID is
     * read back as text, so matching is by string equality: 1024 matches "1024" but not "01024".
     * Each match runs the single-user update while the cursor is still open.
     */
    public synchronized void updateInviteStatus(List<String> userIds) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select %s from %s where %s=%d", UID, TABLE_NAME, STATUS, 0);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String userId = cursor.getString(0);
                        if (userId != null && userIds.contains(userId)) {
                            updateInviteStatus(Integer.valueOf(userId), 1);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }
}
