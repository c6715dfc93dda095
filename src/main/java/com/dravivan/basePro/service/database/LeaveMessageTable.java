/*
 * Stores and reads left messages in a six-column SQLite table on the main database obtained from
 * DatabaseManager, through one shared instance. createTable defines the column order, and the
 * *_INDEX constants read rows by that position. Messages are inserted without a reply, read back
 * newest-first in pages of ten, counted by status, and later given a status and reply text through
 * updateMessageStatus.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.entity.LeaveMessage;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * Implements TableProtocol so the database setup code can create or update the table; updateTable
 * only re-runs the idempotent CREATE TABLE IF NOT EXISTS.
 */
public class LeaveMessageTable implements TableProtocol {

    static final String TABLE_NAME = "LeaveMessageTable";

    private static LeaveMessageTable instance;

    private LeaveMessageTable() {
    }

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized LeaveMessageTable getInstance() {
        if (instance == null) {
            instance = new LeaveMessageTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // Column order here must match the *_INDEX constants below, because queryLeaveMessages
        // reads "select *" results by position.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT, %s text,%s TEXT,%s int,%s TEXT)",
                TABLE_NAME, MESSAGE_ID, SENDER_NAME, TIMESTAMP, MESSAGE_CONTENT, MESSAGE_STATUS, REPLY_CONTENT);
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        createTable(database);
    }

    private static final String MESSAGE_ID = "MESSAGE_ID";

    private static final int MESSAGE_ID_INDEX = 0;

    private static final String SENDER_NAME = "SENDER_NAME";

    private static final int SENDER_NAME_INDEX = 1;

    private static final String TIMESTAMP = "TIMESTAMP";

    private static final int TIMESTAMP_INDEX = 2;

    private static final String MESSAGE_CONTENT = "MESSAGE_CONTENT";

    private static final int MESSAGE_CONTENT_INDEX = 3;

    private static final String MESSAGE_STATUS = "MESSAGE_STATUS";

    private static final int MESSAGE_STATUS_INDEX = 4;

    private static final String REPLY_CONTENT = "REPLY_CONTENT";

    private static final int REPLY_CONTENT_INDEX = 5;

    /**
     * Appends up to ten messages to the caller's list, ordered by the TIMESTAMP text in descending
     * order and starting at row offset. It returns true only when a full page of ten was read.
     * With 25 rows and offset 20, five rows are added and false is returned. With exactly 20 rows
     * and offset 10, true is returned, and the next call with offset 20 adds nothing and returns
     * false.
     */
    public boolean queryLeaveMessages(List<LeaveMessage> list, int offset) {

        boolean isNext = true;
        int count = 0;
        String sql = String.format(Locale.US, "select * from %s order by %s desc LIMIT %d, 10",
                TABLE_NAME, TIMESTAMP, offset);
        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .rawQuery(sql, null);
        // A null cursor or an empty result leaves count at 0, so the method returns false.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LeaveMessage leaveMessage = new LeaveMessage();
                    leaveMessage.setMessageId(cursor.getString(MESSAGE_ID_INDEX));
                    leaveMessage.setSenderName(cursor.getString(SENDER_NAME_INDEX));
                    leaveMessage.setTimestamp(cursor.getString(TIMESTAMP_INDEX));
                    leaveMessage.setMessageContent(cursor.getString(MESSAGE_CONTENT_INDEX));
                    leaveMessage.setMessageStatus(cursor.getInt(MESSAGE_STATUS_INDEX));
                    leaveMessage.setReplyContent(cursor.getString(REPLY_CONTENT_INDEX));
                    list.add(leaveMessage);
                    count++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        if (count != 10) {
            isNext = false;
        }

        return isNext;

    }

    /**
     * Counts rows whose MESSAGE_STATUS is 0. It returns 0 when the cursor is null or has no row.
     */
    public int queryUnHandledMessageCount() {
        int count = 0;
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d",
                TABLE_NAME, MESSAGE_STATUS, 0);
        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }

        return count;
    }


    /**
     * REPLY_CONTENT is not part of the insert, so it stays null until updateMessageStatus sets it.
     */
    public void insertMessage(LeaveMessage message) {

        String sql = String.format(Locale.getDefault(), "insert into %s(%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)",
                TABLE_NAME, MESSAGE_ID, SENDER_NAME, TIMESTAMP, MESSAGE_CONTENT, MESSAGE_STATUS);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // A failing insert, such as one with an existing MESSAGE_ID that breaks the primary key,
        // is caught and only printed, and the caller is not told.
        try {
            database.execSQL(sql, new String[]{message.getMessageId(), message.getSenderName(),
                    message.getTimestamp(), message.getMessageContent(), String.valueOf(message.getMessageStatus())});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * All rows go into one transaction. If any execSQL call throws, for example on a duplicate
     * MESSAGE_ID, setTransactionSuccessful is skipped and endTransaction rolls back the whole
     * batch. The exception then reaches the caller.
     */
    public void insertMessage(List<LeaveMessage> list) {

        String sql = String.format(Locale.getDefault(), "insert into %s(%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)",
                TABLE_NAME, MESSAGE_ID, SENDER_NAME, TIMESTAMP, MESSAGE_CONTENT, MESSAGE_STATUS);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {

            database.beginTransaction();

            int size = list.size();
            for (int index = 0; index < size; index++) {
                LeaveMessage message = list.get(index);
                database.execSQL(sql, new String[]{message.getMessageId(), message.getSenderName(),
                        message.getTimestamp(), message.getMessageContent(), String.valueOf(message.getMessageStatus())});
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Sets both the status and the reply of the row with the given MESSAGE_ID. If no row matches,
     * nothing changes.
     */
    public void updateMessageStatus(int status, String content, String id) {

        String sql = String.format(Locale.getDefault(), "update %s set %s=?, %s = ? where %s = ?",
                TABLE_NAME, MESSAGE_STATUS, REPLY_CONTENT, MESSAGE_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // A null or empty reply is stored as "", so later reads get an empty string rather than
        // null.
        database.execSQL(sql, new String[]{String.valueOf(status), TextUtils.isEmpty(content) ? "" : content, id});
    }


}
