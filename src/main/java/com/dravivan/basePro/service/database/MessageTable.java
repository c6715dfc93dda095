package com.dravivan.basePro.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.entity.ChatCacheItem;
import com.dravivan.basePro.service.entity.ImMessage;
import com.dravivan.basePro.service.entity.Interface.IMessageInterface;
import com.dravivan.basePro.service.entity.Interface.MessageType;
import com.dravivan.basePro.service.entity.MessageSearchResult;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Data access for the chat message table. Every query selects "*" and reads columns by position,
 * so the *_INDEX constants must follow the column order in createTable.
 */
public class MessageTable implements TableProtocol {
    static final String TABLE_NAME = "tb_MessageTable";

    /**
     * Each *_INDEX value is this column's position in the CREATE TABLE statement. Reordering or
     * inserting a column shifts every later index, and also breaks the positional insert in
     * insertMessage.
     */
    private static final String MESSAGE_ID = "MESSAGE_ID";
    private static final int MESSAGE_ID_INDEX = 0;

    private static final String MESSAGE_TYPE = "MESSAGE_TYPE";
    private static final int MESSAGE_TYPE_INDEX = 1;

    private static final String CHAT_ID = "CHAT_ID";
    private static final int CHAT_ID_INDEX = 2;

    private static final String SENDER_ID = "SENDER_ID";
    private static final int SENDER_ID_INDEX = 3;

    private static final String MESSAGE_CONTENT = "MESSAGE_CONTENT";
    private static final int MESSAGE_CONTENT_INDEX = 4;

    private static final String MESSAGE_DURATION = "MESSAGE_DURATION";
    private static final int MESSAGE_DURATION_INDEX = 5;

    private static final String MESSAGE_READED = "MESSAGE_READED";
    private static final int MESSAGE_READED_INDEX = 6;

    private static final String TIMESTAMP = "TIMESTAMP";
    private static final int TIMESTAMP_INDEX = 7;

    private static final String MESSAGE_STATUS = "MESSAGE_STATUS";
    private static final int MESSAGE_STATUS_INDEX = 8;

    private static final String MESSAGE_PHOTO_RADIO = "MESSAGE_PHOTO_RADIO";
    private static final int MESSAGE_PHOTO_RADIO_INDEX = 9;

    private static final String CHAT_TYPE = "CHAT_TYPE";
    private static final int CHAT_TYPE_INDEX = 10;

    private static final String AUDIO_READ_STATUS = "AUDIO_READ_STATUS";
    private static final int AUDIO_READ_STATUS_INDEX = 11;

    private static final String TAG = MessageTable.class.getSimpleName();

    private static MessageTable instance;

