/*
 * Keeps one row per chat conversation in a SQLite table and serves the chat list with inserts,
 * pinning, do-not-disturb flags, title edits, deletes and list queries. Most data methods fetch
 * the shared database from DatabaseManager.getInstance(), while updateTable and the
 * package-private overloads of clearChatbox and queryChatbox take the database as an argument
 * instead. Rows are read back by column position, so the *_INDEX constants must follow the column
 * order in createTable. On upgrade, updateTable creates the table if needed, adds the
 * do-not-disturb column when it is absent, then rewrites the ids of the fixed school-message
 * conversation types.
 */
package com.dravivan.basePro.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.entity.Interface.IChatBox;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * Holds no row data of its own; getInstance hands out one shared instance, so every caller goes
 * through the same object and the same database.
 */
@Deprecated
public class OldChatboxTable extends TableNameImpl {

    private static final String TAG = OldChatboxTable.class.getSimpleName();
    static final String TABLE_NAME = "ChatboxTable";

    /**
     * Each *_INDEX is that column's position in the CREATE TABLE statement below; select * cursors
     * are read by these positions, so adding or reordering a column means updating the indexes as
     * well.
     */
    private static final String CHAT_ID = "CHAT_ID";// 消息代码
    private static final int    CHAT_ID_INDEX = 0;
    private static final String CHAT_TITLE = "CHAT_TITLE"; //消息的标题
    private static final int CHAT_TITLE_INDEX = 1;
    private static final String CHAT_CONTENT = "CHAT_CONTENT"; // 消息的内容
    private static final int CHAT_CONTENT_INDEX = 2;
    private static final String CHAT_TIMESTAMP = "CHAT_TIMESTAMP"; //消息的时间戳
    private static final int CHAT_TIMESTAMP_INDEX = 3;
    private static final String CHAT_TOP_TIMESTAMP = "CHAT_TOP_TIMESTAMP"; //置顶时间戳，不为空则置顶
    private static final int CHAT_TOP_TIMESTAMP_INDEX = 4;
    private static final String CHAT_MSG_TYPE = "CHAT_MSG_TYPE"; //消息类型
    private static final int CHAT_MSG_TYPE_INDEX = 5;
    private static final String CHAT_TYPE = "CHAT_TYPE"; //会话类型
    private static final int CHAT_TYPE_INDEX = 6;
    /**
     * This column is last and nullable so that older tables can gain it through the ALTER in
     * updateTable, which keeps its index at 7.
     */
    private static final String CHAT_NOBOTHER = "CHAT_NOBOTHER";//免打扰:1(打开)，0(关闭)
    private static final int CHAT_NOBOTHER_INDEX = 7;


