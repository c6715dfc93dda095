/*
 * Keeps notice records in one local SQLite table behind a lazily created singleton, fetching the
 * database from DatabaseManager on each call. Notices enter through insertClassNotice, which skips
 * IDs already stored and then hands attachments to NoticeAttachTable. Queries turn rows back into
 * NoticeEntity objects by fixed column position, and updates set the receipt and read-status
 * columns. Positional reads depend on select * returning columns in createTable order, which
 * updateTable keeps by appending its one added column at the end. Timestamps are stored as TEXT,
 * so every time-range filter and timestamp sort here compares strings.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.NoticeEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通知数据表
 */

public class NoticeTable implements TableProtocol {

    /**
     * Created on the first getInstance call. Every query and update method below, apart from
     * createTable and updateTable, synchronizes on this one instance, so those calls run one at a
     * time.
     */
    private static NoticeTable instance = null;

    private NoticeTable() {
    }

    public synchronized static NoticeTable getInstance() {
        if (instance == null) {
            instance = new NoticeTable();
        }

        return instance;
    }

    static final String TABLE_NAME = "NoticeTable";

    static final String SCNOTICE_NOTICE_PRIMARY_KEY = "SCNOTICE_NOTICE_PRIMARY_KEY";
    /**
     * Each *_INDEX constant is the column's zero-based position in the CREATE TABLE statement.
     * conventNoticeData and queryLastPushNotice read select * rows by these positions, so any
     * reordering of columns in createTable must be mirrored here.
     */
    static final int SCNOTICE_NOTICE_PRIMARY_KEY_INDEX = 0;
    //通知id
    static final String SCNOTICE_NOTICE_ID = "SCNOTICE_NOTICE_ID";
    static final int SCNOTICE_NOTICE_ID_INDEX = 1;
    //校id
    static final String SCNOTICE_SCHOOL_ID = "SCNOTICE_SCHOOL_ID";
    static final int SCNOTICE_SCHOOL_ID_INDEX = 2;
    //班id
    static final String SCNOTICE_CLASS_ID = "SCNOTICE_CLASS_ID";
    static final int SCNOTICE_CLASS_ID_INDEX = 3;
    //通知名称
    static final String SCNOTICE_NOTICE_NAME = "SCNOTICE_NOTICE_NAME";
    static final int SCNOTICE_NOTICE_NAME_INDEX = 4;
    //通知内容
    static final String SCNOTICE_NOTICE_CONTENT = "SCNOTICE_NOTICE_CONTENT";
    static final int SCNOTICE_NOTICE_CONTENT_INDEX = 5;
    //通知链接
    static final String SCNOTICE_NOTICE_URL = "SCNOTICE_NOTICE_URL";
    static final int SCNOTICE_NOTICE_URL_INDEX = 6;
    //通知时间
    static final String SCNOTICE_NOTICE_TIMESTAMP = "SCNOTICE_NOTICE_TIMESTAMP";
    static final int SCNOTICE_NOTICE_TIMESTAMP_INDEX = 7;

    //通知范围
    static final String NOTICE_SCOPE = "NOTICE_SCOPE";
    static final int NOTICE_SCOPE_INDEX = 8;

    //接收数量
    static final String SCNOTICE_COLLECTION_NO = "SCNOTICE_COLLECTION_NO";
    static final int SCNOTICE_COLLECTION_NO_INDEX = 9;

    //回执状态
    static final String SCNOTICE_RECEIPT = "SCNOTICE_RECEIPT";
    static final int SCNOTICE_RECEIPT_INDEX = 10;

    //通知状态(0:未读,1:已读)
    static final String SCNOTICE_NOTICE_STATUS = "SCNOTICE_NOTICE_STATUS";
    static final int SCNOTICE_NOTICE_STATUS_INDEX = 11;

    //通知文件id
    static final String NOTICE_LONG_TXT_FILE_ID = "NOTICE_LONG_TXT_FILE_ID";
    static final int NOTICE_LONG_TXT_FILE_ID_INDEX = 12;

