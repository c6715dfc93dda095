/*
 * Keeps locally composed circle shares in a temporary SQLite table that reuses the column names
 * and row loader of the parent share table, plus a status column that tracks whether each row has
 * been sent. insertShare replaces any row with the same id, stores it with status INIT and writes
 * its attachments through ShareAttachTable. updateEntryIdAndTime later swaps the local id for the
 * server id and marks the row SENT. queryUnSendShares, queryLocalShares and isShareDone read that
 * state back, and every method goes through the one database from DatabaseManager.
 */
package com.dravivan.basePro.service.database.circle;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 圈平台的临时表
 */

public class ShareTmpTable extends ShareTable{
    /**
     * Zero-based position of the status column in the CREATE TABLE list (24th column, after
     * FORWARD_TITLE); isShareDone reads it from a "select *" cursor, so adding or reordering
     * columns shifts it.
     */
    private static final int STATUS_INDEX = 23;
    /**
     * Column holding the send state: insertShare sets it to ShareCircleEntity.INIT and
     * updateEntryIdAndTime sets it to SENT.
     */
    private static final String STATUS ="status";
    private static ShareTmpTable instance;



    /**
     * Lazily creates the single instance; synchronized so two threads can't each build one.
     */
    public static synchronized ShareTmpTable getInstance(){
        if(instance == null){
            instance = new ShareTmpTable();
        }
        return instance;
    }

    private static final String TAG = ShareTmpTable.class.getSimpleName();



    /**
     * Sets the TABLE_NAME_SHARE field, which every statement in this class is built from, to the
     * temporary table name.
     */
    ShareTmpTable(){
         TABLE_NAME_SHARE = "TB_ShareTmpTable";

    }