    private static OldChatboxTable instance;
    private OldChatboxTable(){}
    /**
     * Synchronized lazy creation, so two threads calling at once cannot build two instances.
     */
    public static synchronized OldChatboxTable getInstance(){
        if(instance == null){
            instance = new OldChatboxTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // CHAT_ID is the text primary key, so two rows can never share an id; CHAT_TOP_TIMESTAMP
        // and CHAT_NOBOTHER are the only columns allowed to be NULL, and the timestamp is stored
        // as TEXT.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s INTEGER)",
                TABLE_NAME, CHAT_ID, CHAT_TITLE, CHAT_CONTENT, CHAT_TIMESTAMP, CHAT_TOP_TIMESTAMP,
                CHAT_MSG_TYPE, CHAT_TYPE, CHAT_NOBOTHER);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }
    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creating first gives the field check and ALTER a table to work on when none existed yet;
        // IF NOT EXISTS makes this a no-op otherwise.
        createTable(db);
        // Tables created before the do-not-disturb column existed lack it; the ALTER adds it with
        // no default, so existing rows hold NULL there.
        if (!DatabaseManager.fieldExist(db, TABLE_NAME, CHAT_NOBOTHER)) {
            String sql = String.format(Locale.getDefault(), "alter table %s add %s INTEGER", TABLE_NAME, CHAT_NOBOTHER);
            db.execSQL(sql);
        }
        // Runs on every updateTable call; repeating it is harmless because each statement writes
        // the same fixed id for its type.
        udpateSchoolMsgIDS(db);
    }

    // 按会话类型 6~10 写入固定的学校消息 ID
    private void udpateSchoolMsgIDS(SQLiteDatabase database) {
        // Template arguments are table, id column, the quoted id text, type column and the integer
        // chat type; for example the homework step sets CHAT_ID to SCMSG_IDS.SCHOOLMSG_ID_WORK on
        // rows whose CHAT_TYPE equals IChatBox.TYPE_HOMEWORK.
        String modifySql = "update %s set %s='%s' where %s=%d";
        String sql = null;

        try {
            // All five rewrites share one transaction so they commit together or not at all.
            database.beginTransaction();

            sql = String.format(modifySql,TABLE_NAME,CHAT_ID,SCMSG_IDS.SCHOOLMSG_ID_WORK,CHAT_TYPE, IChatBox.TYPE_HOMEWORK);
            database.execSQL(sql);

            sql = String.format(modifySql,TABLE_NAME,CHAT_ID,SCMSG_IDS.SCHOOLMSG_ID_NOTICE,CHAT_TYPE, IChatBox.TYPE_NOTICE);
            database.execSQL(sql);

            sql = String.format(modifySql,TABLE_NAME,CHAT_ID,SCMSG_IDS.SCHOOLMSG_ID_ACTIVE,CHAT_TYPE, IChatBox.TYPE_ACTIVE);
            database.execSQL(sql);

            sql = String.format(modifySql,TABLE_NAME,CHAT_ID,SCMSG_IDS.SCHOOLMSG_ID_REMIND,CHAT_TYPE, IChatBox.TYPE_REMIND);
            database.execSQL(sql);

            sql = String.format(modifySql,TABLE_NAME,CHAT_ID,SCMSG_IDS.SCHOOLMSG_ID_ACHIEVEMENT,CHAT_TYPE, IChatBox.TYPE_ACHIEVEMENT);
            database.execSQL(sql);

            // Reached only after all five statements succeed; without it endTransaction rolls
            // every rewrite back.
            database.setTransactionSuccessful();
        } finally {
            // In finally so the transaction is ended even when execSQL throws; the exception still
            // reaches the caller of updateTable.
            database.endTransaction();
        }
    }

    /**
     * Writes one conversation, keyed on id and chat type, keeping whichever version is newer: with
     * 500 stored, an incoming 400 is dropped and an incoming 600 overwrites the row.
     */
    public void insertChatbox(ChatBox chatbox) {
        String sql = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?)", TABLE_NAME, CHAT_ID,
                CHAT_TITLE, CHAT_CONTENT, CHAT_TIMESTAMP, CHAT_MSG_TYPE, CHAT_TYPE);
        // Returns -1 when no row matches both this id and this chat type, which selects the insert
        // branch below.
        long exsitTimeStmp = queryBoxTime(chatbox.getChatId(),chatbox.getChatType());
        Object[] objs = null;

        if (exsitTimeStmp > -1) {
            // 已存在的记录比新消息更新时不覆盖
            if (exsitTimeStmp > chatbox.getTimestamp()) {
                return;
            }
            // Equal timestamps are not skipped, so 600 stored and 600 incoming still rewrites the
            // row. Timestamp, message type and chat type are formatted into the SQL with Locale.US
            // so digits stay ASCII, the timestamp quoted to match its TEXT column; title, content
            // and id fill the three placeholders in that order, and the WHERE clause matches on
            // CHAT_ID alone.
            sql = String.format(Locale.US,"update %s set %s=?, %s= ? , %s='%s', %s= %d ,%s = %d where %s=?", TABLE_NAME, CHAT_TITLE, CHAT_CONTENT, CHAT_TIMESTAMP,
                    chatbox.getTimestamp(), CHAT_MSG_TYPE, chatbox.getMsgType(),CHAT_TYPE,chatbox.getChatType(),
                    CHAT_ID);
            objs = new Object[]{
                    chatbox.getChatTitle(), chatbox.getChatContent(), String.valueOf(chatbox.getChatId())};
        } else {
            // Six values bound in column order; CHAT_TOP_TIMESTAMP and CHAT_NOBOTHER are left
            // NULL, so isTop reports a fresh row as not pinned.
            objs = new Object[]{
                    chatbox.getChatId(), chatbox.getChatTitle(), chatbox.getChatContent(),
                    chatbox.getTimestamp(), chatbox.getMsgType(), chatbox.getChatType()};
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(sql);
        // Runs outside any transaction, so the timestamp lookup and this write are two separate
        // statements.
        database.execSQL(sql, objs);
    }

    /**
     * Replaces a batch of conversations: deletes every row whose id appears in the list, then
     * inserts a fresh row per message through executeTransaction. Unlike the single-row overload
     * there is no timestamp check, and replaced rows lose their pin and do-not-disturb values,
     * which come back NULL.
     */
    public void insertChatbox(final List<ChatBox> messages){
        // Returning here also avoids building an empty "in ()" list, which SQLite rejects.
        if(messages == null || messages.isEmpty()){
            return;
        }
        final SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        StringBuffer condition = new StringBuffer();
        final Object[] ids = new Object[messages.size()];
        // One placeholder per message, so three messages give "in (?,?,?)"; ids are bound as
        // strings to match the TEXT primary key.
        for(int i = 0; i < messages.size(); i++) {
            if(i > 0) condition.append(",");
            condition.append("?");
            ids[i] = String.valueOf(messages.get(i).getChatId());
        }
        final String sql = String.format(Locale.getDefault(),"delete from %s where %s in (%s)", TABLE_NAME, CHAT_ID, condition.toString());
        LogUtil.d(sql);
        executeTransaction(database, new Runnable() {
            @Override
            public void run() {
                database.execSQL(sql, ids);
                // A single ContentValues is reused; clearing it per message keeps no value from
                // the previous message in the next insert.
                ContentValues values = new ContentValues();
                for(int i = 0; i < messages.size(); i++) {
                    values.clear();
                    ChatBox message = messages.get(i);
                    values.put(CHAT_ID, message.getChatId());
                    values.put(CHAT_TITLE, message.getChatTitle());
                    values.put(CHAT_CONTENT, message.getChatContent());
                    values.put(CHAT_TIMESTAMP, message.getTimestamp());
                    values.put(CHAT_MSG_TYPE, message.getMsgType());
                    values.put(CHAT_TYPE, message.getChatType());
                    // SQLiteDatabase.insert returns -1 on a constraint error rather than throwing,
                    // so if the list holds one id twice only its first entry is stored.
                    database.insert(TABLE_NAME, null, values);
                }
            }
        });
    }

    /**
     * Sets the pin timestamp on every row with this id, whatever its chat type.
     */
    public void updateTopTimestamp(String topTimestamp, String chatId) {
        String sql = String.format(Locale.getDefault(),"update %s set %s=? where %s=?", TABLE_NAME, CHAT_TOP_TIMESTAMP, CHAT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{String.valueOf(topTimestamp), String.valueOf(chatId)});
    }

    /**
     * Sets the pin timestamp on every row of the given chat type at once; the type goes into the
     * SQL and only the timestamp is bound.
     */
    public void updateTopTimestamp(String topTimestamp, int chatType){
        String sql = String.format(Locale.US,"update %s set %s=? where %s=%d", TABLE_NAME, CHAT_TOP_TIMESTAMP,
                CHAT_TYPE, chatType);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{String.valueOf(topTimestamp)});
    }

    /**
     * With a chatId, checks the row matching both id and type; with a null or empty chatId, checks
     * the first row of that type. Pinned means the stored text is non-empty, and no matching row
     * gives false.
     */
    public boolean isTop(String chatId, int type){
        boolean ret = false;
        String sql;
        String[] args = null;

        if (!TextUtils.isEmpty(chatId)) {
            sql = String.format(Locale.US,"select %s from %s where %s = ? and %s = %d", CHAT_TOP_TIMESTAMP, TABLE_NAME,
                    CHAT_ID, CHAT_TYPE, type);
            args = new String[]{chatId};
        } else {
            sql = String.format(Locale.US,"select %s from %s where %s = %d", CHAT_TOP_TIMESTAMP, TABLE_NAME,
                    CHAT_TYPE, type);
        }

        // args stays null in the type-only case because every value is already in the SQL text.
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, args);
        if(cursor != null){
            if(cursor.moveToFirst()){
                String topTimestamp = cursor.getString(0);
                ret =  !TextUtils.isEmpty(topTimestamp);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Stores 1 for on and 0 for off; a null or empty chatId sets the flag on every row of that
     * chat type, and args is then an empty array because the SQL has no placeholder.
     */
    public void updateNobother(boolean noBother, String chatId, int chatType) {
        String sql;
        Object[] args = {};
        if (!TextUtils.isEmpty(chatId)) {
            sql = String.format(Locale.US,"update %s set %s=%d where %s=? and %s = %d", TABLE_NAME, CHAT_NOBOTHER,
                    (noBother ? 1 : 0), CHAT_ID, CHAT_TYPE, chatType);
            args = new Object[]{chatId};
        } else {
            sql = String.format(Locale.US,"update %s set %s=%d where %s = %d", TABLE_NAME, CHAT_NOBOTHER,
                    (noBother ? 1 : 0), CHAT_TYPE, chatType);
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, args);
    }

    /**
     * True only when the first matching row holds exactly 1; 0 or no matching row gives false.
     */
    public boolean isNobother(String chatId, int type){
        boolean ret = false;
        String sql;
        String[] args = null;
        if (!TextUtils.isEmpty(chatId)) {
            sql = String.format(Locale.US,"select %s from %s where %s = ? and %s =%d", CHAT_NOBOTHER, TABLE_NAME,
                    CHAT_ID, CHAT_TYPE, type);
            args = new String[]{chatId};
        } else {
            sql = String.format(Locale.US,"select %s from %s where %s=%d", CHAT_NOBOTHER, TABLE_NAME,
                    CHAT_TYPE, type);
        }

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, args);
        if(cursor != null){
            if(cursor.moveToFirst()){
                int nobother = cursor.getInt(0);
                ret = (1 == nobother);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Renames only the row matching both the id and the chat type.
     */
    public void updateChatTitle(String chatTitle, String chatId, int chatType){
        String sql = String.format(Locale.US,"update %s set %s=? where %s=? and %s =%d", TABLE_NAME, CHAT_TITLE, CHAT_ID,
                CHAT_TYPE, chatType);
        String[] strs = {chatTitle, String.valueOf(chatId)};
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, strs);
    }

    /**
     * Returns the stored CHAT_TIMESTAMP of the first row matching id and type, or -1 when none
     * match; insertChatbox compares it with the incoming timestamp.
     */
    private long queryBoxTime(String chatId,int chatType){
        long timeStmp = -1;
        String sql = String.format(Locale.getDefault(),"select * from %s where %s = ? and %s=%s", TABLE_NAME, CHAT_ID, CHAT_TYPE,chatType);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql , new String[]{String.valueOf(chatId)});
        if(cursor != null){
            if(cursor.moveToFirst()){
                // Index 3 is valid because select * returns columns in createTable order; SQLite
                // converts the numeric text to a long here.
                timeStmp = cursor.getLong(CHAT_TIMESTAMP_INDEX);
                LogUtil.d("timeStmp=" + timeStmp);
            }
            cursor.close();
        }
        return timeStmp;
    }

    /**
     * True when at least one row matches both id and chat type.
     */
    public boolean exist(String chatId, int chatType){
        boolean ret = false;

        String sql = String.format(Locale.getDefault(),"select * from %s where %s = ? and %s=%s", TABLE_NAME, CHAT_ID, CHAT_TYPE, chatType);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql , new String[]{String.valueOf(chatId)});
        if(cursor != null){
            if(cursor.moveToFirst()){
                ret = true;
            }
            cursor.close();
        }

        return ret;
    }

    /**
     * Normally deletes the single conversation matching id and type; for types ChatBox.isOtherType
     * accepts, every row of that type is removed regardless of id.
     */
    public void delChatboxById(String chatId, int type){
        String sql = String.format(Locale.US,"delete from %s where %s = ? and %s = %d", TABLE_NAME, CHAT_ID, CHAT_TYPE, type);
        Object[] args = {String.valueOf(chatId)};

        if (ChatBox.isOtherType(type)) {
            sql = String.format(Locale.US,"delete from %s where %s = %d", TABLE_NAME,  CHAT_TYPE, type );
            args = new Object[0];
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, args);
    }

    /**
     * Deletes all rows using the shared database; the package-private overload below does the same
     * on a database passed in.
     */
    public void clearChatbox(){
        String sql = String.format(Locale.getDefault(),"delete from %s", TABLE_NAME);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql);
    }

    void clearChatbox(SQLiteDatabase database){
        String sql = String.format(Locale.getDefault(),"delete from %s", TABLE_NAME);
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql);
    }

    /**
     * Appends rows to the caller's list without clearing it first. Type 1 or 2 restricts to that
     * chat type, any other value returns every row. Rows are sorted by the pin column compared as
     * text, descending; SQLite ranks NULL below any value, so unpinned rows come last.
     */
    public void queryChatbox(List<ChatBox> chatboxs,int type){
        String sql = String.format(Locale.getDefault(),"select * from %s order by %s desc", TABLE_NAME, CHAT_TOP_TIMESTAMP);
        if (type == 2) {
            sql = String.format(Locale.US,"select * from %s where %s = %d order by %s desc", TABLE_NAME, CHAT_TYPE, type, CHAT_TOP_TIMESTAMP);
        } else if (type == 1) {
            sql = String.format(Locale.US,"select * from %s where %s = %d order by %s desc", TABLE_NAME, CHAT_TYPE, type, CHAT_TOP_TIMESTAMP);
        }
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    ChatBox chatbox = new ChatBox();
                    chatbox.setChatId(cursor.getString(CHAT_ID_INDEX));
                    chatbox.setChatTitle(cursor.getString(CHAT_TITLE_INDEX));
                    chatbox.setChatContent(cursor.getString(CHAT_CONTENT_INDEX));
                    chatbox.setTimestamp(cursor.getLong(CHAT_TIMESTAMP_INDEX));
                    // This overload does not read the do-not-disturb column; the package-private
                    // queryChatbox does.
                    chatbox.setTopTimestamp(cursor.getLong(CHAT_TOP_TIMESTAMP_INDEX));
                    chatbox.setMsgType(cursor.getInt(CHAT_MSG_TYPE_INDEX));
                    chatbox.setChatType(cursor.getInt(CHAT_TYPE_INDEX));
                    chatboxs.add(chatbox);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Reads every row, unsorted, from the database passed in, and unlike the public overload also
     * fills the do-not-disturb flag from index 7.
     */
    void queryChatbox(SQLiteDatabase database, List<ChatBox> chatboxs){
        String sql = String.format(Locale.getDefault(),"select * from %s ", TABLE_NAME);
        Cursor cursor = database.rawQuery(sql, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    ChatBox chatbox = new ChatBox();
                    chatbox.setChatId(cursor.getString(CHAT_ID_INDEX));
                    chatbox.setChatTitle(cursor.getString(CHAT_TITLE_INDEX));
                    chatbox.setChatContent(cursor.getString(CHAT_CONTENT_INDEX));
                    chatbox.setTimestamp(cursor.getLong(CHAT_TIMESTAMP_INDEX));
                    chatbox.setTopTimestamp(cursor.getLong(CHAT_TOP_TIMESTAMP_INDEX));
                    chatbox.setMsgType(cursor.getInt(CHAT_MSG_TYPE_INDEX));
                    chatbox.setChatType(cursor.getInt(CHAT_TYPE_INDEX));
                    chatbox.setNobother(cursor.getInt(CHAT_NOBOTHER_INDEX));
                    chatboxs.add(chatbox);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Returns the row of this type with the largest CHAT_TIMESTAMP (compared as text), or null
     * when the type has no rows; only id, timestamp, type and pin timestamp are filled.
     */
    public ChatBox queryChatboxByType(int type) {
        ChatBox chatbox = null;
        String sql = String.format(Locale.US,"select * from %s where %s= %d order by %s desc", TABLE_NAME, CHAT_TYPE, type, CHAT_TIMESTAMP);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        // try/finally closes the cursor even if a getter throws.
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    chatbox = new ChatBox();
                    chatbox.setChatId(cursor.getString(CHAT_ID_INDEX));
                    chatbox.setTimestamp(cursor.getLong(CHAT_TIMESTAMP_INDEX));
                    chatbox.setChatType(cursor.getInt(CHAT_TYPE_INDEX));
                    chatbox.setTopTimestamp(cursor.getLong(CHAT_TOP_TIMESTAMP_INDEX));
                }
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatbox;
    }

    /**
     * Fixed conversation ids that udpateSchoolMsgIDS writes for the five school-message chat
     * types.
     */
    public static class SCMSG_IDS {
        public static final String SCHOOLMSG_ID_WORK = "SCMSG_ID_WORK";
        public static final String SCHOOLMSG_ID_NOTICE = "SCMSG_ID_NOTICE";
        public static final String SCHOOLMSG_ID_ACTIVE = "SCMSG_ID_ACTIVE";
        public static final String SCHOOLMSG_ID_REMIND = "SCMSG_ID_REMIND";
        public static final String SCHOOLMSG_ID_ACHIEVEMENT ="SCMSG_ID_ACHIEVEMENT";
    }

    public static class ORGMSG_IDS {
        public static final String ORG_POP = "ORGMSG_ID_POP";
    }

}
