package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.Interface.INotifyEntry;
import com.dravivan.basePro.service.entity.orgnaize.ApplyEntry;
import com.dravivan.basePro.service.entity.orgnaize.NotifyEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Singleton table helper for organization notifications. Every query that reads with "select *"
 * depends on the column order set up by createTable and updateTable, which must match the *_INDEX
 * constants.
 */
public class OrganizeNotifyTable implements TableProtocol {

    static final String TABLE_NAME = "TB_OrganizeNotifyTable";

    private static final String TAG = OrganizeNotifyTable.class.getSimpleName();

    private static final String _ID = "_ID";    //--主键
    private static final String ORGAINZE_ID = "ORGAINZE_ID";
    private static final String USER_ID = "USER_ID";
    private static final String USER_NICK = "USER_NICK";
    private static final String TYPE = "TYPE";      //-- 消息类型
    private static final String TIMESTAMP = "TIMESTAMP";
    private static final String ORGAINZE_NAME = "ORGAINZE_NAME"; //--组名

    private static final String ISACK = "ISACK";            //--处理状态，0 未处理
    private static final String STATUS = "STATUS";
    private static final String LOGO_ID = "LOGO_ID";      //群logo

    private static final String JOIN_TYPE = "JOIN_TYPE";                    //组织加入方式


    /**
     * These positions must follow the CREATE TABLE column order exactly, e.g. JOIN_TYPE is the
     * 10th column (index 9) and LOGO_ID the 11th (index 10). Reordering either the list or the
     * CREATE statement makes cursor reads pick the wrong columns.
     */
    private static final int _ID_INDEX = 0;
    private static final int ORGAINZE_ID_INDEX = 1;
    private static final int USER_ID_INDEX = 2;
    private static final int USER_NICK_INDEX = 3;
    private static final int TYPE_INDEX = 4;
    private static final int TIMESTAMP_INDEX = 5;
    private static final int ISACK_INDEX = 6;
    private static final int STATUS_INDEX = 7;
    private static final int ORGAINZE_NAME_INDEX = 8;
    private static final int JOIN_TYPE_INDEX = 9;
    private static final int LOGO_ID_INDEX = 10;                        //群头像


    /**
     * 消息类型
     */
    public static final class NotifyType {
        public static final int TYPE_APPLY_REQ = 0X000B;
        public static final int TYPE_INVITE = 0X14;
        public static final int TYPE_DEL = 0X32;
        public static final int TYPE_ACK_INVITE = 0X3C;
        public static final int TYPE_ACK_APPLY = 0X46;

        public static final int TYPE_APPLY_CREATE_ORG = 0X5A;
        public static final int TYPE_DEL_ORG = 0X50;
    }


    private static OrganizeNotifyTable instance;

    private OrganizeNotifyTable() {
    }

