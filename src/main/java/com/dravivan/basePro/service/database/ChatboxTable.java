/*
 * Keeps the conversation list in one SQLite table, each row describing one conversation by chat id
 * and chat type, with its title, last content and that content's message type, last-message time,
 * pin time, a do-not-disturb flag and a meeting status. A single lazily created instance builds
 * the table and, on upgrade, moves rows from an older table through OldChatboxTable, giving some
 * chat types the fixed chat ids from the nested constant classes. Writes go through execSQL,
 * binding strings as arguments and formatting numbers into the SQL, on the database returned by
 * DatabaseManager. Reads run select * and map columns by position, so the index constants must
 * follow the column order of createTable. List queries append ChatBox objects to a list the caller
 * passes in, pinned rows first.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.entity.Interface.IChatBox;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 会话框列表数据表<br>
 * 服务于会话列表子模块
 */
public class ChatboxTable extends TableNameImpl {
    private static final String TAG = ChatboxTable.class.getSimpleName();
    /**
     * 表名
     */
    static final String TABLE_NAME = "tb_ChatboxTable";
    /**
     * Positions of columns in a select * row, matching the order in createTable: chat id 0 through
     * chat type 6, do-not-disturb 7, meeting status 8. Index 7 has no constant because no query
     * here maps the do-not-disturb column into a ChatBox; reordering the CREATE statement would
     * make every list query read the wrong columns.
     */
    private static final int CHAT_ID_INDEX = 0;
    private static final int CHAT_TITLE_INDEX = 1;
    private static final int CHAT_CONTENT_INDEX = 2;
    private static final int CHAT_TIMESTAMP_INDEX = 3;
    private static final int CHAT_TOP_TIMESTAMP_INDEX = 4;
    private static final int CHAT_MSG_TYPE_INDEX = 5;
    private static final int CHAT_TYPE_INDEX = 6;
    private static final int MEETING_STATUS_INDEX = 8;

    /**
     * Column names, also used as format arguments when SQL strings are built, so renaming one
     * changes the SQL for new tables and every statement, while tables already on a device keep
     * the old name.
     */
    private static final String CHAT_ID = "CHAT_ID";
    private static final String CHAT_TITLE = "CHAT_TITLE";
    private static final String CHAT_CONTENT = "CHAT_CONTENT";
    private static final String CHAT_TIMESTAMP = "CHAT_TIMESTAMP";
    private static final String CHAT_TOP_TIMESTAMP = "CHAT_TOP_TIMESTAMP";
    private static final String CHAT_MSG_TYPE = "CHAT_MSG_TYPE";
    private static final String CHAT_TYPE = "CHAT_TYPE";
    /**
     * Stored as INTEGER; updateNobother writes 1 or 0 and isNobother treats only 1 as on.
     */
    private static final String CHAT_NOBOTHER = "CHAT_NOBOTHER";//消息免打扰，1为免打扰
    /**
     * When an existing table lacks this column, updateTable adds it with ALTER TABLE, which
     * appends it, so it is the last column either way.
     */
    private static final String MEETING_STATUS = "MEETING_STATUS";//会议状态

    /**
     * Lazily created singleton, set only inside the synchronized getInstance.
     */
    private static ChatboxTable instance = null;

    private ChatboxTable() {
    }

    /**
     * synchronized so two threads racing on first use cannot each create an instance.
     */
    public static synchronized ChatboxTable getInstance() {
        if (instance == null) {
            instance = new ChatboxTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets updateTable call this on a table that is already present without
        // error. Timestamp and pin time are TEXT columns, so numbers bound to them are stored as
        // text. Title, content, timestamp, message type and chat type are NOT NULL, so every
        // insert must supply them.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s INTEGER, %s TEXT)",
                TABLE_NAME, CHAT_ID, CHAT_TITLE, CHAT_CONTENT, CHAT_TIMESTAMP, CHAT_TOP_TIMESTAMP, CHAT_MSG_TYPE, CHAT_TYPE, CHAT_NOBOTHER, MEETING_STATUS);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Upgrade path: creates the new table before importing old rows into it, then adds
     * MEETING_STATUS only when fieldExist reports it missing. Repeat runs add nothing twice,
     * because the column check is repeated and the import empties the old table.
     */
    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
        importDatas(db);
        if (!DatabaseManager.fieldExist(db, TABLE_NAME, MEETING_STATUS)) {
            String sql = String.format("alter table %s add %s integer", TABLE_NAME, MEETING_STATUS);
            db.execSQL(sql);
        }
    }

