/*
 * Keeps a local SQLite table of circle share headers and maps its rows back into ShareCircleEntity
 * objects. A lazily created singleton creates or migrates the table, and every insert, update,
 * delete and query goes through the database that DatabaseManager hands out. Reads map each row by
 * fixed column position, then fill the entity's attachments from ShareAttachTable and its praises
 * from SharePariseTable. Inserts write one of three list-position columns chosen by a from-type
 * (2, 3 or other), and the paged query reads the matching column back. Comment-index reads and
 * writes fall back to ShareTmpTable when an id is absent here.
 */
package com.dravivan.basePro.service.database.circle;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.Interface.IIndexBean;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 圈头部数据表
 */
public class ShareTable implements TableProtocol {
    private final static String TAG = ShareTable.class.getSimpleName();

    /**
     * Value stored in IS_COLLECTED for a collected share; the favorites page query compares that
     * column with the literal 1.
     */
    public static final int COLLECTED = 1;

    /**
     * Lazily created shared object returned by getInstance; most methods below lock on it through
     * synchronized.
     */
    private static ShareTable instance = null;

    /**
     * Table name used by every statement in this class; the attachment subquery in
     * queryUserShareAtts names its own table as a literal.
     */
    String TABLE_NAME_SHARE = "TB_ShareTable";//圈头部表

    //圈头部表的定义
    //表的子项
    protected static final String SHARE_ID_7 = "SHARE_ID";//圈id
    /**
     * Each *_INDEX constant is the zero-based position of its column in the CREATE statement, and
     * loadAnShareData reads select * rows by these positions, so adding or reordering a column in
     * createTable means shifting these numbers to match.
     */
    protected static final int SHARE_ID_IT_INDEX_7 = 0;

    protected static final String SHARE_USER_ID_7 = "USER_ID";//圈发送人id
    protected static final int SHARE_USER_ID_IT_INDEX_7 = 1;

    protected static final String SHARE_TITLE_7 = "SHARE_TITLE";//圈标题
    protected static final int SHARE_TITLE_INDEX_7 = 2;

    protected static final String SHARE_CONTENT_7 = "SHARE_CONTENT";//圈内容
    protected static final int SHARE_CONTENT_INDEX_7 = 3;

    protected static final String SHARE_LINK_URL_7 = "LINK_URL";//圈url
    protected static final int SHARE_LINK_INDEX_7 = 4;

    protected static final String SHARE_SROUCEFROM_7 = "SROUCEFROM";//圈来源
    protected static final int SHARE_SROUCEFROM_INDEX_7 = 5;

    protected static final String SHARE_SROUCEFROMNO_7 = "SROUCEFROMNO";//圈来源编号
    protected static final int SHARE_SROUCEFROMNO_INDEX_7 = 6;

    protected static final String SHARE_SROUCEFROMNAME_7 = "SROUCEFROMNAME";//圈来源
    protected static final int SHARE_SROUCEFROMNAME_INDEX_7 = 7;

    protected static final String SHARE_TIMESTAMP_7 = "TIMESTAMP";//圈发送时间
    protected static final int SHARE_TIMESTAMP_IT_INDEX_7 = 8;

    protected static final String SHARE_PRAISE_COUNT_7 = "PRAISE_COUNT";//点赞数
    protected static final int SHARE_PRAISE_COUNT_INDEX_7 = 9;

    protected static final String SHARE_IS_COLLECTED_7 = "IS_COLLECTED";//是否收藏
    protected static final int SHARE_IS_COLLECTED_INDEX_7 = 10;//是否收藏

    /**
     * READ_STATUS is column 11 in the CREATE order but has no position constant, because
     * loadAnShareData never reads it; it is written on insert, set by updateReadStatus and counted
     * by hasUnReadMsg.
     */
    protected static final String READ_STATUS = "READ_STATUS";//发现未读