    // 创建临时表
    @Override
    public void createTable(SQLiteDatabase dataBase) {
        // Builds 24 columns in the order STATUS_INDEX relies on. The share id is the primary key,
        // so there is one row per id, and status defaults to 10 when an insert omits it. The
        // column lists in insertShare and the select-* readers must stay in step with this one.
        String sqlSb = String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s INTEGER default 0, %s TEXT, %s TEXT, %s TEXT, %s INTEGER,%s TEXT, %s  TEXT, %s TEXT, %s INTEGER default 0,%s default 0,%s INTEGER DEFAULT 0,%s TEXT,%s text,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s TEXT,%s TEXT,%s int default %d)",
                TABLE_NAME_SHARE,
                SHARE_ID_7,
                SHARE_USER_ID_7,
                SHARE_TITLE_7,
                SHARE_CONTENT_7,
                SHARE_LINK_URL_7,
                SHARE_SROUCEFROM_7,
                SHARE_SROUCEFROMNO_7,
                SHARE_SROUCEFROMNAME_7,
                SHARE_TIMESTAMP_7,
                SHARE_PRAISE_COUNT_7,
                SHARE_IS_COLLECTED_7,
                READ_STATUS,
                SRC_CONTENT_ID,
                SHARE_FCONTENT,
                SHARE_INDEX,
                FLAG_CONTENT,
                FLAG_DELETE,
                FLAG_PARISEME,
                MY_SHARE_IDX,
                MY_FAV_SHARE_IDX,
                COMMENT_MAXINDEX,
                LOGO,
                FORWARD_TITLE,
                STATUS,
                10
        );
        LogUtil.printInfo(this.getClass().getName(), sqlSb);
        dataBase.execSQL(sqlSb);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // An upgrade only creates the table if it is missing; an existing table keeps its old
        // columns, so columns added to createTable won't reach it through this path.
        createTable(database);
    }



    /**
     * Returns every row whose status is anything other than SENT, including rows still at INIT,
     * each built by loadAnShareData with true. An exception mid-read is logged and the rows read
     * so far are returned; an empty table gives an empty list.
     */
    public List<ShareCircleEntity> queryUnSendShares(){
        String sqlSb = String.format(Locale.US, "select * from %s where %s!=%d",
                TABLE_NAME_SHARE,
                STATUS,
                ShareCircleEntity.SENT);

        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        List<ShareCircleEntity> shares = new ArrayList<ShareCircleEntity>();
        Cursor cursor = sqLiteDatabase.rawQuery(sqlSb, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        shares.add(loadAnShareData(cursor,true));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return shares;
    }


    //查询本地添加未删除的数据
    public List<ShareCircleEntity> queryLocalShares(){
        // Selects rows whose FLAG_DELETE equals STATUS_NORMAL whatever their send status, loading
        // them with loadAnShareData(cursor, false).
        String sqlSb = String.format(Locale.US, "select * from %s where %s=%d",
                TABLE_NAME_SHARE,
                FLAG_DELETE,
                ShareCircleEntity.DeleteStatus.STATUS_NORMAL);

        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        List<ShareCircleEntity> shares = new ArrayList<ShareCircleEntity>();
        Cursor cursor = sqLiteDatabase.rawQuery(sqlSb, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        shares.add(loadAnShareData(cursor,false));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return shares;
    }


    /**
     * Rewrites the primary key from localEntryId to entryId, stores disposeTime as the timestamp
     * text and sets status to SENT. The row then drops out of queryUnSendShares, and isShareDone
     * returns true for both ids. If no row has localEntryId, nothing changes.
     */
    public void updateEntryIdAndTime(String localEntryId, String entryId, long disposeTime) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        String sqlSb = String.format(Locale.getDefault(),"update %s set %s=?, %s=?,%s=? where %s = ?",
                TABLE_NAME_SHARE,
                SHARE_ID_7,
                SHARE_TIMESTAMP_7,
                STATUS,
                SHARE_ID_7
                );
        sqLiteDatabase.execSQL(sqlSb, new Object[]{entryId, String.valueOf(disposeTime), ShareCircleEntity.SENT, localEntryId});
    }



    /**
     * 添加临时的Share
     * @param shareEntity
     */
    public synchronized void insertShare(ShareCircleEntity shareEntity){
        // Deletes any row with the same id first, because the id is the primary key and a plain
        // insert would fail on a duplicate.
        if(shareEntity == null){
            return;
        }
        delShareById(shareEntity.getCircleId());

        // Lists 22 named columns. MY_SHARE_IDX and MY_FAV_SHARE_IDX are left out and so stay NULL,
        // and the number of ? placeholders must match typeArgs.
        String sqlSb = "insert into " + TABLE_NAME_SHARE + "(" +
                "%s, %s, %s,%s, %s,%s,%s, %s,%s, %s, %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s" +
                ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        sqlSb = String.format(sqlSb,
                SHARE_ID_7,
                SHARE_USER_ID_7,
                SHARE_TITLE_7,
                SHARE_CONTENT_7,
                SHARE_LINK_URL_7,
                SHARE_SROUCEFROM_7,
                SHARE_SROUCEFROMNO_7,
                SHARE_SROUCEFROMNAME_7,
                SHARE_TIMESTAMP_7,
                SHARE_PRAISE_COUNT_7,
                SHARE_IS_COLLECTED_7,
                READ_STATUS,
                SRC_CONTENT_ID,
                SHARE_FCONTENT,
                FLAG_CONTENT,
                FLAG_DELETE,
                FLAG_PARISEME,
                SHARE_INDEX,
                COMMENT_MAXINDEX,
                LOGO,
                FORWARD_TITLE,
                STATUS);

        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();

            // Values line up one-to-one with the column list above, not with the CREATE order
            // (FLAG_CONTENT comes before SHARE_INDEX here). The last value always sets status to
            // INIT.
            Object[] typeArgs = new Object[] {
                    shareEntity.getCircleId(),
                    shareEntity.getSponsorUserId(),
                    shareEntity.getTitle(),
                    shareEntity.getpContent(),
                    shareEntity.getLink(),
                    shareEntity.getFrom(),
                    shareEntity.getFromNo(),
                    shareEntity.getFromName(),
                    shareEntity.getSponsorTime(),
                    shareEntity.getzCount(),
                    shareEntity.isCollected(),
                    shareEntity.getReadStatus(),
                    shareEntity.getSrcContentId(),
                    shareEntity.getfContnet(),
                    shareEntity.getFlagContent(),
                    shareEntity.getFlagDelete(),
                    shareEntity.getFlagPariseme(),
                    shareEntity.getIndex(),
                    shareEntity.getCommentMaxIndex(),
                    shareEntity.getLogo(),
                    shareEntity.getForwardTitle(),
                    ShareCircleEntity.INIT
            };
                sqLiteDatabase.execSQL(sqlSb,typeArgs);

            // Reached only if the row insert succeeded, since an exception skips it. Attachments
            // are keyed by the same circle id and marked FileParam.INIT.
            ShareAttachTable.getInstance().insertAttachs(shareEntity.getCircleId(), shareEntity.getAttaths(),FileParam.INIT);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Stores the file id in SHARE_FCONTENT of the row whose id is entryId. Pass whichever id the
     * row currently has, local or server.
     */
    public void updateFileAttId(String entryId, String fileId) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        String sqlSb = String.format(Locale.getDefault(),"update %s set %s=? where %s = ?",
                TABLE_NAME_SHARE,
                SHARE_FCONTENT,
                SHARE_ID_7
        );

        sqLiteDatabase.execSQL(sqlSb,new Object[]{fileId,entryId});
    }

    @Override
    public synchronized void delShareById(String shareId) {
        // Removes only this table's row; attachments written by insertShare are not touched here.
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?", TABLE_NAME_SHARE, SHARE_ID_7);
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(this.getClass().getName(), sql);

        dataBase.execSQL(sql, new Object[]{shareId});
    }

    @Override
    public int queryMaxCommnentIndex(String shareId) {
        // Stays 0 when no row matches or the read throws, so a missing share looks the same as an
        // index of 0.
        int index = 0;

        SQLiteDatabase readableDatabase = DatabaseManager.getInstance().getDatabase();
        String sqlSb = String.format(Locale.getDefault(),"select %s from %s where %s=?",
                COMMENT_MAXINDEX,
                TABLE_NAME_SHARE,
                SHARE_ID_7
        );
        // String.valueOf turns a null shareId into the text "null", which is bound as that text
        // rather than as SQL NULL.
        Cursor cursor = readableDatabase.rawQuery(sqlSb, new String[]{String.valueOf(shareId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    index = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return index;
    }

    @Override
    public synchronized void updateMaxCommnentIndex(String shareId, int commnentIndex) {
        // Skipped when no row has this id. The index is formatted into the SQL with Locale.US so
        // its digits are ASCII, while the id is bound.
        if(exist(shareId)) {
            String sqlSb = String.format(Locale.US,"update %s set %s=%d where %s=?",
                    TABLE_NAME_SHARE,
                    COMMENT_MAXINDEX,
                    commnentIndex,
                    SHARE_ID_7
            );
            SQLiteDatabase writableDatabase = DatabaseManager.getInstance().getDatabase();
            writableDatabase.execSQL(sqlSb, new Object[]{shareId});
        }
    }

    public boolean isShareDone(String shareId) {
        // Starts true, so an id with no row here (never inserted, or already renamed by
        // updateEntryIdAndTime) counts as done; an exception also leaves it true.
        boolean done = true;
        if(exist(shareId)) {
            String sqlSb = String.format("select * from %s where %s=?",
                    TABLE_NAME_SHARE,
                    SHARE_ID_7
            );
            SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(sqlSb, new String[]{shareId});
            try {
                if (cursor != null) {
                    if(cursor.moveToFirst()){
                        // Reads status by position from the select-* row; any status other than
                        // SENT, such as INIT, gives false.
                        int status = cursor.getInt(STATUS_INDEX);
                        done = (status == ShareCircleEntity.SENT);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return done;
    }
}