    /**
     * 从旧表中导入数据
     *
     * @param database
     */
    private void importDatas(SQLiteDatabase database) {
        DatabaseManager.getInstance();
        // Runs only when the older table named ChatboxTable exists. Reading, inserting and
        // clearing the old table share one transaction: if any step throws, endTransaction without
        // setTransactionSuccessful rolls everything back and the exception propagates to
        // updateTable.
        if (DatabaseManager.tableExist(database, "ChatboxTable")) {
            try {
                database.beginTransaction();
                List<ChatBox> list = new ArrayList<>();
                // Loads every old row into memory before writing; when the old table has no rows
                // the list stays empty and the old table is still cleared.
                OldChatboxTable.getInstance().queryChatbox(database, list);
                for (ChatBox chatBox : list) {
                    // Old conversations of the six listed kinds get the fixed chat ids from
                    // SCMSG_IDS and SYSMSG_IDS, so each such kind is written under one id; any
                    // other type keeps its old chat id. Example: an old row of type TYPE_NOTICE is
                    // inserted with chat id SCMSG_ID_NOTICE.
                    switch (chatBox.getChatType()) {
                        case IChatBox.TYPE_HOMEWORK:
                            chatBox.setChatId(SCMSG_IDS.SCHOOLMSG_ID_WORK);
                            break;
                        case IChatBox.TYPE_NOTICE:
                            chatBox.setChatId(SCMSG_IDS.SCHOOLMSG_ID_NOTICE);
                            break;
                        case IChatBox.TYPE_ACTIVE:
                            chatBox.setChatId(SCMSG_IDS.SCHOOLMSG_ID_ACTIVE);
                            break;
                        case IChatBox.TYPE_REMIND:
                            chatBox.setChatId(SCMSG_IDS.SCHOOLMSG_ID_REMIND);
                            break;
                        case IChatBox.TYPE_ACHIEVEMENT:
                            chatBox.setChatId(SCMSG_IDS.SCHOOLMSG_ID_ACHIEVEMENT);
                            break;
                        case IChatBox.TYPE_SYS_NOTICE:
                            chatBox.setChatId(SYSMSG_IDS.SYSMSG_ID_NOTIFY);
                            break;
                        default:
                            break;
                    }
                    // Uses the private overload, which writes on the upgrade database handed in
                    // and inserts without checking for an existing row, so several old rows of one
                    // kind become several rows with the same chat id.
                    insertChatbox(database, chatBox);
                }
                // Emptied only after every row is inserted and inside the same transaction, so a
                // failure leaves the old rows in place.
                OldChatboxTable.getInstance().clearChatbox(database);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 插入会话窗口，已存在且时间较新时更新 <br>
     *
     * @param chatBox
     */
    public void insertChatbox(ChatBox chatBox) {
        // Insert statement for a new row; CHAT_TOP_TIMESTAMP and CHAT_NOBOTHER are not listed, so
        // a new conversation starts with both NULL, which isTop and isNobother read as off.
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                TABLE_NAME, CHAT_ID, CHAT_TITLE, CHAT_CONTENT, CHAT_TIMESTAMP, CHAT_MSG_TYPE, CHAT_TYPE, MEETING_STATUS);
        // Stored CHAT_TIMESTAMP of the row with this chat id and type, or -1 when there is none.
        // The lookup is a separate query on the same connection, so within insertChatbox(List) it
        // sees rows written earlier in the same loop.
        long exsitTimeStmp = queryBoxTime(chatBox.getChatId(), chatBox.getChatType());
        Object[] objs;
        if (exsitTimeStmp > -1) {
            // Keeps the newer stored row: stored 1000 and incoming 900 returns without writing,
            // while equal values, 1000 and 1000, still update.
            if (exsitTimeStmp > chatBox.getTimestamp()) {
                return;
            }
            // The update replaces title, content, timestamp, message type and chat type but leaves
            // pin time, do-not-disturb and meeting status as they were. Numbers are formatted
            // under Locale.US so digits stay ASCII, and the timestamp is quoted to match its TEXT
            // column. The WHERE clause tests the chat id only, so this path needs just three bound
            // values.
            sql = String.format(Locale.US, "update %s set %s=?, %s= ? , %s='%s', %s= %d ,%s = %d where %s=?",
                    TABLE_NAME, CHAT_TITLE, CHAT_CONTENT, CHAT_TIMESTAMP, chatBox.getTimestamp(), CHAT_MSG_TYPE, chatBox.getMsgType(), CHAT_TYPE, chatBox.getChatType(), CHAT_ID);
            objs = new Object[]{chatBox.getChatTitle(), chatBox.getChatContent(), String.valueOf(chatBox.getChatId())};
        } else {
            // Argument order must follow the seven columns listed in the insert statement.
            objs = new Object[]{chatBox.getChatId(), chatBox.getChatTitle(), chatBox.getChatContent(), chatBox.getTimestamp(), chatBox.getMsgType(), chatBox.getChatType(), chatBox.getMeetingStatus()};
        }
        // Uses the DatabaseManager database, so a transaction the caller opened on it, as
        // insertChatbox(List) does, covers this write.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(sql + chatBox.toString());
        database.execSQL(sql, objs);
    }

    /**
     * Upgrade-time insert of all nine columns, including pin time and do-not-disturb, on the
     * database passed in rather than DatabaseManager's; it never checks for an existing row.
     */
    private void insertChatbox(SQLiteDatabase database, ChatBox chatBox) {
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?)",
                TABLE_NAME, CHAT_ID, CHAT_TITLE, CHAT_CONTENT, CHAT_TIMESTAMP, CHAT_MSG_TYPE, CHAT_TYPE, CHAT_NOBOTHER,
                CHAT_TOP_TIMESTAMP, MEETING_STATUS);
        // Values are in the same order as the nine columns named above.
        Object[] objs = new Object[]{chatBox.getChatId(), chatBox.getChatTitle(), chatBox.getChatContent(),
                chatBox.getTimestamp(), chatBox.getMsgType(), chatBox.getChatType(), chatBox.getNobother(),
                chatBox.getTopTimestamp(), chatBox.getMeetingStatus()};
        LogUtil.d(sql);
        database.execSQL(sql, objs);
    }