    protected static final String SRC_CONTENT_ID = "SRC_CONTENT_ID";//原始内容id
    protected static final int SRC_CONTENT_ID_INDEX = 12;
    protected static final String SHARE_FCONTENT = "FCONTENT_ID";//转发的圈子Id
    protected static final int SHARE_FCONTENT_INDEX = 13;
    /**
     * Three separate list-position columns (SHARE_INDEX, MY_SHARE_IDX, MY_FAV_SHARE_IDX) let one
     * row sit in the main list, the own-shares list and the favorites list with independent
     * ordering; insertShare fills only the one picked by fromType.
     */
    protected static final String SHARE_INDEX = "SHARE_INDEX";
    protected static final int SHARE_INDEX_INDEX = 14;
    protected static final String FLAG_CONTENT = "FLAG_CONTENT";//内容标志
    protected static final int FLAG_CONTENT_INDEX = 15;
    protected static final String FLAG_DELETE = "FLAG_DELETE";//删除标志
    protected static final int FLAG_DELETE_INDEX = 16;
    protected static final String FLAG_PARISEME = "FLAG_PARISEME";//是否点赞
    protected static final int FLAG_PARISEME_INDEX = 17;

    protected static final String MY_SHARE_IDX = "MY_SHARE_IDX";//我的发布 本地索引
    protected static final int MY_SHARE_IDX_INDEX = 18;
    protected static final String MY_FAV_SHARE_IDX = "MY_FAV_SHARE_IDX";//我的收藏 本地索引
    protected static final int MY_FAV_SHARE_IDX_INDEX = 19;
    protected static final String COMMENT_MAXINDEX = "COMMENT_MAXINDEX";//评论索引
    protected static final int COMMENT_MAXINDEX_INDEX = 20;
    protected static final String LOGO = "LOGO";//圈logo
    protected static final int LOGO_INDEX = 21;
    protected static final String FORWARD_TITLE = "FORWARD_TITLE";//转发圈头部
    protected static final int FORWARD_TITLE_INDEX = 22;

    /**
     * Not public, so ordinary callers get the shared object from getInstance instead of building
     * their own.
     */
    protected ShareTable() {
    }

