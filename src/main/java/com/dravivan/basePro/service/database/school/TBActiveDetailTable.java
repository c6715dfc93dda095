/*
 * Keeps one SQLite row per activity ID, holding its text, file ID, start and end times, link, and
 * a flag that records whether details have been fetched. Attachments are stored in
 * ActiveAttachTable under the same ID. insertAtiveDetail replaces a row by deleting and then
 * inserting it, and updateActiveDetail rewrites the fields of an existing row and marks its
 * details as fetched. queryActiveDetail and conventActiveObtainFirstAttach fill a caller-supplied
 * ActiveEntity in place rather than returning a new one. FLAG_DETAIL is the inverse of the
 * entity's needGetDetail: 1 means details were fetched.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableNameImpl;
import com.dravivan.basePro.service.entity.school.ActiveEntity;
import com.dravivan.basePro.service.entity.school.ActiveParticipate;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 一条活动的详情的表
 */
public class TBActiveDetailTable extends TableNameImpl {

    static final String TABLE_NAME = "tb_activedetail_table";

    /**
     * Each *_INDEX is the position of its column in a "select *" row and must follow the order in
     * createTable.
     */
    private static final int ACTIVE_ID_INDEX =0;//活动ID
    private static final String ACTIVE_ID ="ACTIVE_ID";

    private static final int ACTIVE_WORD_CONTENT_INDEX = 1;//payload 解析的字符串
    private static final String ACTIVE_WORD_CONTENT ="ACTIVE_WORD_CONTENT";

    private static final int ACTIVE_FILEID_INDEX = 2;//活动内容文件
    private static final String ACTIVE_FILEID ="ACTIVE_FILEID";

    private static final int ACTIVE_START_TIME_INDEX = 3;//活动开始时间
    private static final String ACTIVE_START_TIME ="ACTIVE_START_TIME";

    private static final int ACTIVE_END_TIME_INDEX = 4;//活动结束时间
    private static final String ACTIVE_END_TIME ="ACTIVE_END_TIME";

    private static final int ACTIVE_LINK_INDEX = 5;//活动链接
    private static final String ACTIVE_LINK ="ACTIVE_LINK";

    /**
     * Package-private, so it is visible to other table classes in this package.
     */
    static final int FLAG_DETAIL_INDEX = 6;//是否需要获取详情标志，1-已获取过详情，其他-需要获取详情
    static final String FLAG_DETAIL = "FLAG_DETAIL";

    private static TBActiveDetailTable instance;
    /**
     * Lazy singleton; the synchronized getter ensures concurrent first calls create only one
     * instance.
     */
    public static synchronized TBActiveDetailTable getInstance(){
        if (instance == null){
            instance = new TBActiveDetailTable();
        }
        return instance;
    }