    /**
     * 插入会话框列表
     *
     * @param messages
     */
    public void insertChatbox(List<ChatBox> messages) {
        // A null or empty list does nothing and opens no transaction.
        if (messages != null && !messages.isEmpty()) {

            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            try {
                // One transaction for the whole batch, so the per-item queries and writes do not
                // commit one by one; an exception from any item rolls back the entire batch.
                database.beginTransaction();

                for (ChatBox chatbox : messages) {
                    // Each item goes through the newer-timestamp check, so stale items are skipped
                    // rather than failing the batch.
                    insertChatbox(chatbox);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 按聊天Id更新时间戳
     *
     * @param topTimestamp
     * @param chatId
     */
    public void updateTopTimestamp(String topTimestamp, String chatId) {
        // Sets pin time on every row with this chat id, whatever its chat type; isTop and the
        // descending order of the list queries read this column.
        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s=?",
                TABLE_NAME, CHAT_TOP_TIMESTAMP, CHAT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{String.valueOf(topTimestamp), String.valueOf(chatId)});
    }

    /**
     * 按chatType更新时间戳
     *
     * @param topTimestamp
     * @param chatType
     */
    public void updateTopTimestamp(String topTimestamp, int chatType) {
        // Type-wide variant that sets pin time on every row of the given chat type at once; the
        // type is formatted into the SQL and only the pin time is bound.
        String sql = String.format(Locale.US, "update %s set %s=? where %s=%d",
                TABLE_NAME, CHAT_TOP_TIMESTAMP, CHAT_TYPE, chatType);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{String.valueOf(topTimestamp)});
    }

    /**
     * 查询会话框是否置顶
     *
     * @param chatId
     * @param type
     * @return
     */
    public boolean isTop(String chatId, int type) {
        boolean ret = false;
        String sql = "";
        String[] args = null;
        // With a chat id the row must match both id and type; an empty or null chat id matches any
        // row of the type, and only the first returned row is checked.
        if (!TextUtils.isEmpty(chatId)) {
            sql = String.format(Locale.US, "select %s from %s where %s = ? and %s = %d",
                    CHAT_TOP_TIMESTAMP, TABLE_NAME, CHAT_ID, CHAT_TYPE, type);
            args = new String[]{chatId};
        } else {
            sql = String.format(Locale.US, "select %s from %s where %s = %d", CHAT_TOP_TIMESTAMP,
                    TABLE_NAME, CHAT_TYPE, type);
        }
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // A NULL or empty pin time means not pinned and any other text counts as pinned,
                // so storing an empty string unpins.
                String topTimestamp = cursor.getString(0);
                if (!TextUtils.isEmpty(topTimestamp)) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
            cursor.close();
        }
        // No matching row leaves ret false.
        return ret;
    }

    /**
     * 更新是否开启免打扰 0：关闭 1 ：打开
     *
     * @param noBother
     * @param chatId
     * @param chatType
     */
    public void updateNobother(boolean noBother, String chatId, int chatType) {
        String sql = "";
        Object[] objs;
        // Stores 1 for true and 0 for false; with an empty or null chat id the flag is set on
        // every row of the chat type.
        if (!TextUtils.isEmpty(chatId)) {
            sql = String.format(Locale.US, "update %s set %s=%d where %s=? and %s = %d",
                    TABLE_NAME, CHAT_NOBOTHER, noBother ? 1 : 0, CHAT_ID, CHAT_TYPE, chatType);
            objs = new Object[]{chatId};
        } else {
            sql = String.format(Locale.US, "update %s set %s=%d where %s = %d",
                    TABLE_NAME, CHAT_NOBOTHER, noBother ? 1 : 0, CHAT_TYPE, chatType);
            // Empty argument array because this SQL has no placeholder.
            objs = new Object[0];
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, objs);
    }

    /**
     * 查询免打扰的状态，是否开启
     *
     * @param chatId
     * @param type
     * @return
     */
    public boolean isNobother(String chatId, int type) {
        boolean ret = false;
        String sql = "";
        String[] args = null;
        // Matches rows the same way as isTop: an empty or null chat id checks the first row of the
        // type.
        if (!TextUtils.isEmpty(chatId)) {
            sql = String.format(Locale.US, "select %s from %s where %s = ? and %s =%d",
                    CHAT_NOBOTHER, TABLE_NAME, CHAT_ID, CHAT_TYPE, type);
            args = new String[]{chatId};
        } else {
            sql = String.format(Locale.US, "select %s from %s where %s=%d",
                    CHAT_NOBOTHER, TABLE_NAME, CHAT_TYPE, type);
        }
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only a stored 1 counts as on; 0, any other value or no matching row returns
                // false.
                int nobother = cursor.getInt(0);
                if (1 == nobother) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 更新会话框的标题
     *
     * @param chatTitle
     * @param chatId
     * @param chatType
     */
    public void updateChatTitle(String chatTitle, String chatId, int chatType) {
        // Changes only the row with this id and type; no match updates nothing and raises no
        // error.
        String sql = String.format(Locale.US, "update %s set %s=? where %s=? and %s =%d",
                TABLE_NAME, CHAT_TITLE, CHAT_ID, CHAT_TYPE, chatType);
        String[] strs = new String[]{chatTitle, String.valueOf(chatId)};
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, strs);
    }

    /**
     * 更新会话框的内容
     *
     * @param chatContent
     * @param chatId
     * @param chatType
     */
    public void updatechatContent(String chatContent, String chatId, int chatType, int msgType) {
        // Writes the preview content and its message type in one statement so the two are updated
        // together.
        String sql = String.format(Locale.US, "update %s set %s=?, %s = %d where %s=? and %s =%d",
                TABLE_NAME, CHAT_CONTENT, CHAT_MSG_TYPE, msgType, CHAT_ID, CHAT_TYPE, chatType);
        String[] strs = new String[]{chatContent, String.valueOf(chatId)};
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, strs);
    }