    /**
     * Lazily creates the single instance. The method is synchronized so two threads cannot each
     * build one.
     */
    public static synchronized OrganizeNotifyTable getInstance() {
        if (null == instance) {
            instance = new OrganizeNotifyTable();
        }
        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase sqLiteDatabase) {
        // The placeholder order here sets the physical column order that the *_INDEX constants
        // rely on. ISACK and STATUS default to 0, so a row inserted without them counts as not
        // handled and matches a status query for 0.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT, " +
                        "%s int , " +
                        "%s TEXT," +
                        "%s INTEGER," +
                        "%s TEXT,"+
                        "%s INTEGER DEFAULT 0," +
                        "%s integer default 0," +
                        "%s TEXT," +
                        "%s INTEGER," +
                        "%s TEXT)",
                TABLE_NAME,
                _ID,
                ORGAINZE_ID,
                USER_ID, USER_NICK, TYPE, TIMESTAMP, ISACK,
                STATUS,ORGAINZE_NAME,JOIN_TYPE,LOGO_ID);
        LogUtil.printInfo(TAG, sql);
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase sqLiteDatabase) {
        // CREATE TABLE IF NOT EXISTS runs first, so an upgrade also works when the table has never
        // existed. A freshly created table already has both late columns, so the checks below then
        // do nothing.
        createTable(sqLiteDatabase);
        // JOIN_TYPE must be added before LOGO_ID. ALTER appends columns at the end, and this order
        // keeps them at indexes 9 and 10 to match a freshly created table.
        if(!DatabaseManager.fieldExist(sqLiteDatabase, TABLE_NAME, JOIN_TYPE)){
            String sql = "alter table "+TABLE_NAME+" add "+JOIN_TYPE+" integer";
            sqLiteDatabase.execSQL(sql);
        }
        if(!DatabaseManager.fieldExist(sqLiteDatabase, TABLE_NAME, LOGO_ID)){
            String sql = "alter table "+TABLE_NAME+" add "+LOGO_ID+" TEXT";
            sqLiteDatabase.execSQL(sql);
        }
    }

    /**
     * 添加一条通知消息
     */
    public void insertApply(ApplyEntry item) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // Removes an earlier row with the same organization, user, type and ack before inserting.
        // As a result, repeated calls keep one row per combination instead of piling up
        // duplicates. Only the organization id is bound as a parameter; the integer fields are
        // formatted into the SQL text.
        String string = String.format(Locale.US, "delete from %s where %s=? and %s=%d and %s=%d and %s=%d", TABLE_NAME,
                ORGAINZE_ID,
                USER_ID, item.getUserId(),
                TYPE, item.getType(),
                ISACK, item.getAck());
        db.execSQL(string, new Object[]{item.getOrgId()});
        // The value order must match this column list. LOGO_ID comes before JOIN_TYPE here, the
        // reverse of the table order, and the values array follows that same reversed order.
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) " +
                        "values (?,?,?,?,?,?,?,?,?,?)",
                TABLE_NAME, ORGAINZE_ID, USER_ID, USER_NICK, TYPE, TIMESTAMP, ISACK, STATUS, ORGAINZE_NAME,LOGO_ID,JOIN_TYPE);
        db.execSQL(sql, new Object[]{
                item.getOrgId(), item.getUserId(), item.getNickName(),
                item.getType(), item.getTimeStamp(), item.getAck(), item.getStatus(), item.getOrgName(),item.getLogoId(),item.getJoinType()
        });
        LogUtil.printInfo(TAG, sql);
    }

    /**
     * 通知是否存在
     */
    public synchronized boolean existNofify(int type, String orgainzeId, int userId) {
        // Returns true as soon as any row matches type, organization and user, whatever its ack or
        // status. It also returns false if the query throws.
        String sql = String.format("select %s from %s where %s =? and %s=? and %s=?",
                _ID, TABLE_NAME, TYPE, ORGAINZE_ID, USER_ID);
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        cursor = db.rawQuery(sql, new String[]{String.valueOf(type), orgainzeId, String.valueOf(userId)});
        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * 查询未处理的通知
     */
    public synchronized List<NotifyEntry> queryNotAckNotify(int type, String orgainzeId, int userId) {
        // Only rows with ISACK = 0 are returned. The result is null, not an empty list, when
        // nothing matches or an exception occurs, so callers must check for null.
        String sql = String.format("select * from %s where %s= ? and %s=? and %s=? and %s=?",
                TABLE_NAME, TYPE, ORGAINZE_ID, USER_ID, ISACK);
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        cursor = db.rawQuery(sql, new String[]{String.valueOf(type), orgainzeId, String.valueOf(userId), String.valueOf(0)});
        List<NotifyEntry> list = null;
        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    list = new ArrayList<>();
                    do {
                        // Only id, user, organization, type and ack are filled in. Nickname,
                        // names, timestamp and status are left unset on these entries.
                        NotifyEntry entry = new NotifyEntry();
                        entry.setId(cursor.getInt(_ID_INDEX));
                        int t = cursor.getInt(TYPE_INDEX);
                        ApplyEntry applyEntry = new ApplyEntry();
                        applyEntry.setUserId(cursor.getInt(USER_ID_INDEX));
                        applyEntry.setOrgId(cursor.getString(ORGAINZE_ID_INDEX));
                        applyEntry.setType(t);
                        applyEntry.setAck(cursor.getInt(ISACK_INDEX));
                        entry.setApplyEntry(applyEntry);
                        list.add(entry);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 查询所有通知，按时间戳降序
     */
    public synchronized void queryNotifysAll(List<INotifyEntry> list) {
        // Results are appended to the list the caller passes in; the list is not cleared first.
        // The TIMESTAMP column is declared TEXT, so the descending order compares the stored
        // values as text.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                TABLE_NAME, TIMESTAMP);

        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        cursor = db.rawQuery(sql, null);

        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    do {
                        NotifyEntry entry = new NotifyEntry();
                        entry.setId(cursor.getInt(_ID_INDEX));
                        int type = cursor.getInt(TYPE_INDEX);
                        ApplyEntry applyEntry = new ApplyEntry();
                        applyEntry.setUserId(cursor.getInt(USER_ID_INDEX));
                        applyEntry.setNickName(cursor.getString(USER_NICK_INDEX));
                        // An empty stored nickname is replaced with one looked up from the friend
                        // service. This lookup happens on every read and is never written back to
                        // the table.
                        if (TextUtils.isEmpty(applyEntry.getNickName())) {
                            applyEntry.setNickName(ServiceManager.getInstance().getIFriendService().getUserNick(applyEntry.getUserId()));
                        }
                        applyEntry.setOrgId(cursor.getString(ORGAINZE_ID_INDEX));
                        applyEntry.setOrgName(cursor.getString(ORGAINZE_NAME_INDEX));
                        // Likewise, an empty organization name is filled from the organize service
                        // using the organization id.
                        if (TextUtils.isEmpty(applyEntry.getOrgName())) {
                            applyEntry.setOrgName(ServiceManager.getInstance().getIOrganizeService().queryOrgainzeName(applyEntry.getOrgId()));
                        }
                        applyEntry.setJoinType( cursor.getInt(JOIN_TYPE_INDEX));
                        applyEntry.setLogoId(cursor.getString(LOGO_ID_INDEX));

                        applyEntry.setType(type);
                        applyEntry.setTimeStamp(cursor.getString(TIMESTAMP_INDEX));
                        applyEntry.setAck(cursor.getInt(ISACK_INDEX));
                        applyEntry.setStatus(cursor.getInt(STATUS_INDEX));

                        entry.setApplyEntry(applyEntry);

                        list.add(entry);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any error stops the loop, but rows already added stay in the caller's list, so the
            // list may hold only part of the table.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 获得通知时间戳最大值
     */
    public synchronized INotifyEntry  queryNotifyTimestampMAX() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The newest row is chosen by the same text ordering of TIMESTAMP. The method returns null
        // when the table is empty or the read fails.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc limit 1",
                TABLE_NAME, TIMESTAMP);
        Cursor cursor = null;
        cursor = db.rawQuery(sql, null);

        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    NotifyEntry entry = new NotifyEntry();
                    entry.setId(cursor.getInt(_ID_INDEX));
                    int type = cursor.getInt(TYPE_INDEX);
                    ApplyEntry applyEntry = new ApplyEntry();
                    applyEntry.setUserId(cursor.getInt(USER_ID_INDEX));
                    applyEntry.setNickName(cursor.getString(USER_NICK_INDEX));
                    if (TextUtils.isEmpty(applyEntry.getNickName())) {
                        applyEntry.setNickName(ServiceManager.getInstance().getIFriendService().getUserNick(applyEntry.getUserId()));
                    }
                    applyEntry.setOrgId(cursor.getString(ORGAINZE_ID_INDEX));
                    applyEntry.setOrgName(cursor.getString(ORGAINZE_NAME_INDEX));
                    if (TextUtils.isEmpty(applyEntry.getOrgName())) {
                        applyEntry.setOrgName(ServiceManager.getInstance().getIOrganizeService().queryOrgainzeName(applyEntry.getOrgId()));
                    }
                    applyEntry.setJoinType( cursor.getInt(JOIN_TYPE_INDEX));
                    applyEntry.setLogoId(cursor.getString(LOGO_ID_INDEX));
                    applyEntry.setType(type);
                    applyEntry.setTimeStamp(cursor.getString(TIMESTAMP_INDEX));
                    applyEntry.setAck(cursor.getInt(ISACK_INDEX));
                    applyEntry.setStatus(cursor.getInt(STATUS_INDEX));
                    entry.setApplyEntry(applyEntry);
                    return entry;
                }
            }
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), "queryTransactionHistory exp:", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return null;
    }


    /**
     * 查询所有通知，按时间戳降序
     */
    public synchronized void queryNotifys(List<NotifyEntry> list) {
        // Same reading as queryNotifysAll, but the caller's list is typed as NotifyEntry. It also
        // appends to the list without clearing it.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                TABLE_NAME, TIMESTAMP);
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        cursor = db.rawQuery(sql, null);

        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    do {
                        NotifyEntry entry = new NotifyEntry();
                        entry.setId(cursor.getInt(_ID_INDEX));
                        int type = cursor.getInt(TYPE_INDEX);
                        ApplyEntry applyEntry = new ApplyEntry();
                        applyEntry.setUserId(cursor.getInt(USER_ID_INDEX));
                        applyEntry.setNickName(cursor.getString(USER_NICK_INDEX));
                        if (TextUtils.isEmpty(applyEntry.getNickName())) {
                            applyEntry.setNickName(ServiceManager.getInstance().getIFriendService().getUserNick(applyEntry.getUserId()));
                        }
                        applyEntry.setOrgId(cursor.getString(ORGAINZE_ID_INDEX));
                        applyEntry.setOrgName(cursor.getString(ORGAINZE_NAME_INDEX));
                        if (TextUtils.isEmpty(applyEntry.getOrgName())) {
                            applyEntry.setOrgName(ServiceManager.getInstance().getIOrganizeService().queryOrgainzeName(applyEntry.getOrgId()));
                        }
                        applyEntry.setJoinType( cursor.getInt(JOIN_TYPE_INDEX));
                        applyEntry.setLogoId(cursor.getString(LOGO_ID_INDEX));

                        applyEntry.setType(type);
                        applyEntry.setTimeStamp(cursor.getString(TIMESTAMP_INDEX));
                        applyEntry.setAck(cursor.getInt(ISACK_INDEX));
                        applyEntry.setStatus(cursor.getInt(STATUS_INDEX));

                        entry.setApplyEntry(applyEntry);

                        list.add(entry);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 判断是否在组织内
     *
     * @param orgainzeId
     * @return 存在返回true, 否則返回false
     */
    public synchronized boolean isUserInOrgainze(String orgainzeId, int userId) {
        // This counts any notification row for the organization and user, of any type or ack
        // state. The result is true when at least one such row exists, and false on error.
        String sql = String.format(Locale.US, "select count(*) from %s where %s = ? and %s=%d",
                TABLE_NAME, ORGAINZE_ID,
                USER_ID, userId);

        Cursor cursor = null;
        boolean rlt = false;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        cursor = db.rawQuery(sql, new String[]{String.valueOf(orgainzeId)});

        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) > 0) {
                        rlt = true;
                    } else {
                        rlt = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return rlt;
    }

    /**
     * 更新通知的ack状态
     */
    public synchronized void updateAck(int id, int isack) {
        // Targets a single row by its primary key. Both values are formatted directly into the SQL
        // text.
        String sql = String.format(Locale.US, "update %s set %s=%d where %s=%d", TABLE_NAME, ISACK, isack, _ID, id);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.execSQL(sql);
    }

    /**
     * 更新申请请求的ack状态
     */
    public synchronized void updateApplyAck(String orgaiznzeId, int userId, int isack) {
        // Changes only apply-request rows (TYPE_APPLY_REQ) for the given organization and user.
        // Other notification types for the same pair keep their ack value.
        String sql = String.format(Locale.US, "update %s set %s=%d where %s=? and %s=%d and %s=%d", TABLE_NAME, ISACK, isack,
                ORGAINZE_ID, USER_ID, userId, TYPE, NotifyType.TYPE_APPLY_REQ);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.execSQL(sql, new Object[]{orgaiznzeId});
    }

    /**
     * 将所有通知的status设置为传入的状态
     */
    public synchronized void updateStatus(int isRead) {
        // There is no where clause, so every notification row gets the given status.
        String sql = String.format(Locale.US, "update %s set %s=%d", TABLE_NAME,
                STATUS, isRead);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.execSQL(sql);
    }

    /**
     * Query unread notify count.
     *
     * @param status the status
     * @return the int
     */
    public synchronized int queryUnReadNotifys(int status) {
        // Counts rows whose STATUS equals the argument. Because new rows default to 0, passing 0
        // counts rows whose status was never changed. The result is 0 on error or when nothing
        // matches.
        String queryString = String.format(Locale.US,
                "select count(%s) from %s where %s=%d",
                _ID,
                TABLE_NAME, STATUS, status);

        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        cursor = db.rawQuery(queryString, null);
        int count = 0;

        try {
            if (null != cursor && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return count;
    }

}