    private TBActiveDetailTable() {
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // ACTIVE_ID is the primary key, so each activity has at most one row; FLAG_DETAIL defaults
        // to 0, which reads back as "needs details".
        final String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT,%s INTEGER default 0)",
                TABLE_NAME,ACTIVE_ID,ACTIVE_WORD_CONTENT,ACTIVE_FILEID, ACTIVE_START_TIME,ACTIVE_END_TIME, ACTIVE_LINK, FLAG_DETAIL);
        LogUtil.printInfo(getClass().getName(),sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only ensures the table exists; no columns are added or changed on upgrade.
        createTable(db);
    }


    /**
     * 插入活动
     */
    public synchronized void insertAtiveDetail(ActiveEntity activeEntity) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Deleting any existing row with this ID first keeps the insert below from violating the
        // ACTIVE_ID primary key.
        deleteSchool(database,activeEntity.getActiveId());
        String sql = String.format(Locale.getDefault(),"insert into %s ( %s, %s, %s, %s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                TABLE_NAME,ACTIVE_ID, ACTIVE_WORD_CONTENT,ACTIVE_FILEID, ACTIVE_START_TIME,ACTIVE_END_TIME, ACTIVE_LINK, FLAG_DETAIL );
        // The flag is stored inverted, so needGetDetail true is stored as 0 and false as 1.
        database.execSQL(sql,new Object[]{
                activeEntity.getActiveId(),
                activeEntity.getWordContent(),
                activeEntity.getFileId(),
                activeEntity.getStartTime(),
                activeEntity.getEndTime(),
                activeEntity.getLink(),
                activeEntity.isNeedGetDetail() ? 0 : 1
        });
        // A null attachment list skips the call to ActiveAttachTable entirely.
        if(activeEntity.getAttachs() != null){
            ActiveAttachTable.getInstance().insertAttachs(activeEntity.getActiveId(), activeEntity.getAttachs());
        }

    }

    /**
     * 更新一条活动的详情
     */
    public synchronized void updateActiveDetail(ActiveEntity activeEntity) {
        if(activeEntity != null){
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            // FLAG_DETAIL is set to 1 regardless of the entity's needGetDetail value. If no row
            // has this ID, the update changes nothing.
            String sql = String.format(Locale.getDefault(),"update %s set %s = ?, %s = ?, %s = ?, %s = ? , %s = ?, %s = ? where %s =?",
                    TABLE_NAME,ACTIVE_WORD_CONTENT,ACTIVE_FILEID, ACTIVE_START_TIME,ACTIVE_END_TIME, ACTIVE_LINK, FLAG_DETAIL, ACTIVE_ID);
            database.execSQL(sql, new Object[]{
                    activeEntity.getWordContent(),
                    activeEntity.getFileId(),
                    activeEntity.getStartTime(),
                    activeEntity.getEndTime(),
                    activeEntity.getLink(),
                    1,
                    activeEntity.getActiveId()
            });
            if(activeEntity.getAttachs() != null){
                ActiveAttachTable.getInstance().insertAttachs(activeEntity.getActiveId(), activeEntity.getAttachs());
            }
        }
    }

    /**
     * 获取活动详情
     */
    public synchronized void queryActiveDetail(ActiveEntity activeEntity) {
        // A null entity is ignored.
        if(activeEntity != null){
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.getDefault(),"select * from %s where %s =?",
                    TABLE_NAME, ACTIVE_ID);
            Cursor cursor = database.rawQuery(sql,new String[]{activeEntity.getActiveId()});

            if (cursor != null){
                try {
                    // With no matching row the entity is left unchanged; returning inside try
                    // still closes the cursor in finally.
                    if(!cursor.moveToFirst()) return;
                    activeEntity.setWordContent(cursor.getString(ACTIVE_WORD_CONTENT_INDEX));
                    activeEntity.setStartTime(cursor.getLong(ACTIVE_START_TIME_INDEX));
                    activeEntity.setEndTime(cursor.getLong(ACTIVE_END_TIME_INDEX));
                    activeEntity.setLink(cursor.getString(ACTIVE_LINK_INDEX));
                    activeEntity.setFileId(cursor.getString(ACTIVE_FILEID_INDEX));
                    // Only a stored 1 gives needGetDetail false; 0 or any other value gives true.
                    activeEntity.setNeedGetDetail(cursor.getInt(FLAG_DETAIL_INDEX) != 1);
                    // Replaces the entity's attachment list with a fresh empty one before
                    // ActiveAttachTable fills it, so attachments already on the entity are
                    // dropped.
                    activeEntity.setAttachs(new ArrayList<FileParam>());
                    ActiveAttachTable.getInstance().queryAttachs(activeEntity.getActiveId(), activeEntity.getAttachs());

                }catch (Exception e){
                    // On an exception the entity may be left partly filled.
                    e.printStackTrace();
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * 删除活动
     */
    private synchronized void deleteSchool(SQLiteDatabase database,String actId){
        // Called from insertAtiveDetail while the instance lock is already held; Java monitors are
        // reentrant, so this does not block.
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?",
                TABLE_NAME,ACTIVE_ID);

        database.execSQL(sql, new Object[]{actId});
    }

    /**
     *  填充活动详情，并追加参与记录中的附件，用于列表显示
     */
    public void conventActiveObtainFirstAttach(ActiveEntity notice) {
        // Unlike queryActiveDetail, this keeps the entity's existing attachment list and appends
        // the participation attachments to it.
        if(notice != null){
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.getDefault(),"select * from %s where %s =?",
                    TABLE_NAME, ACTIVE_ID);
            Cursor cursor = database.rawQuery(sql,new String[]{notice.getActiveId()});

            if (cursor != null){
                try {
                    if(!cursor.moveToFirst()) return;
                    notice.setWordContent(cursor.getString(ACTIVE_WORD_CONTENT_INDEX));
                    notice.setStartTime(cursor.getLong(ACTIVE_START_TIME_INDEX));
                    notice.setEndTime(cursor.getLong(ACTIVE_END_TIME_INDEX));
                    notice.setLink(cursor.getString(ACTIVE_LINK_INDEX));
                    notice.setFileId(cursor.getString(ACTIVE_FILEID_INDEX));
                    notice.setNeedGetDetail(cursor.getInt(FLAG_DETAIL_INDEX) != 1);
                    //如果有参与记录，追加其附件
                    ActiveParticipate participate = Partake_Table.getInstance().queryActivePartake(notice.getActiveId());
                    // When there is no participation record, or it has no attachments, the
                    // entity's attachments are left as they were.
                    if(participate != null){
                        List<FileParam> atts = participate.getAttachs();
                        if(atts != null){
                            // Requires notice.getAttachs() to be non-null; otherwise the
                            // NullPointerException is caught below, printed, and the fields set
                            // above remain.
                            notice.getAttachs().addAll(atts);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }
        }
    }
}