    /**
     * 删除聊天框内容
     *
     * @param chatContent
     */
    public void deleteChatBoxContent(String chatContent, String _chatId) {
        String sql = "";
        Object[] objs;
        // Only a null chat id applies the change to every conversation; an empty string is bound
        // as is and matches rows whose id is empty.
        if (_chatId != null) {
            // Replaces the content with the given text and resets CHAT_MSG_TYPE to 0; the row
            // itself stays in the table.
            sql = String.format(Locale.getDefault(), "update %s set %s=?,%s=0 where %s=?", TABLE_NAME, CHAT_CONTENT, CHAT_MSG_TYPE, CHAT_ID);
            objs = new Object[]{String.valueOf(chatContent), _chatId};
        } else {
            sql = String.format(Locale.getDefault(), "update %s set %s=?,%s=0", TABLE_NAME, CHAT_CONTENT, CHAT_MSG_TYPE);
            objs = new Object[]{String.valueOf(chatContent)};
        }
        SQLiteDatabase _database = DatabaseManager.getInstance().getDatabase();
        _database.execSQL(sql, objs);
    }

    /**
     * 更新会话框的类型
     *
     * @param chatId
     * @param oldChatType
     * @param newChatType
     */
    public void updateChatType(String chatId, int oldChatType, int newChatType) {
        // The old type in the WHERE clause selects the row to move, so a row with the same id
        // under another type is untouched; both types are formatted into the SQL.
        String sql = String.format(Locale.US, "update %s set %s=%d where %s=? and %s=%d",
                TABLE_NAME, CHAT_TYPE, newChatType, CHAT_ID, CHAT_TYPE, oldChatType);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{String.valueOf(chatId)});
    }


    /**
     * 查询会话框的时间戳，不存在时返回-1
     *
     * @param chatId
     * @param chatType
     * @return
     */
    private long queryBoxTime(String chatId, int chatType) {
        long timeStmp = -1;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s=%s",
                TABLE_NAME, CHAT_ID, CHAT_TYPE, chatType);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(chatId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column 3 of select * is CHAT_TIMESTAMP, the same position as
                // CHAT_TIMESTAMP_INDEX; its TEXT value is read back as a long.
                timeStmp = cursor.getLong(3);
                LogUtil.d("timeStmp=" + timeStmp);
            }
            cursor.close();
        }
        return timeStmp;
    }


    /**
     * 查询会话是否存在
     *
     * @param chatId
     * @return
     */
    public boolean exist(String chatId, int chatType) {
        boolean ret = false;
        // True when at least one row has this chat id and type.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s=%s",
                TABLE_NAME, CHAT_ID, CHAT_TYPE, chatType);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(chatId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ret = true;
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 查询群会话是否存在
     *
     * @param chatId
     * @return
     */
    public boolean isGroupExist(String chatId) {
        boolean ret = false;
        // Matches the id under chat type 2 or TYPE_MEETING, so a meeting conversation also counts
        // as an existing group.
        String sql = String
                .format(Locale.getDefault(), "select * from %s where %s = ? and (%s = %d or %s = %d)",
                        TABLE_NAME, CHAT_ID, CHAT_TYPE, 2, CHAT_TYPE,
                        IChatBox.TYPE_MEETING);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(chatId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ret = true;
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 删除
     *
     * @param chatId
     */
    public void delChatboxById(String chatId, int type) {
        String sql = "";
        Object[] objs = new Object[]{String.valueOf(chatId)};
        // Both branches build the same statement, deleting rows with this id under the given type,
        // type 2 included.
        if (type == 2) {// 群
            sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d",
                    TABLE_NAME, CHAT_ID, CHAT_TYPE, 2);
        } else {// 单聊或者公共账号
            sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d",
                    TABLE_NAME, CHAT_ID, CHAT_TYPE, type);
        }

        // For types that ChatBox.isOtherType accepts, the chat id is ignored and every row of that
        // type is deleted; the argument array is emptied because this SQL has no placeholder.
        if (ChatBox.isOtherType(type)) {
            sql = String.format(Locale.US, "delete from %s where %s = %d", TABLE_NAME,
                    CHAT_TYPE, type);
            objs = new Object[0];
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, objs);
    }

    /**
     * 清空所有会话信息
     */
    public void clearChatbox() {
        // Removes every row of every type, including pin, do-not-disturb and meeting data.
        String sql = String.format(Locale.getDefault(), "delete from %s", TABLE_NAME);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql);
    }

    /**
     * 查询本地的窗口列表记录 type 单聊或者群聊
     *
     * @param chatboxs
     */
    public void queryChatbox(List<ChatBox> chatboxs, int type) {

        // Default for any type other than 1 or 2: every row. SQLite orders NULL below all other
        // values, so in this descending order rows with NULL pin time come last.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc", TABLE_NAME,
                CHAT_TOP_TIMESTAMP);

        // Types 1 and 2 limit the list to that single chat type.
        if (type == 2) {
            sql = String.format(Locale.US, "select * from %s where %s = %d order by %s desc",
                    TABLE_NAME, CHAT_TYPE, type, CHAT_TOP_TIMESTAMP);
        } else if (type == 1) {
            sql = String.format(Locale.US, "select * from %s where %s = %d order by %s desc",
                    TABLE_NAME, CHAT_TYPE, type, CHAT_TOP_TIMESTAMP);
        }

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            // Rows are appended to the caller's list, which is not cleared first; an empty result
            // leaves it unchanged. CHAT_NOBOTHER is not read, so the objects carry no
            // do-not-disturb state.
            if (cursor.moveToFirst()) {
                do {
                    ChatBox chatbox = new ChatBox();
                    chatbox.setChatId(cursor.getString(CHAT_ID_INDEX));
                    chatbox.setChatTitle(cursor.getString(CHAT_TITLE_INDEX));
                    chatbox.setChatContent(cursor.getString(CHAT_CONTENT_INDEX));
                    chatbox.setTimestamp(cursor.getLong(CHAT_TIMESTAMP_INDEX));
                    chatbox.setTopTimestamp(cursor.getLong(CHAT_TOP_TIMESTAMP_INDEX));
                    chatbox.setMsgType(cursor.getInt(CHAT_MSG_TYPE_INDEX));
                    chatbox.setChatType(cursor.getInt(CHAT_TYPE_INDEX));
                    chatbox.setMeetingStatus(cursor.getInt(MEETING_STATUS_INDEX));
                    chatboxs.add(chatbox);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * 查询本地的窗口列表记录 withoutType 进行中会议或者过期会议
     *
     * @param chatboxs
     */
    public void queryChatboxWithoutStatus(List<ChatBox> chatboxs, int withoutType) {

        // Rows equal to withoutType are left out, and so are rows whose MEETING_STATUS is NULL,
        // since the != test yields NULL for them in SQL.
        String sql = String.format(Locale.US, "select * from %s where %s != %d order by %s desc", TABLE_NAME,
                MEETING_STATUS, withoutType, CHAT_TOP_TIMESTAMP);

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ChatBox chatbox = new ChatBox();
                    chatbox.setChatId(cursor.getString(CHAT_ID_INDEX));
                    chatbox.setChatTitle(cursor.getString(CHAT_TITLE_INDEX));
                    chatbox.setChatContent(cursor.getString(CHAT_CONTENT_INDEX));
                    chatbox.setTimestamp(cursor.getLong(CHAT_TIMESTAMP_INDEX));
                    chatbox.setTopTimestamp(cursor.getLong(CHAT_TOP_TIMESTAMP_INDEX));
                    chatbox.setMsgType(cursor.getInt(CHAT_MSG_TYPE_INDEX));
                    chatbox.setChatType(cursor.getInt(CHAT_TYPE_INDEX));
                    chatbox.setMeetingStatus(cursor.getInt(MEETING_STATUS_INDEX));
                    chatboxs.add(chatbox);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * 查询本地的窗口列表记录 排除类型为withoutType的会话
     *
     * @param chatboxs
     */
    public void queryChatboxWithoutType(List<ChatBox> chatboxs, int withoutType) {

        // Excludes one chat type and keeps every other, in the same pin-time order as
        // queryChatbox, appending to the caller's list.
        String sql = String.format(Locale.US, "select * from %s where %s != %d order by %s desc", TABLE_NAME,
                CHAT_TYPE, withoutType, CHAT_TOP_TIMESTAMP);

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ChatBox chatbox = new ChatBox();
                    chatbox.setChatId(cursor.getString(CHAT_ID_INDEX));
                    chatbox.setChatTitle(cursor.getString(CHAT_TITLE_INDEX));
                    chatbox.setChatContent(cursor.getString(CHAT_CONTENT_INDEX));
                    chatbox.setTimestamp(cursor.getLong(CHAT_TIMESTAMP_INDEX));
                    chatbox.setTopTimestamp(cursor.getLong(CHAT_TOP_TIMESTAMP_INDEX));
                    chatbox.setMsgType(cursor.getInt(CHAT_MSG_TYPE_INDEX));
                    chatbox.setChatType(cursor.getInt(CHAT_TYPE_INDEX));
                    chatbox.setMeetingStatus(cursor.getInt(MEETING_STATUS_INDEX));
                    chatboxs.add(chatbox);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }


    /**
     * 根据类型查询本地的窗口列表记录
     */
    public ChatBox queryChatboxByType(int type) {
        ChatBox chatbox = null;
        // Newest row of the type by CHAT_TIMESTAMP; null is returned when the type has no rows.
        String sql = String.format(Locale.US, "select * from %s where %s= %d order by %s desc", TABLE_NAME,
                CHAT_TYPE, type, CHAT_TIMESTAMP);
        Cursor cursor = null;
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only id, timestamp, type, pin time and meeting status are set here; title,
                // content and message type are not.
                chatbox = new ChatBox();
                chatbox.setChatId(cursor.getString(CHAT_ID_INDEX));
                chatbox.setTimestamp(cursor.getLong(CHAT_TIMESTAMP_INDEX));
                chatbox.setChatType(cursor.getInt(CHAT_TYPE_INDEX));
                chatbox.setTopTimestamp(cursor.getLong(CHAT_TOP_TIMESTAMP_INDEX));
                chatbox.setMeetingStatus(cursor.getInt(MEETING_STATUS_INDEX));
            }
        } finally {
            // finally closes the cursor even when rawQuery or a getter throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatbox;
    }

    /**
     * 根据会议服务器id查询会议状态，不存在时返回-1
     */
    public int queryMeetingStatus(String groupId) {
        // Looks up by chat id alone, under any chat type, and takes the row with the newest
        // CHAT_TIMESTAMP.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s= ? order by %s desc",
                TABLE_NAME, CHAT_ID, CHAT_TIMESTAMP);
        Cursor cursor = null;
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            cursor = database.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if (cursor != null && cursor.moveToFirst()) {
                // Returning from inside try still runs finally, so the cursor is closed on this
                // path too.
                return cursor.getInt(MEETING_STATUS_INDEX);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }


    /**
     * 按状态查询会议
     */
    public void queryMeetingsByStatus(List<ChatBox> chatboxs, int status) {

        String sql = "";
        // STATUS_ON_GOING selects meeting rows whose status is anything but STATUS_CLOSED, and
        // STATUS_CLOSED selects only closed ones; a NULL status passes neither test in SQL.
        if (status == ChatBox.STATUS_ON_GOING) {
            // 进行中或者会议中
            sql = String.format(Locale.US, "select * from %s where %s != %d and %s = %d order by %s desc", TABLE_NAME,
                    MEETING_STATUS, ChatBox.STATUS_CLOSED, CHAT_TYPE, IChatBox.TYPE_MEETING, CHAT_TOP_TIMESTAMP);
        } else if (status == ChatBox.STATUS_CLOSED) {
            // 过期
            sql = String.format(Locale.US, "select * from %s where %s = %d and %s = %d order by %s desc", TABLE_NAME,
                    MEETING_STATUS, ChatBox.STATUS_CLOSED, CHAT_TYPE, IChatBox.TYPE_MEETING, CHAT_TOP_TIMESTAMP);
        }

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ChatBox chatbox = new ChatBox();
                    chatbox.setChatId(cursor.getString(CHAT_ID_INDEX));
                    chatbox.setChatTitle(cursor.getString(CHAT_TITLE_INDEX));
                    chatbox.setChatContent(cursor.getString(CHAT_CONTENT_INDEX));
                    chatbox.setTimestamp(cursor.getLong(CHAT_TIMESTAMP_INDEX));
                    chatbox.setTopTimestamp(cursor.getLong(CHAT_TOP_TIMESTAMP_INDEX));
                    chatbox.setMsgType(cursor.getInt(CHAT_MSG_TYPE_INDEX));
                    chatbox.setChatType(cursor.getInt(CHAT_TYPE_INDEX));
                    chatbox.setMeetingStatus(cursor.getInt(MEETING_STATUS_INDEX));
                    chatboxs.add(chatbox);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * 更新会议会话框的状态
     *
     * @param chatId
     * @param meetingStatus
     */
    public void updateMeetingStatus(String chatId, int meetingStatus) {
        // Limited to rows of TYPE_MEETING, so a chat id shared with another conversation type
        // keeps that row's status.
        String sql = String.format(Locale.US, "update %s set %s=%d where %s=? and %s =%d",
                TABLE_NAME, MEETING_STATUS, meetingStatus, CHAT_ID, CHAT_TYPE, IChatBox.TYPE_MEETING);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{String.valueOf(chatId)});
    }

    /**
     * 学校系统消息会话chatId定义
     */
    public static class SCMSG_IDS {
        /**
         * 作业消息聊天框ID
         */
        public static final String SCHOOLMSG_ID_WORK = "SCMSG_ID_WORK";

        /**
         * 通知消息聊天框ID
         */
        public static final String SCHOOLMSG_ID_NOTICE = "SCMSG_ID_NOTICE";

        /**
         * 活动消息聊天框ID
         */
        public static final String SCHOOLMSG_ID_ACTIVE = "SCMSG_ID_ACTIVE";

        /**
         * 提醒消息聊天框ID
         */
        public static final String SCHOOLMSG_ID_REMIND = "SCMSG_ID_REMIND";

        /**
         * 成绩消息聊天框ID
         */
        public static final String SCHOOLMSG_ID_ACHIEVEMENT = "SCMSG_ID_ACHIEVEMENT";
    }

    /**
     * 组织消息会话chatId定义
     */
    public static class ORGMSG_IDS {
        public static final String ORG_POP = "ORGMSG_ID_POP";
    }

    /**
     * 系统消息会话chatId定义
     */
    public static class SYSMSG_IDS {
        /**
         * Fixed chat id that importDatas gives to imported rows of type TYPE_SYS_NOTICE.
         */
        public static final String SYSMSG_ID_NOTIFY = "SYSMSG_ID_NOTIFY";

    }


}