    //发布者UID
    private static final String NOTICE_PUBLISH_UID = "NOTICE_PUBLISH_UID";
    /**
     * Position 13 is last both in createTable and after updateTable appends this column to an
     * older table, so the index holds on either path.
     */
    private static final int NOTICE_PUBLISH_UID_INDEX = 13;

    @Override
    public void createTable(SQLiteDatabase db) {

        // Column types follow the constant order. The timestamp column is TEXT, so values written
        // by insertClassNotice are kept as text, and later range filters and sorts compare them as
        // strings. IF NOT EXISTS turns the call into a no-op on an existing table, which
        // updateTable relies on.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s TEXT,%s TEXT,%s TEXT,%s TEXT,%s int ,%s TEXT,%s int,%s INTEGER default 0,%s TEXT,%s INTEGER)",
                TABLE_NAME,
                SCNOTICE_NOTICE_PRIMARY_KEY,
                SCNOTICE_NOTICE_ID,
                SCNOTICE_SCHOOL_ID,
                SCNOTICE_CLASS_ID,
                SCNOTICE_NOTICE_NAME,
                SCNOTICE_NOTICE_CONTENT,
                SCNOTICE_NOTICE_URL,
                SCNOTICE_NOTICE_TIMESTAMP,
                NOTICE_SCOPE,
                SCNOTICE_COLLECTION_NO,
                SCNOTICE_RECEIPT,
                SCNOTICE_NOTICE_STATUS,
                NOTICE_LONG_TXT_FILE_ID,
                NOTICE_PUBLISH_UID);