    /**
     * Synchronized lazy creation: the first call builds the instance, later calls return it, and
     * two concurrent first calls cannot create two objects.
     */
    public static synchronized ShareTable getInstance() {
        if (instance == null) {
            instance = new ShareTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {

        // The order of the column names below fixes each column's position, which the *_INDEX
        // constants and loadAnShareData depend on. SHARE_ID is the primary key, so a second plain
        // insert of the same id would fail; that is why insertShare looks the row up first. IF NOT
        // EXISTS makes the call harmless on an existing table.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT PRIMARY KEY, " +
                        "%s INTEGER default 0, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s INTEGER," +
                        "%s TEXT, " +
                        "%s  TEXT, " +
                        "%s TEXT, " +
                        "%s INTEGER default 0," +
                        "%s default 0," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT," +
                        "%s text," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s TEXT," +
                        "%s TEXT)",
                //表名
                TABLE_NAME_SHARE,

                //表子项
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
                FORWARD_TITLE);


        LogUtil.printInfo(this.getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // createTable runs first so a database lacking the table gets it with every column, after
        // which each check below finds its column and skips; on an older table the checks add only
        // what is missing, so rerunning the method changes nothing.
        createTable(db);
        // SQLite appends ALTER-added columns at the end of the table, so on a migrated table the
        // positions of these columns follow the order of these checks; keeping that order in step
        // with the *_INDEX constants keeps loadAnShareData reading the right fields.
        if (!DatabaseManager.fieldExist(db, TABLE_NAME_SHARE, READ_STATUS)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER DEFAULT 0", TABLE_NAME_SHARE, READ_STATUS);
            db.execSQL(sql);
        }

        if (!DatabaseManager.fieldExist(db, TABLE_NAME_SHARE, SRC_CONTENT_ID)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT", TABLE_NAME_SHARE, SRC_CONTENT_ID);
            db.execSQL(sql);
        }

        if (!DatabaseManager.fieldExist(db, TABLE_NAME_SHARE, SHARE_FCONTENT)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT", TABLE_NAME_SHARE, SHARE_FCONTENT);
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db, TABLE_NAME_SHARE, SHARE_INDEX)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER default 0", TABLE_NAME_SHARE, SHARE_INDEX);
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db, TABLE_NAME_SHARE, FLAG_CONTENT)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER", TABLE_NAME_SHARE, FLAG_CONTENT);
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db, TABLE_NAME_SHARE, FLAG_DELETE)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER", TABLE_NAME_SHARE, FLAG_DELETE);
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db, TABLE_NAME_SHARE, FLAG_PARISEME)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER", TABLE_NAME_SHARE, FLAG_PARISEME);
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db, TABLE_NAME_SHARE, MY_SHARE_IDX)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER default 0", TABLE_NAME_SHARE, MY_SHARE_IDX);
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db, TABLE_NAME_SHARE, MY_FAV_SHARE_IDX)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER default 0", TABLE_NAME_SHARE, MY_FAV_SHARE_IDX);
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db, TABLE_NAME_SHARE, COMMENT_MAXINDEX)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER", TABLE_NAME_SHARE, COMMENT_MAXINDEX);
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db, TABLE_NAME_SHARE, LOGO)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT", TABLE_NAME_SHARE, LOGO);
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db, TABLE_NAME_SHARE, FORWARD_TITLE)) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT", TABLE_NAME_SHARE, FORWARD_TITLE);
            db.execSQL(sql);
        }
    }

    /**
     * 插入圈的一条数据，已存在时只更新索引和发送人
     */
    public synchronized void insertShare(ShareCircleEntity shareEntity, int fromType) {
        // fromType picks which list-position column receives shareEntity.getIndex(): 2 writes
        // MY_SHARE_IDX, 3 writes MY_FAV_SHARE_IDX, anything else SHARE_INDEX. For example fromType
        // 3 with index 120 sets MY_FAV_SHARE_IDX to 120 and leaves the other two unwritten.
        String strIndexName = SHARE_INDEX;
        if (2 == fromType) {
            strIndexName = MY_SHARE_IDX;
        } else if (3 == fromType) {
            strIndexName = MY_FAV_SHARE_IDX;
        }

        // The 21 column names and 21 placeholders pair up by position with the values array in the
        // insert branch below, so a new column must be added at the same spot in all three places.
        String sql = String.format("insert into " + TABLE_NAME_SHARE + "(" +
                        "%s, %s, %s,%s, %s,%s,%s, %s,%s, %s, %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)" +
                        " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                ,


                //表子项
                SHARE_ID_7,//圈id
                SHARE_USER_ID_7,//圈发送人id
                SHARE_TITLE_7,//圈标题
                SHARE_CONTENT_7,//圈内容
                SHARE_LINK_URL_7,//圈url
                SHARE_SROUCEFROM_7,//圈来源
                SHARE_SROUCEFROMNO_7,//圈来源编号
                SHARE_SROUCEFROMNAME_7,//圈来源
                SHARE_TIMESTAMP_7,//圈发送时间
                SHARE_PRAISE_COUNT_7,//点赞数
                SHARE_IS_COLLECTED_7,//是否收藏
                READ_STATUS,//是否有未读
                SRC_CONTENT_ID,
                SHARE_FCONTENT,//转发ID
                FLAG_CONTENT,//内容标志
                FLAG_DELETE,//删除标志
                FLAG_PARISEME,//是否点赞
                strIndexName,//索引（本地）
                COMMENT_MAXINDEX,//最大索引
                LOGO,
                FORWARD_TITLE
        );

        // The id lookup decides between a narrow update and a full insert, avoiding a primary-key
        // conflict when a share arrives again, for instance for a second list.
        String querySql = "select * from " + TABLE_NAME_SHARE + " where "
                + SHARE_ID_7 + "=?";
        Cursor cursor = null;
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            cursor = database.rawQuery(querySql, new String[]{shareEntity.getCircleId()});
            // For a stored share only the chosen list position and the sponsor id change; title,
            // content, flags and counters keep their stored values and attachments are not
            // inserted again, so one share can appear in several lists without duplicate
            // attachment rows.
            if (cursor.getCount() > 0) {
                String sqlUpdate = String.format("update %s set %s =?,%s=? where %s=? ", TABLE_NAME_SHARE, strIndexName, SHARE_USER_ID_7, SHARE_ID_7);
                database.execSQL(sqlUpdate, new Object[]{shareEntity.getIndex(), shareEntity.getSponsorUserId(), shareEntity.getCircleId()});
            } else {
                LogUtil.printInfo(this.getClass().getName(), sql);
                database.execSQL(sql, new Object[]{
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
                        shareEntity.getForwardTitle()
                });
                //增加附件表的数据
                ShareAttachTable.getInstance().insertAttachs(shareEntity.getCircleId(), shareEntity.getAttaths(), FileParam.UPLOAD_OK);
            }
        } catch (Exception e) {
            // Any failure, including an SQLite error, is only logged, so the caller cannot tell
            // whether the row was written and a batch in insertShares keeps going.
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 在一个事务中插入一组圈数据
     */
    public synchronized void insertShares(List<ShareCircleEntity> shares, int fromType) {

        // A null list is ignored; an empty list opens and commits an empty transaction.
        if (shares != null) {

            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            // Wraps the whole batch in one transaction so the rows are committed together at
            // endTransaction.
            database.beginTransaction();

            try {
                for (ShareCircleEntity shareEntity : shares) {

                    insertShare(shareEntity, fromType);
                    int userId = shareEntity.getSponsorUserId();
                    // A share whose sponsor matches the id from getSelfId also has the entry with
                    // the same circle id removed from ShareTmpTable.
                    if (userId == ServiceManager.getInstance().getIAuthService().getSelfId()) {
                        ShareTmpTable.getInstance().delShareById(shareEntity.getCircleId());// 删除本地的圈
                    }

                }

                // Reached only if nothing in the loop threw up to here; since insertShare catches
                // its own errors, a failing row still leaves the batch marked successful, while an
                // exception from the self-id lookup or ShareTmpTable skips this line and
                // endTransaction then rolls back the whole batch.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 删除某个圈
     */
    public synchronized void delShareById(String shareId) {

        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME_SHARE, SHARE_ID_7);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        LogUtil.printInfo(this.getClass().getName(), sql);

        // String.valueOf binds a null id as the text null rather than SQL NULL; the attachment
        // rows for the id are removed after the share row.
        database.execSQL(sql, new Object[]{String.valueOf(shareId)});

        //删除本圈下面的附件
        ShareAttachTable.getInstance().delAttachByShareId(shareId);
    }

    /**
     * 删除本地所有的圈
     */
    public synchronized void delShares() {

        String sql = String.format(Locale.getDefault(), "delete from %s", TABLE_NAME_SHARE);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        LogUtil.printInfo(this.getClass().getName(), sql);

        database.execSQL(sql);

        ShareAttachTable.getInstance().delAttachByShares();
    }

    /**
     * 查询所有圈的数据
     * 没有起始时间，用于返回本地所有的圈
     */
    public synchronized void queryShares(List<ShareCircleEntity> shares, long startTime) {

        // Returns every row in storage order with no filter or ordering; rows are appended to the
        // caller's list, which is not cleared first.
        String sql = "select * from "
                + TABLE_NAME_SHARE;

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = database.rawQuery(sql, null);

        try {

            // moveToFirst returns false on an empty result, so an empty table leaves the list
            // unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ShareCircleEntity shareEntity = loadAnShareData(cursor);
                    shares.add(shareEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询某个人所有圈的数据
     */
    public synchronized void queryUserShares(List<ShareCircleEntity> shares, int userId, long startTime) {

        // Selects one sponsor's rows whose TIMESTAMP compares above startTime, newest first; both
        // values are bound as strings and results are appended to the caller's list.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s>? and %s=? order by %s desc",
                TABLE_NAME_SHARE, SHARE_TIMESTAMP_7, SHARE_USER_ID_7, SHARE_TIMESTAMP_7);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(startTime), String.valueOf(userId)});

        try {

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ShareCircleEntity shareEntity = loadAnShareData(cursor);
                    shares.add(shareEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized ShareCircleEntity queryShareById(String shareId) {
        // Stays null when no row has this id or reading fails; otherwise holds the first matching
        // row mapped with its attachments and praises.
        ShareCircleEntity shareEntity = null;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                TABLE_NAME_SHARE, SHARE_ID_7);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(shareId)});

        try {
            if (cursor != null && cursor.moveToFirst()) {
                shareEntity = loadAnShareData(cursor);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shareEntity;
    }

    /**
     * Default mapping that passes needTxtAtt as false to the attachment query.
     */
    protected ShareCircleEntity loadAnShareData(Cursor cursor) {
        return loadAnShareData(cursor, false);
    }

    /**
     * 抽象出从数据库读出一条圈数据的方法
     * 从数据库读出来的数据构造为一个Share的JAVABEAN，其中还需要从附件子表中读取相关的子项。编辑好圈数据列表
     */
    protected ShareCircleEntity loadAnShareData(Cursor cursor, boolean needTxtAtt) {
        // Fields are read by fixed position, so the cursor must come from a select * on this
        // table; READ_STATUS and the three list-position columns are not copied, and the paged
        // queryShares sets the list position itself afterwards.
        ShareCircleEntity shareEntity = new ShareCircleEntity();
        shareEntity.setCircleId(cursor.getString(SHARE_ID_IT_INDEX_7));
        shareEntity.setSponsorUserId(cursor.getInt(SHARE_USER_ID_IT_INDEX_7));
        shareEntity.setpContent(cursor.getString(SHARE_CONTENT_INDEX_7));
        shareEntity.setfContnet(cursor.getString(SHARE_FCONTENT_INDEX));
        shareEntity.setLink(cursor.getString(SHARE_LINK_INDEX_7));
        shareEntity.setSponsorTime(cursor.getLong(SHARE_TIMESTAMP_IT_INDEX_7));
        shareEntity.setzCount(cursor.getInt(SHARE_PRAISE_COUNT_INDEX_7));
        shareEntity.setTitle(cursor.getString(SHARE_TITLE_INDEX_7));
        shareEntity.setFrom(cursor.getInt(SHARE_SROUCEFROM_INDEX_7));
        shareEntity.setFromNo(cursor.getString(SHARE_SROUCEFROMNO_INDEX_7));
        shareEntity.setFromName(cursor.getString(SHARE_SROUCEFROMNAME_INDEX_7));
        shareEntity.setCollected(cursor.getInt(SHARE_IS_COLLECTED_INDEX_7));
        shareEntity.setSrcContentId(cursor.getString(SRC_CONTENT_ID_INDEX));
        shareEntity.setFlagPariseme(cursor.getInt(FLAG_PARISEME_INDEX));
        shareEntity.setFlagDelete(cursor.getInt(FLAG_DELETE_INDEX));
        shareEntity.setFlagContent(cursor.getInt(FLAG_CONTENT_INDEX));
        shareEntity.setCommentMaxIndex(cursor.getInt(COMMENT_MAXINDEX_INDEX));
        shareEntity.setLogo(cursor.getString(LOGO_INDEX));
        shareEntity.setForwardTitle(cursor.getString(FORWARD_TITLE_INDEX));

        //增加附件表的查询功能
        ShareAttachTable.getInstance().queryAttachs(shareEntity.getCircleId(), shareEntity.getAttaths(), needTxtAtt);

        //增加点赞表的查询功能
        SharePariseTable.getInstance().queryParises(shareEntity.getCircleId(), shareEntity.getParises());

        // The returned entity's attachment and praise lists were filled in place by the two table
        // lookups above, so each mapped row costs two extra queries.
        return shareEntity;
    }

    /**
     * 获得指定用户的所有图片附件的列表
     * 先在share表中找出归于指定用户的圈子
     * 再在圈子的附件表中找出附件是图片的附件。
     */

    public synchronized List<FileParam> queryUserShareAtts(int userId) {
        // Null means no matching share or an error; an empty list can come back when matching
        // shares yielded no attachments.
        List<FileParam> attachs;

        // For userId 42 this builds: select * from TB_ShareTable where SHARE_ID in(select SHARE_ID
        // from TB_SHARE_ATTACH_TABLE where ATTACH_FILE_TYPE=1) and USER_ID='42' order by TIMESTAMP
        // desc. Locale.US keeps the %d digits plain ASCII.
        String sql = String.format(Locale.US, "select * from %s where %s in(select %s from %s where %s=%d) and %s='%s' order by %s desc",
                TABLE_NAME_SHARE, SHARE_ID_7, SHARE_ID_7, "TB_SHARE_ATTACH_TABLE", "ATTACH_FILE_TYPE", 1, SHARE_USER_ID_7, String.valueOf(userId), SHARE_TIMESTAMP_7);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        LogUtil.printInfo(this.getClass().getName(), sql);
        Cursor cursor = database.rawQuery(sql, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                // One list shared across all rows: each queryTypeAttachs call appends another
                // share's attachments into it.
                attachs = new ArrayList<FileParam>();
                do {
                    ShareCircleEntity shareEntity = new ShareCircleEntity();
                    shareEntity.setCircleId(cursor.getString(SHARE_ID_IT_INDEX_7));
                    //获得指定圈子里面的图片附件
                    boolean isOk = ShareAttachTable.getInstance().queryTypeAttachs(shareEntity.getCircleId(), attachs, 3, 1);

                    // The scan stops at the first share for which queryTypeAttachs returns true;
                    // older shares after it are not read.
                    if (isOk) {
                        break;
                    }
                } while (cursor.moveToNext());
            } else {
                attachs = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            attachs = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return attachs;
    }

    /**
     * 更新圈的阅读状态，userId为-1时更新全部
     */
    public void updateReadStatus(int readStatus, int userId) {
        // readStatus and userId are concatenated as decimal ints; userId -1 drops the where clause
        // so every row gets the status, e.g. (1, -1) sets the whole table, (1, 7) only shares sent
        // by user 7.
        String sql = null;
        if (userId == -1) {
            sql = "update " + TABLE_NAME_SHARE + " set " +
                    READ_STATUS + "=" + readStatus;
        } else {
            sql = "update " + TABLE_NAME_SHARE + " set " +
                    READ_STATUS + "=" + readStatus
                    + " where " + SHARE_USER_ID_7 + "=" + userId;
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        database.execSQL(sql);
    }

    /**
     * 查询当前整个表中是否有未读的圈,返回是否有未读的圈
     */
    public boolean hasUnReadMsg() {
        boolean hasUnRead = false;
        // READ_STATUS 0 counts as unread; the result is true when at least one row has it, and
        // false on an empty table or a read error.
        String sql = "select count(" + SHARE_ID_7 + ") from " + TABLE_NAME_SHARE + " where " + READ_STATUS + "=0";

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = database.rawQuery(sql, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                hasUnRead = count > 0 ? true : false;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return hasUnRead;
    }

    /**
     * 获得数据库中SHARE表的最大索引时间
     */
    public long queryMaxTimes() {
        // Stays 0 if reading the aggregate fails.
        long maxTimes = 0;

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select max(%s) from %s", SHARE_TIMESTAMP_7, TABLE_NAME_SHARE);

        Cursor cursor = database.rawQuery(sql, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                maxTimes = cursor.getLong(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxTimes;
    }


    public synchronized void queryShares(List<IIndexBean> shares, int userId, int type, int startIndex, boolean isUp, int pageNum) {
        // isUp chooses direction: false pages toward smaller positions with the highest first
        // (less than start, desc), true toward larger ones with the lowest first (greater than
        // start, asc).
        String strFlag = "<";
        String strOrder = "desc";
        if (isUp) {
            strFlag = ">";
            strOrder = "asc";
        }

        // Default list uses SHARE_INDEX. Example: startIndex 50, isUp false, pageNum 20 gives rows
        // with 0 < SHARE_INDEX < 50, highest first, at most 20. The greater-than-0 term drops rows
        // whose column is 0 or NULL, which keeps rows written only for another list out. pageNum
        // is appended as text, and a negative LIMIT means no limit in SQLite.
        String sql = String.format(Locale.US, "select * from %s where %s %s %d and %s>%d order by %s %s LIMIT " + pageNum, TABLE_NAME_SHARE, SHARE_INDEX, strFlag, startIndex, SHARE_INDEX, 0, SHARE_INDEX, strOrder);
        switch (type) {
            // Type 2 pages MY_SHARE_IDX restricted to sponsor userId; type 3 pages
            // MY_FAV_SHARE_IDX restricted to IS_COLLECTED = 1 with userId ignored; any other type
            // keeps the default query above, which also ignores userId.
            case 2:
                //myshare
                sql = String.format(Locale.US, "select * from %s where  %s %s %d and %s>%d and %s=%d order by %s %s LIMIT " + pageNum, TABLE_NAME_SHARE,
                        MY_SHARE_IDX, strFlag, startIndex, MY_SHARE_IDX, 0, SHARE_USER_ID_7, userId, MY_SHARE_IDX, strOrder);
                break;
            case 3:
                //myfavorite
                sql = String.format(Locale.US, "select * from %s where  %s %s %d and %s>%d and %s=%d order by %s %s LIMIT " + pageNum, TABLE_NAME_SHARE,
                        MY_FAV_SHARE_IDX, strFlag, startIndex, MY_FAV_SHARE_IDX, 0, SHARE_IS_COLLECTED_7, 1, MY_FAV_SHARE_IDX, strOrder);
                break;
            default:
                break;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ShareCircleEntity shareEntity = loadAnShareData(cursor);

                    // The position is copied from the same column the query filtered on, so the
                    // last entity added holds the value to pass as startIndex for the next page in
                    // the same direction.
                    switch (type) {
                        case 2:
                            shareEntity.setShareIndex(cursor.getInt(MY_SHARE_IDX_INDEX));
                            break;
                        case 3:
                            shareEntity.setShareIndex(cursor.getInt(MY_FAV_SHARE_IDX_INDEX));
                            break;
                        default:
                            shareEntity.setShareIndex(cursor.getInt(SHARE_INDEX_INDEX));
                            break;
                    }
                    shares.add(shareEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void updateFlagPariseme(String shareId, int flagPariseme) {
        // Both arguments are bound as strings; the column's INTEGER affinity lets SQLite store a
        // numeric text flag as an integer.
        String sql = String.format("update %s set %s=? where %s=?", TABLE_NAME_SHARE, FLAG_PARISEME, SHARE_ID_7);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new String[]{String.valueOf(flagPariseme), shareId});
    }

    /**
     * Reads COMMENT_MAXINDEX for a stored share; when this table has no row for the id,
     * ShareTmpTable answers instead. 0 is returned if reading fails.
     */
    public int queryMaxCommnentIndex(String shareId) {
        int index = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?", COMMENT_MAXINDEX, TABLE_NAME_SHARE, SHARE_ID_7);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(shareId)});

        try {

            if (cursor != null && cursor.moveToFirst()) {
                index = cursor.getInt(0);
            } else {
                index = ShareTmpTable.getInstance().queryMaxCommnentIndex(shareId);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return index;
    }

    public synchronized void updateMaxCommnentIndex(String shareId, int index) {
        // exist decides which table holds the share, matching queryMaxCommnentIndex so the read
        // and the write reach the same table; the nested synchronized call re-enters this object's
        // monitor, which Java allows.
        if (exist(shareId)) {
            // index is formatted with %d under Locale.US so the number is plain ASCII digits; the
            // id stays a bound argument.
            String sql = String.format(Locale.US, "update %s set %s=%d where %s=?", TABLE_NAME_SHARE, COMMENT_MAXINDEX, index, SHARE_ID_7);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            database.execSQL(sql, new Object[]{shareId});
        } else {
            ShareTmpTable.getInstance().updateMaxCommnentIndex(shareId, index);
        }
    }

    public synchronized void updateFlagDelete(String shareId, int flagDelete) {
        String sql = String.format("update %s set  %s=? where %s=?", TABLE_NAME_SHARE, FLAG_DELETE, SHARE_ID_7);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{flagDelete, shareId});
    }

    /**
     * Changes only SHARE_CONTENT; attachments, flags and list positions are left as stored.
     */
    public synchronized void updateContent(String shareId, String pContent) {
        String sql = String.format("update %s set %s=? where %s=?", TABLE_NAME_SHARE, SHARE_CONTENT_7, SHARE_ID_7);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{pContent, shareId});
    }

    /**
     * Same sponsor-id change insertShare makes on an existing row, without touching its list
     * position.
     */
    public synchronized void updateUserId(String shareId, int userId) {
        String sql = String.format("update %s set %s=? where %s=?", TABLE_NAME_SHARE, SHARE_USER_ID_7, SHARE_ID_7);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{userId, shareId});
    }

    /**
     * 0 when the id is missing or reading fails, so a missing share reads the same as one with no
     * praises.
     */
    public int queryPariseCount(String shareId) {
        int count = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?", SHARE_PRAISE_COUNT_7, TABLE_NAME_SHARE, SHARE_ID_7);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(shareId)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public synchronized void updatePariseCount(String shareId, int count) {
        // count is formatted with %d under Locale.US for plain ASCII digits, and the id is bound.
        String sql = String.format(Locale.US, "update %s set %s=%d where %s=?", TABLE_NAME_SHARE, SHARE_PRAISE_COUNT_7, count, SHARE_ID_7);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{shareId});
    }

    /**
     * Highest SHARE_INDEX across all rows, main list only; the two personal list columns are not
     * considered. 0 if reading fails.
     */
    public synchronized int queryMaxIndex() {
        int index = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "SELECT MAX(%s) FROM %s", SHARE_INDEX, TABLE_NAME_SHARE);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                index = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return index;
    }

    /**
     * True as soon as one row exists for the id; the finally block closes the cursor even on the
     * early return.
     */
    public synchronized boolean exist(String shareId) {
        String sql = String.format("select * from %s where %s=?", TABLE_NAME_SHARE, SHARE_ID_7);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{shareId});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