    /**
     * Lazily created, process-wide instance. The method is synchronized so concurrent first calls
     * still create only one.
     */
    public static synchronized MessageTable getInstance() {
        if (instance == null) {
            instance = new MessageTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {

        // Locale.US keeps the %d default (0) in ASCII digits so SQLite can parse it. CHAT_ID,
        // TIMESTAMP and MESSAGE_CONTENT are TEXT NOT NULL, so inserts without them fail.
        String sql = String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s TEXT ,  %s INTEGER,%s TEXT NOT NULL, %s INTEGER, %s TEXT NOT NULL, %s INTEGER,%s INTEGER , %s TEXT NOT NULL, %s INTEGER DEFAULT %d, %s text,%s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0)"
                , TABLE_NAME
                , MESSAGE_ID
                , MESSAGE_TYPE
                , CHAT_ID
                , SENDER_ID
                , MESSAGE_CONTENT
                , MESSAGE_DURATION
                , MESSAGE_READED
                , TIMESTAMP
                , MESSAGE_STATUS, 0
                , MESSAGE_PHOTO_RADIO
                , CHAT_TYPE
                , AUDIO_READ_STATUS);
        LogUtil.d(TAG, sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // This runs first so the table exists before its columns are checked. The ALTER below then
        // only matters for tables created before AUDIO_READ_STATUS was in the schema.
        createTable(db);
        if (!DatabaseManager.fieldExist(db,TABLE_NAME, AUDIO_READ_STATUS)
                ) {
            // ALTER TABLE ADD appends the column last, which keeps it at AUDIO_READ_STATUS_INDEX
            // 11. The added column has no default, so existing rows hold NULL there.
            String addFieldAudioReadStatus = String.format(Locale.getDefault(), "alter table %s add %s Integer", TABLE_NAME,  AUDIO_READ_STATUS);
            db.execSQL(addFieldAudioReadStatus);
        }
    }

    /**
     * Inserts one row and returns its message id. Binding is by position with no column list, so
     * the array below must stay in CREATE TABLE column order, twelve values for twelve
     * placeholders.
     */
    public String insertMessage(IMessageInterface message) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s values (?, ?,?, ?, ?, ?, ?, ?, ?, ?,?, ?)", TABLE_NAME);
        Object[] obj = new Object[]{message.getMessageId()
                                    ,message.getMsgtype()
                                    ,message.getChatId()
                                    ,message.getSenderId()
                                    ,message.getMsgContent()
                                    ,message.getDuration()
                                    ,message.getReadStatus()
                                    ,message.getTimestamp()
                                    ,message.getStatus()
                                    ,message.getPhotoRadio()
                                    ,message.getChatType()
                                   , message.getAudioReadStatus()
        };
        LogUtil.d(TAG,sql+message.getMsgContent());
        // execSQL throws if a NOT NULL column receives null, so nothing is returned in that case.
        db.execSQL(sql, obj);
        return message.getMessageId();
    }
    public List<ImMessage> queryAll()
    {
        List<ImMessage> datas=new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql=String.format(Locale.getDefault(),"select * from %s",TABLE_NAME);
        LogUtil.d(TAG,sql);
        android.database.Cursor cursor = db.rawQuery(sql, null);
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                do{
                    ImMessage entity=new ImMessage();
                    this.setMessageData(entity,cursor);
                    datas.add(entity);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Returns 0 when no row has this message id.
     */
    public int queryAudioReadStatus(String messageId){
        int audioReadStatus = 0;
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?", AUDIO_READ_STATUS, TABLE_NAME, MESSAGE_ID);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(TAG, sql);
        android.database.Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(messageId)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                audioReadStatus = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return audioReadStatus;
    }

    public void updateAudioReadStatus(String MessageId,int audioReadStatus) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The status is formatted into the SQL with Locale.US so its digits stay ASCII. Only the
        // message id is bound.
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = ?", TABLE_NAME, AUDIO_READ_STATUS, audioReadStatus, MESSAGE_ID);
        LogUtil.d(TAG, "sql :" + sql);
        db.execSQL(sql, new Object[]{String.valueOf(MessageId)});
    }

    public boolean isExist(String messageId)
    {
        Cursor cursor=null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME, MESSAGE_ID);
            LogUtil.d(TAG,sql);
            cursor = db.rawQuery(sql, new String[]{String.valueOf(messageId)});
            if (cursor == null)
                return false;
            // True if at least one row has this id. Exceptions are logged and reported as false.
            return cursor.getCount() > 0 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts the whole list in one transaction, reusing a single ContentValues that is cleared
     * per row. db.insert returns -1 instead of throwing on a constraint failure, so a bad row is
     * skipped and the rest still commit. An empty list commits nothing.
     */
    public void insertMessages(List<IMessageInterface> messageInterfaces) {
        SQLiteDatabase db = DatabaseManager.getInstance()
                .getDatabase();
        ContentValues values = new ContentValues();
        try {
            db.beginTransaction();
            for (int i = 0; i < messageInterfaces.size(); i++) {
                values.clear();
                IMessageInterface imMessageInterface = messageInterfaces.get(i);
                values.put(MESSAGE_ID, imMessageInterface.getMessageId());
                values.put(CHAT_ID, imMessageInterface.getChatId());
                values.put(SENDER_ID, imMessageInterface.getSenderId());
                values.put(MESSAGE_TYPE, imMessageInterface.getMsgtype());
                values.put(MESSAGE_CONTENT, imMessageInterface.getMsgContent());
                values.put(MESSAGE_DURATION, imMessageInterface.getDuration());
                values.put(MESSAGE_READED, imMessageInterface.getReadStatus());
                values.put(TIMESTAMP, imMessageInterface.getTimestamp());
                values.put(MESSAGE_STATUS, imMessageInterface.getStatus());
                values.put(MESSAGE_PHOTO_RADIO, imMessageInterface.getPhotoRadio());
                values.put(CHAT_TYPE, imMessageInterface.getChatType());
                values.put(AUDIO_READ_STATUS, imMessageInterface.getAudioReadStatus());
                LogUtil.d("insert " + imMessageInterface.getMsgContent());
                db.insert(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delMessageById(String messageId)
    {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql= String.format(Locale.getDefault(),"delete from %s where %s = ? ",TABLE_NAME,MESSAGE_ID);
        LogUtil.d(TAG,sql);
        db.execSQL(sql, new Object[]{String.valueOf(messageId)});
    }

    public void delMessage()
    {
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        String sql=String.format(Locale.getDefault(),"delete from %s",TABLE_NAME);
        LogUtil.d(TAG,sql);
        db.execSQL(sql);
    }

    /**
     * Marks every message of the chat, limited to this chat type, as read (MESSAGE_READED = 1).
     */
    public void setMessageReadByChatId(String chatId, int chatType)
    {
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = ? and %s=%d", TABLE_NAME, MESSAGE_READED, 1, CHAT_ID, CHAT_TYPE, chatType);
        LogUtil.d(TAG,sql);
        db.execSQL(sql, new Object[]{String.valueOf(chatId)});
    }

    public void setMessageStatusbyMsgId(String messageId,int mstatus,long timestamp){
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        // TIMESTAMP has TEXT affinity, so the quoted value is stored as text. Every "order by
        // TIMESTAMP" therefore compares strings, which matches numeric order only while all
        // timestamps have the same digit count, e.g. 13-digit millisecond values.
        String sql = String.format(Locale.US, "update %s set %s = %d, %s = '%s' where %s = ?", TABLE_NAME, MESSAGE_STATUS,mstatus,TIMESTAMP,timestamp, MESSAGE_ID);
        LogUtil.d(TAG,sql);
        db.execSQL(sql, new Object[]{String.valueOf(messageId)});
    }


    /**
     * Pages through one chat newest-first, 10 rows per call, starting at offset index. Each row is
     * added at position 0, so a page ends up oldest-first ahead of what entityList already holds.
     * Example: index 0 loads the 10 newest rows; index 10 then puts the next 10 older ones in
     * front of them.
     */
    public void queryMessageByChatId(String chatId,List<IMessageInterface>entityList,int index ,int chatType)
    {
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s=%d order by %s desc limit %d, %d"
                                                        , TABLE_NAME
                                                        , CHAT_ID
                                                        , CHAT_TYPE, chatType
                                                        , TIMESTAMP
                                                             , index
                                                             , 10);

        LogUtil.d(TAG,sql);
        android.database.Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(chatId)});
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                do{
                    ImMessage entity=new ImMessage();
                    this.setMessageData(entity,cursor);
                    entityList.add(0,entity);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * 消息导出查询接口
     * @param chatId
     * @param messageInterfaceList
     * @param chatType
     */
    public void queryExportMessages(String chatId,List<IMessageInterface>messageInterfaceList,int chatType)
    {
        // Returns every message of the chat in ascending TIMESTAMP order, appended to the caller's
        // list.
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s = %d order by %s asc"
                , TABLE_NAME
                , CHAT_ID
                , CHAT_TYPE
                , chatType
                , TIMESTAMP);

        LogUtil.d(TAG,sql);
        android.database.Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(chatId)});
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                do{
                    ImMessage entity=new ImMessage();
                    this.setMessageData(entity,cursor);
                    messageInterfaceList.add(entity);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Collects the distinct chat ids that have picture, video or audio messages. CHAT_ID is TEXT;
     * getInt converts each value to an int.
     */
    public void queryChatIds(List<Integer> chatIds) {
        Cursor cursor=null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.US, "select distinct %s from %s where %s = %d or %s = %d or %s = %d"
                    ,CHAT_ID,TABLE_NAME,MESSAGE_TYPE,MessageType.TYPE_PICTURE
                    ,MESSAGE_TYPE
                    ,MessageType.TYPE_VIDEO
                    ,MESSAGE_TYPE
                    ,MessageType.TYPE_AUDIO);

            LogUtil.d(TAG, sql);
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    chatIds.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Builds one ChatCacheItem per chat id, using MESSAGE_CONTENT of its media rows as file ids.
     * Chats with no non-empty file id are left out of entityList.
     */
    public void queryCachesByChatId(List<ChatCacheItem> entityList, List<Integer> chatIds)
    {
        String fileId;
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        for(int i=0;i<chatIds.size();i++)
        {
            ChatCacheItem chatCacheItem=new ChatCacheItem();
            chatCacheItem.setChatId(chatIds.get(i));
            Cursor cursor=null;
            try {
                // The integer chat id is compared against a TEXT column. SQLite applies TEXT
                // affinity to the literal, so 5 matches the stored '5'.
                String sql = String.format(Locale.US, "select * from %s where %s = %d and (%s = %d or %s = %d or %s = %d)"
                        , TABLE_NAME, CHAT_ID, chatIds.get(i)
                        , MESSAGE_TYPE, MessageType.TYPE_VIDEO
                        , MESSAGE_TYPE, MessageType.TYPE_AUDIO
                        , MESSAGE_TYPE, MessageType.TYPE_PICTURE);
                LogUtil.d(TAG, sql);

                cursor = db.rawQuery(sql, null);
                // The continue still runs the finally block, so the cursor is closed for chats
                // with no media rows.
                if (cursor == null || !cursor.moveToFirst())
                    continue;
                // Chat type is taken from the first matching row only.
                chatCacheItem.setChatType(cursor.getInt(CHAT_TYPE_INDEX));
                do {
                    fileId= cursor.getString(MESSAGE_CONTENT_INDEX);
                    if (!TextUtils.isEmpty(fileId)) {
                        chatCacheItem.getCacheFileIds().add(fileId);
                    }
                } while (cursor.moveToNext());

                if (chatCacheItem.getCacheFileIds().size() > 0)
                    entityList.add(chatCacheItem);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                cursor.close();
            }
        }
    }

    /**
     * Search variant of the paged query: same offset, limit 10 and prepend order. conditon is
     * wrapped as %conditon%, so any % or _ it contains also act as LIKE wildcards.
     */
    public void queryMessageByChatId(String chatId, List<IMessageInterface> entityList, int index, String conditon,int messageType,int chatType)
    {
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,"select * from %s where %s = ? and %s =%d and %s like ? order by %s desc limit %d, %d"
                                                        ,TABLE_NAME
                                                        ,CHAT_ID
                                                        ,CHAT_TYPE,chatType
                                                        ,MESSAGE_CONTENT
                                                        ,TIMESTAMP,index,10);

        String[] cdt=new String[]{
                String.valueOf(chatId),
                "%"+conditon+"%"
        };
        // A messageType of -1 means no type filter. Otherwise a row matches if it has that type OR
        // its content contains the condition, not both.
        if(-1!=messageType) {
            sql = String.format(Locale.US,"select * from %s where %s = ? and %s =%d  and (%s = ? or %s like ?) order by %s desc limit %d, %d"
                    , TABLE_NAME, CHAT_ID, CHAT_TYPE, chatType,MESSAGE_TYPE, MESSAGE_CONTENT, TIMESTAMP, index, 10);

            cdt = new String[]{String.valueOf(chatId), String.valueOf(messageType),"%" + conditon + "%"};
        }

        LogUtil.d(TAG,sql);
        android.database.Cursor cursor = db.rawQuery(sql,cdt);

        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                do{
                    ImMessage imMessage=new ImMessage();
                    this.setMessageData(imMessage,cursor);
                    entityList.add(0,imMessage);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Counts matching messages per chat for at most 20 chats. Column 0 of each result row is the
     * count and column 1 is the chat id. A messageType of -1 disables the type alternative, as in
     * the search above.
     */
    public void queryMessageByCondition(String condition,List<MessageSearchResult>entityList,int messageType)
    {
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,"select count(*),%s from %s where %s like ? group by %s order by %s desc limit 0, %d"
                ,CHAT_ID
                ,TABLE_NAME
                ,MESSAGE_CONTENT
                ,CHAT_ID
                ,TIMESTAMP
                ,20);
        String[] cdt=new String[]{
          "%"+condition+"%"
        };
        if(-1!=messageType) {
            sql = String.format(Locale.US,"select count(*),%s from %s where (%s = ? or %s like ?) group by %s order by %s desc limit 0, %d"
                    ,CHAT_ID
                    ,TABLE_NAME
                    ,MESSAGE_TYPE
                    ,MESSAGE_CONTENT
                    ,CHAT_ID
                    ,TIMESTAMP
                    ,20);
            cdt = new String[]{String.valueOf(messageType), "%" + condition + "%"};
        }

                LogUtil.d(TAG,sql);
        android.database.Cursor cursor = db.rawQuery(sql,cdt);
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                do{
                    MessageSearchResult result=new MessageSearchResult();
                    result.chatId=cursor.getString(1);
                    result.resultCount=cursor.getInt(0);
                    entityList.add(result);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }

    }

    /**
     * Returns MESSAGE_CONTENT of the chat's messages of type 2, newest first.
     */
    public void queryPicturesByChatId(String chatId, List<String> entityList,int chatType)
    {
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select %s from %s where %s = ? and %s = %d and %s=%d  order by %s desc"
                , MESSAGE_CONTENT
                                                        ,TABLE_NAME
                                                        ,CHAT_ID
                                                        ,CHAT_TYPE,chatType
                                                        ,MESSAGE_TYPE,2
                                                        ,TIMESTAMP);
        LogUtil.d(TAG,sql);
        android.database.Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(chatId)});
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                do{
                    entityList.add(cursor.getString(0));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Returns the newest message of the chat, or null if it has none.
     */
    public IMessageInterface queryMessageByChatId(String chatId,int chatType)
    {
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s = %d order by %s desc"
                ,TABLE_NAME,CHAT_ID,CHAT_TYPE,chatType,TIMESTAMP);
        LogUtil.d(TAG,sql);
        ImMessage entity=null;
        android.database.Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(chatId)});
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                entity = new ImMessage();
                this.setMessageData(entity,cursor);
            }
            cursor.close();
        }
        return entity;
    }

    /**
     * Returns the oldest TIMESTAMP in the chat, read as a long from column 7 (TIMESTAMP_INDEX).
     * With no rows it returns the current time.
     */
    public long queryMinTimestmp(String chatId,int chatType)
    {
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s = %d order by %s asc Limit 1 ", TABLE_NAME,CHAT_ID,CHAT_TYPE,chatType,TIMESTAMP);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(TAG, sql);
        //没有记录时默认为当前时间
        long minTimeStamp= DateUtil.currentTime();
        Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(chatId)});
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
               minTimeStamp=cursor.getLong(7);
            }
            cursor.close();
        }
        return minTimeStamp;
    }

    /**
     * Counts messages in this chat and chat type whose MESSAGE_READED is 0.
     */
    public int queryUnreadMessageCountByChatId(String chatId, int chatType) {
        int count = 0;
        String sql = String.format(Locale.US, "select count(*) from %s where %s = ? and %s = %d and %s = %d", TABLE_NAME, CHAT_ID, CHAT_TYPE, chatType, MESSAGE_READED, 0);
        LogUtil.d(TAG, sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(chatId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }
    /**
     * Counts unread messages across all chats of one chat type.
     */
    public int queryUnreadMessageCountByChatType(int chatType)
    {
        int count=0;
        String sql=String.format(Locale.US,"select count(*) from %s where %s = %d and %s = %d",TABLE_NAME, CHAT_TYPE, chatType,MESSAGE_READED,0);
        LogUtil.d(TAG,sql);
        SQLiteDatabase db=DatabaseManager.getInstance().getDatabase();
        Cursor cursor=db.rawQuery(sql,null);
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                count=cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }
    /**
     * Counts unread messages across the whole table.
     */
    public int queryUnreadmessageCount()
    {
        int count=0;
        String sql=String.format(Locale.US,"select count(*) from %s where %s = %d",TABLE_NAME,MESSAGE_READED,0);
        LogUtil.d(TAG,sql);
        SQLiteDatabase db=DatabaseManager.getInstance().getDatabase();
        Cursor cursor=db.rawQuery(sql,null);
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                count=cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Exact match of MESSAGE_CONTENT within one chat. There is no ORDER BY, so if several rows
     * match, which one is returned is not defined; null if none match.
     */
    public IMessageInterface queryMessageByFileId(String chatId,String fileId)
    {
        String sql=String.format(Locale.getDefault(),"select * from %s where %s = ? and %s =? "
                                                        ,TABLE_NAME,CHAT_ID
                                                        ,MESSAGE_CONTENT);
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        LogUtil.d(TAG,sql);
        ImMessage entity=null;
        android.database.Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(chatId), String.valueOf(fileId)});
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                entity = new ImMessage();
                this.setMessageData(entity,cursor);
            }
            cursor.close();
        }
        return entity;
    }
    /**
     * Same exact content match across all chats, taking the first row only; null if none match.
     */
    public IMessageInterface queryMessageByFileId(String fileId)
    {
        String sql=String.format(Locale.getDefault(),"select * from %s where %s =? "
                ,TABLE_NAME
                ,MESSAGE_CONTENT);
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        LogUtil.d(TAG,sql);
        ImMessage entity=null;
        android.database.Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(fileId)});
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                entity = new ImMessage();
                this.setMessageData(entity,cursor);
            }
            cursor.close();
        }
        return entity;
    }

    /**
     * Returns the message with this id, or null.
     */
    public IMessageInterface queryMessageByMsgId(String msgId)
    {
        String sql=String.format(Locale.getDefault(),"select * from %s where %s =? "
                ,TABLE_NAME
                ,MESSAGE_ID);
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        LogUtil.d(TAG,sql);
        ImMessage entity=null;
        android.database.Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(msgId)});
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                entity = new ImMessage();
                this.setMessageData(entity,cursor);
            }
            cursor.close();
        }
        return entity;
    }

    /**
     * Maps a "select *" row into entity by column position, so it depends on the *_INDEX constants
     * matching the table's column order.
     */
    private void setMessageData(ImMessage entity,android.database.Cursor cursor)
    {
        entity.setMessageId(cursor.getString(MESSAGE_ID_INDEX));
        entity.setSenderId(cursor.getInt(SENDER_ID_INDEX));
        entity.setChatId(cursor.getString(CHAT_ID_INDEX));
        entity.setChatType(cursor.getInt(CHAT_TYPE_INDEX));
        entity.setMsgType(cursor.getInt(MESSAGE_TYPE_INDEX));
        entity.setMsgContent(cursor.getString(MESSAGE_CONTENT_INDEX));
        entity.setReadStatus(cursor.getInt(MESSAGE_READED_INDEX));
        entity.setTimestamp(cursor.getLong(TIMESTAMP_INDEX));
        entity.setStatus(cursor.getInt(MESSAGE_STATUS_INDEX));
        entity.setPhotoRadio(cursor.getString(MESSAGE_PHOTO_RADIO_INDEX));
        entity.setDuration(cursor.getInt(MESSAGE_DURATION_INDEX));
        entity.setAudioReadStatus(cursor.getInt(AUDIO_READ_STATUS_INDEX));
    }

    public void updateFileId(String msgId,String fileId)
    {
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        // Sets both the content and MESSAGE_STATUS (13) of one message in a single statement.
        String sql=String.format(Locale.US,"update %s set %s = ? ,%s = %d where %s = ?",TABLE_NAME,MESSAGE_CONTENT,MESSAGE_STATUS,13,MESSAGE_ID);
        LogUtil.d(TAG,"====>>>updateFileId :"+sql);
        db.execSQL(sql, new Object[]{String.valueOf(fileId), String.valueOf(msgId)});
    }

    public void updateChatType(String msgId,int newType)
    {
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        String sql=String.format(Locale.US,"update %s set %s = %d where %s = ?",TABLE_NAME,CHAT_TYPE,newType,MESSAGE_ID);
        LogUtil.d(TAG,"updateChatType :"+sql);
        db.execSQL(sql, new Object[]{String.valueOf(msgId)});
    }

    public void updateMsgType(String msgId,int newType)
    {
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        String sql=String.format(Locale.US,"update %s set %s = %d where %s = ?",TABLE_NAME,MESSAGE_TYPE,newType,MESSAGE_ID);
        LogUtil.d(TAG,"updateChatType :"+sql);
        db.execSQL(sql, new Object[]{String.valueOf(msgId)});
    }

    /**
     * Overwrites MESSAGE_CONTENT for every message of the chat, whatever its chat type. The column
     * is NOT NULL, so it is replaced rather than nulled. The integer id is matched against the
     * TEXT column through TEXT affinity.
     */
    public void delContentFileId(int chatId)
    {
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        String sql=String.format(Locale.US,"update %s set %s = '%s' where %s = %d",TABLE_NAME,MESSAGE_CONTENT,""
                ,CHAT_ID,chatId);
        db.execSQL(sql);
    }

    /**
     * Deletes only the chat's messages with the given chat type. Both branches build the same
     * statement, and String.format ignores the extra trailing argument.
     */
    public void delMessageByChatId(String chatId, int chatType){
        String sql;
        if (chatType == 2){
            sql = String.format(Locale.US,"delete from %s where %s = ? and %s = %d",
                    TABLE_NAME,CHAT_ID,CHAT_TYPE,2,CHAT_TYPE);
        }else {
            sql = String.format(Locale.US,"delete from %s where %s = ? and %s = %d",
                    TABLE_NAME,CHAT_ID,CHAT_TYPE,chatType);
        }
        LogUtil.d(TAG, sql);
        SQLiteDatabase db= DatabaseManager.getInstance().getDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(chatId)});
    }
}