        LogUtil.printInfo(getClass().getName(), sql);

        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Runs createTable first so a missing table is built whole. It then brings an existing
        // older table up to date by appending the publisher column only when that column is
        // reported absent, so repeated calls change nothing.
        createTable(db);
        if(!DatabaseManager.fieldExist(db, TABLE_NAME, NOTICE_PUBLISH_UID)){
            String alterSql = String.format("ALTER TABLE %s add %s INTEGER", TABLE_NAME,
                    NOTICE_PUBLISH_UID);
            db.execSQL(alterSql);
        }
    }

    /**
     * Returns true when at least one row carries the ID; the loop only walks the rows, and any hit
     * sets the flag. String.valueOf on a null String yields the text "null", so a null ID matches
     * only rows that store that text. Query errors are printed and reported as false.
     */
    public synchronized boolean noticeExist(String noticeId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        boolean ret = false;

        String valuesSql = String.format(Locale.getDefault(), "select * from %s where %s=?",
                TABLE_NAME,
                SCNOTICE_NOTICE_ID);

        Cursor cursor = database.rawQuery(valuesSql, new String[]{String.valueOf(noticeId)});

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ret = true;
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * 插入
     */
    public synchronized void insertClassNotice(NoticeEntity noticeEntity) {
        // A notice ID that is already stored ends the call, so neither the row nor its attachments
        // are written twice. Calling the synchronized noticeExist here works because Java monitors
        // are reentrant on this same instance.
        if (noticeExist(noticeEntity.getNoticeId())) {
            return;
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // The insert column list is in a different order from the table, and the bound array below
        // must follow this list, not the table order. The primary key is left out so AUTOINCREMENT
        // assigns it.
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s, %s, %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?, ?,?,?,?,?,?,?,?,?,?,?,?)",
                TABLE_NAME, SCNOTICE_SCHOOL_ID,
                SCNOTICE_CLASS_ID,
                SCNOTICE_NOTICE_ID,
                SCNOTICE_NOTICE_TIMESTAMP,
                SCNOTICE_NOTICE_NAME,
                SCNOTICE_NOTICE_CONTENT,
                SCNOTICE_NOTICE_URL,
                NOTICE_SCOPE,
                SCNOTICE_RECEIPT,
                SCNOTICE_NOTICE_STATUS,
                SCNOTICE_COLLECTION_NO,
                NOTICE_LONG_TXT_FILE_ID,
                NOTICE_PUBLISH_UID);

        // Values are bound by position. The read flag is stored as 1 or 0 in the status column,
        // and getPlayNo fills the collection count column.
        database.execSQL(sql,
                new Object[]{
                        noticeEntity.getSchoolId(),
                        noticeEntity.getClassId(),
                        noticeEntity.getNoticeId(),
                        noticeEntity.getNoticeTimestamp(),
                        noticeEntity.getNoticeName(),
                        noticeEntity.getNoticeContent(),
                        noticeEntity.getNoticeLink(),
                        noticeEntity.getScope(),
                        noticeEntity.getReceipt(),
                        noticeEntity.isRead() ? 1 : 0,
                        noticeEntity.getPlayNo(),
                        noticeEntity.getFileId(),
                        noticeEntity.getPublishUid()});

        // Attachments go to NoticeAttachTable keyed by the notice ID, after the notice row is
        // written; a null list skips this step.
        if (noticeEntity.getAttachs() != null) {
            NoticeAttachTable.getInstance().insertAttachs(noticeEntity.getNoticeId(), noticeEntity.getAttachs());
        }
    }

    /**
     * 将通知标记为已回执
     */
    public synchronized void updateNoticeReceipted(String noticeId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Locale.US keeps the %d literal in ASCII digits, which a default locale with other
        // numerals could change. Only rows whose notice ID matches get 2 in the receipt column; no
        // match changes nothing.
        String sql = String.format(Locale.US,
                "update %s set %s=%d where %s=?", TABLE_NAME,
                SCNOTICE_RECEIPT,
                2,
                SCNOTICE_NOTICE_ID
        );

        database.execSQL(sql, new Object[]{String.valueOf(noticeId)});
    }

    /**
     * 根据学校ID查找推送
     */
    public synchronized void querySchoolNotice(String schoolId
            , List<NoticeEntity> results) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Returns school-wide rows only: rows for the given school whose class ID is NULL, newest
        // first by text order of the timestamp.
        String valuesSql = String.format(Locale.getDefault(),
                "select * from %s where %s = ? and %s is null order by %s desc",
                TABLE_NAME,
                SCNOTICE_SCHOOL_ID,
                SCNOTICE_CLASS_ID,
                SCNOTICE_NOTICE_TIMESTAMP);

        LogUtil.printInfo(getClass().getName(), valuesSql);

        Cursor cursor = database.rawQuery(valuesSql, new String[]{String.valueOf(schoolId)});

        if (cursor != null) {
            try {
                // Rows are appended to the caller's list without clearing it. If conversion
                // throws, the error is printed and the rows already added stay in the list.
                if (cursor.moveToFirst()) {
                    do {
                        NoticeEntity noticeEntity = conventNoticeData(cursor);
                        results.add(noticeEntity);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 根据班级ID查找推送
     */
    public synchronized void queryClassNotice(String classId, List<NoticeEntity> result) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Mirror of querySchoolNotice: rows for the class whose school ID is NULL. A notice stored
        // with both IDs set therefore appears in neither list.
        String valuesSql = String.format(Locale.getDefault(),
                "select * from %s where %s = ? and %s is null order by %s desc",
                TABLE_NAME,
                SCNOTICE_CLASS_ID,
                SCNOTICE_SCHOOL_ID,
                SCNOTICE_NOTICE_TIMESTAMP);

        LogUtil.printInfo(getClass().getName(), valuesSql);

        Cursor cursor = database.rawQuery(valuesSql, new String[]{String.valueOf(classId)});

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        result.add(conventNoticeData(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * 根据时间查找推送
     */
    public synchronized void queryNoticeByDay(List<NoticeEntity> result, long beginTime, long endTime) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Selects the half-open range [beginTime, endTime) across all schools and classes. The
        // bounds are written into the SQL as quoted text and compared with the TEXT column as
        // strings. That matches numeric order only while both sides have the same digit count:
        // '1700000000000' < '1700000086400' holds, but as text '999' >= '1000'.
        String valuesSql = String.format(Locale.getDefault(),
                "select * from %s where %s>='%s' and %s<'%s' order by %s desc",
                TABLE_NAME,
                SCNOTICE_NOTICE_TIMESTAMP,
                String.valueOf(beginTime),
                SCNOTICE_NOTICE_TIMESTAMP,
                String.valueOf(endTime),
                SCNOTICE_NOTICE_TIMESTAMP);

        // No selection args, because both bounds are already inlined in the SQL.
        Cursor cursor = database.rawQuery(valuesSql, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        result.add(conventNoticeData(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Only the first matching row is converted. The method returns null when the ID is absent or
     * when conversion throws.
     */
    public synchronized NoticeEntity queryNoticeById(String noticeId) {
        NoticeEntity result = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s=? ",
                TABLE_NAME,
                SCNOTICE_NOTICE_ID);

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(noticeId)});

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = conventNoticeData(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * Reads by fixed position, so the cursor must come from select * on this table. The status and
     * collection count columns are not copied, so those entity fields keep whatever NoticeEntity
     * starts with. The entity's attachment list is then filled from NoticeAttachTable by notice
     * ID, which adds one query per converted row.
     */
    private NoticeEntity conventNoticeData(Cursor cursor) {
        NoticeEntity entity = new NoticeEntity();
        entity.setNoticeId(cursor.getString(SCNOTICE_NOTICE_ID_INDEX));
        entity.setSchoolId(cursor.getString(SCNOTICE_SCHOOL_ID_INDEX));
        entity.setClassId(cursor.getString(SCNOTICE_CLASS_ID_INDEX));
        entity.setNoticeName(cursor.getString(SCNOTICE_NOTICE_NAME_INDEX));
        entity.setNoticeContent(cursor.getString(SCNOTICE_NOTICE_CONTENT_INDEX));
        entity.setNoticeLink(cursor.getString(SCNOTICE_NOTICE_URL_INDEX));
        entity.setNoticeTimestamp(cursor.getString(SCNOTICE_NOTICE_TIMESTAMP_INDEX));
        entity.setReceipt(cursor.getInt(SCNOTICE_RECEIPT_INDEX));
        entity.setFileId(cursor.getString(NOTICE_LONG_TXT_FILE_ID_INDEX));
        entity.setScope(cursor.getInt(NOTICE_SCOPE_INDEX));
        entity.setPublishUid(cursor.getInt(NOTICE_PUBLISH_UID_INDEX));

        NoticeAttachTable.getInstance().queryAttachs(entity.getNoticeId(), entity.getAttachs());

        return entity;
    }

    /**
     * 更新时间范围内推送的已读状态
     */
    public synchronized void updateNoticeRead(long beginTime, long endTime) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Uses the same half-open, text-compared range as queryNoticeByDay. Every row inside it
        // gets status 1, whatever its school or class.
        String sql = String.format(Locale.US,
                "update %s set %s=%d where %s>='%s' and %s<'%s'", TABLE_NAME,
                SCNOTICE_NOTICE_STATUS,
                1,
                SCNOTICE_NOTICE_TIMESTAMP,
                String.valueOf(beginTime),
                SCNOTICE_NOTICE_TIMESTAMP,
                String.valueOf(endTime)
        );

        database.execSQL(sql);
    }

    /**
     * 根据时间来统计推送数目
     */
    public synchronized int queryCountByDay(String classId, long beginTime, long endTime, boolean unread) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String queryByRange;

        // Unlike the half-open ranges above, both bounds are inclusive here. With beginTime 100
        // and endTime 200, a row stamped 200 is counted here but left out by queryNoticeByDay. The
        // unread variant adds status=0, and both variants bind classId as their only parameter.
        if (unread) {
            queryByRange = String.format(Locale.getDefault(),
                    "select count(*) from %s where %s>='%s' and %s<='%s' and %s=0 and %s=?",
                    TABLE_NAME,
                    SCNOTICE_NOTICE_TIMESTAMP,
                    String.valueOf(beginTime),
                    SCNOTICE_NOTICE_TIMESTAMP,
                    String.valueOf(endTime),
                    SCNOTICE_NOTICE_STATUS,
                    SCNOTICE_CLASS_ID);
        } else {
            queryByRange = String.format(Locale.getDefault(),
                    "select count(*) from %s where %s>='%s' and %s<='%s' and %s=?",
                    TABLE_NAME,
                    SCNOTICE_NOTICE_TIMESTAMP,
                    String.valueOf(beginTime),
                    SCNOTICE_NOTICE_TIMESTAMP,
                    String.valueOf(endTime),
                    SCNOTICE_CLASS_ID);
        }

        Cursor cursor = database.rawQuery(queryByRange, new String[]{String.valueOf(classId)});

        int ret = 0;

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // count(*) always yields one row, so ret stays 0 only when nothing matches or
                    // the query fails.
                    ret = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return ret;
    }

    /**
     * 获取最后推送通知
     */
    public synchronized NoticeEntity queryLastPushNotice() {
        NoticeEntity result = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Sorts the whole table newest first by text timestamp and keeps only the top row.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                TABLE_NAME,
                SCNOTICE_NOTICE_TIMESTAMP);

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Only the IDs, name and timestamp are copied, and no attachments are loaded,
                    // so callers get a lighter entity than conventNoticeData builds. On an
                    // exception the method returns null, even if it had started filling the
                    // entity.
                    result = new NoticeEntity();
                    result.setNoticeId(cursor.getString(SCNOTICE_NOTICE_ID_INDEX));
                    result.setSchoolId(cursor.getString(SCNOTICE_SCHOOL_ID_INDEX));
                    result.setClassId(cursor.getString(SCNOTICE_CLASS_ID_INDEX));
                    result.setNoticeName(cursor.getString(SCNOTICE_NOTICE_NAME_INDEX));
                    result.setNoticeTimestamp(cursor.getString(SCNOTICE_NOTICE_TIMESTAMP_INDEX));
                }
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), "queryLastPushNotice exp:", e);
                result = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * 获取未读推送通知条目
     */
    public synchronized int queryUnReadCount() {
        int ret = 0;

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Counts status 0 across the whole table. count on the notice ID column skips rows whose
        // ID is NULL.
        String sql = String.format(Locale.US, "select count(%s) from %s where %s=%d",
                SCNOTICE_NOTICE_ID,
                TABLE_NAME,
                SCNOTICE_NOTICE_STATUS,
                0);

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(0);
                }
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), "queryUnReadCount exp:", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return ret;
    }

    /**
     * 获取全部通知
     */
    public synchronized List<NoticeEntity> querySchoolNotices() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Sorts oldest first, the reverse of the per-school and per-class queries.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s asc",
                TABLE_NAME,
                SCNOTICE_NOTICE_TIMESTAMP);

        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            List<NoticeEntity> noticeEntities = null;
            try {
                noticeEntities = new ArrayList<NoticeEntity>();
                // Walks rows by position. Each entity also gets a class name looked up in
                // ClassTable from its class ID, which adds a query per row on top of the
                // attachment lookup.
                for(int i=0;i<cursor.getCount();i++){
                    cursor.moveToPosition(i);
                    NoticeEntity noticeEntity = conventNoticeData(cursor);
                    noticeEntity.setClassName(ClassTable.getInstance().queryClasseNameById(noticeEntity.getClassId()));
                    noticeEntities.add(noticeEntity);
                }
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), "querySchoolNotices exp:", e);
                // Any failure discards the partial list and returns null, while a table with no
                // rows returns an empty list, so callers must handle both results.
                noticeEntities = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return noticeEntities;
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 更新状态为已读
     */
    public synchronized void updateStatusRead() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // There is no WHERE clause, so every stored notice gets status 1.
        String sql = String.format(Locale.US, "update %s set %s=%d",
                TABLE_NAME,
                SCNOTICE_NOTICE_STATUS,
                1);

        database.execSQL(sql);
    }

    /**
     * 清空table内容
     */
    public synchronized void clear(){

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Deletes every notice row. AUTOINCREMENT keeps its sequence, so rows inserted later get
        // keys above the old maximum.
        String sql = String.format("delete from %s", TABLE_NAME);

        database.execSQL(sql);
    }
}
