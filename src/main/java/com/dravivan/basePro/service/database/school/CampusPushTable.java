/*
 * Caches campus notices keyed by NOTICE_ID, grouped by school id and a numeric type, through a
 * lazily created singleton. insertEntrys adds a batch in one transaction, and insertEntry skips
 * any notice id already stored, so existing rows are never overwritten by a later batch. Queries
 * rebuild CampusEntity objects through setEntryData, which reads "select *" by the column
 * positions fixed in createTable. READ holds the read flag: setEntryRead, updateRead and
 * updateListRead set it to 1, and getReadStatus gives 0 for an id that is not stored.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.CampusEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 校园通知缓存表
 */
public class CampusPushTable implements TableProtocol {

    private static final String TAG = CampusPushTable.class.getSimpleName();

    static final String TABLE_NAME = "TB_CAMPUS_NOTICES_PUSH";

    /**
     * Each *_INDEX value is the column's position in CREATE TABLE; setEntryData depends on these
     * positions, so the columns must stay in this order.
     */
    private static final String NOTICE_ID = "NOTICE_ID";
    private static final int NOTICE_ID_INDEX = 0;

    private static final String SCHOOLID_ID = "SCHOOLID_ID";
    private static final int SCHOOLID_ID_INDEX = 1;

    private static final String NOTICE_TITLE = "NOTICE_TITLE";
    private static final int NOTICE_TITLE_INDEX = 2;

    private static final String LOGO                    = "LOGO";
    private static final int    LOGO_INDEX              = 3;
    private static final String URL                     = "url";
    private static final int    URL_INDEX               = 4;
    private static final String TYPE                    = "type";
    private static final int    TYPE_INDEX              = 5;
    private static final String PUB_TIME                = "PUB_TIME";
    private static final int    PUB_TIME_INDEX          = 6;
    private static final String PICW                    = "picW";
    private static final int    PICW_INDEX              = 7;
    private static final String PICH                    = "pich";
    private static final int    PICH_INDEX              = 8;
    private static final String READ                    = "READ";
    private static final int    READ_INDEX              = 9;

    private static CampusPushTable instance;


    private CampusPushTable() {
    }

    public synchronized static CampusPushTable getInstance() {
        if (instance == null) {
            instance = new CampusPushTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // NOTICE_ID is a TEXT primary key, so a second row with the same id would break the key;
        // insertEntry checks existEntry first to avoid that.
        String createSql = String
                .format(Locale.getDefault(),
                        "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT,%s TEXT,%s TEXT,%s TEXT ,%s INTEGER" +
                                ",%s TEXT ,%s INTEGER ,%s INTEGER,%s INTEGER )",
                        TABLE_NAME, NOTICE_ID, SCHOOLID_ID, NOTICE_TITLE, LOGO, URL, TYPE, PUB_TIME, PICW, PICH,
                        READ);
        LogUtil.d(getClass().getName(), createSql);
        database.execSQL(createSql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // An existing table is left as it is; an upgrade only creates the table when it is absent.
        createTable(database);
    }

    /**
     * Removes every row of the given type for all schools, using the database passed in rather
     * than the one from DatabaseManager; Locale.US keeps the number in ASCII digits.
     */
    public void deleteEntitys(SQLiteDatabase database, int type) {
        String deleteSql = String.format(Locale.US, "delete from %s where %s= %d", TABLE_NAME, TYPE, type);
        database.execSQL(deleteSql);

    }

    public synchronized void insertEntrys(List<CampusEntity> entrys, int type) {

        // A null or empty batch returns before a transaction is opened.
        if (entrys == null || entrys.isEmpty()) {
            return;
        }

        // Copies the stored read flag onto each entry; an id that is not stored yet gets 0 from
        // getReadStatus. Null entries are skipped here.
        for (CampusEntity entry : entrys) {
            if (null != entry) {
                entry.setRead(getReadStatus(entry.getNoticeId()));
            }
        }

        LogUtil.d("insertEntrys", "--------insertEntry type:" + type);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            // All inserts commit together: if any one throws, endTransaction runs without
            // setTransactionSuccessful and the whole batch is rolled back.
            database.beginTransaction();
            for (int i = 0; i < entrys.size(); i++) {
                insertEntry(entrys.get(i));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    public void insertEntry(CampusEntity entry) {

        // A notice id that already exists is skipped rather than updated, so changed fields in a
        // later batch do not replace the cached row.
        if (!existEntry(entry.getNoticeId())) {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            // The insert names its columns, so their order can differ from the table's; objs must
            // follow this list, with SCHOOLID_ID first and NOTICE_ID second.
            String insertSql = String
                    .format(Locale.getDefault(),
                            "insert into %s (%s, %s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?)",
                            TABLE_NAME, SCHOOLID_ID, NOTICE_ID, NOTICE_TITLE, LOGO, URL, TYPE, PUB_TIME,
                            PICW, PICH, READ);

            Object[] objs = {entry.getSchoolId(), entry.getNoticeId(), entry.getNoticeTitle(), entry.getLogo(),
                             entry.getUrl(), entry.getType(), entry.getPubTime(), entry.getPicW(), entry.getPicH(),
                             entry.getRead()};
            LogUtil.d(insertSql);
            database.execSQL(insertSql, objs);

        }
    }

    /**
     * Counts matching rows instead of fetching them and returns true only when the count is above
     * 0. It returns false when the cursor is empty or an exception is printed, and a null id is
     * looked up as the text "null".
     */
    public synchronized boolean existEntry(String entryNoticeId) {
        boolean ret = false;
        Cursor cursor = null;
        String queryStSQL = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?", TABLE_NAME, NOTICE_ID);
        DatabaseManager daManager = DatabaseManager.getInstance();
        SQLiteDatabase database = daManager.getDatabase();
        cursor = database.rawQuery(queryStSQL, new String[]{String.valueOf(entryNoticeId)});

        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        ret = true;
                    } else {
                        ret = false;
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
        return ret;
    }

    public List<CampusEntity> queryEntrys(int type, String schoolId) {
        LogUtil.d(TAG, "queryStUser Enter");
        String queryStSQL;
        DatabaseManager daManager = DatabaseManager.getInstance();
        SQLiteDatabase database = daManager.getDatabase();
        int limit = 0;

        // Types 1 and 2 are capped at the 3 newest notices and type 4 at 4; any other type keeps
        // limit 0 and is returned in full. For example, type 2 for a school with 5 rows returns
        // the 3 with the largest PUB_TIME.
        switch (type) {
            case 1:
            case 2:
                limit = 3;
                break;
            case 4:
                limit = 4;
                break;
        }

        if (limit == 0) {

            queryStSQL = String.format(Locale.US,
                    "select * from %s where %s = %d and %s=? order by %s desc", TABLE_NAME, TYPE, type,
                    SCHOOLID_ID,
                    PUB_TIME);
        } else {
            queryStSQL = String.format(Locale.US,
                    "select * from %s where %s = %d and %s=? order by %s desc limit %d", TABLE_NAME, TYPE, type,
                    SCHOOLID_ID,
                    PUB_TIME, limit);
        }
        // A null schoolId becomes the text "null" and matches only rows storing that text.
        Cursor cursor = database.rawQuery(queryStSQL, new String[]{String.valueOf(schoolId)});

        List<CampusEntity> ret = new ArrayList<CampusEntity>();

        try {
            if (null != cursor) {
                // Moves by position over getCount rows, so each row is read once, in the query's
                // descending PUB_TIME order.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    CampusEntity entry = new CampusEntity();
                    setEntryData(entry, cursor);
                    ret.add(entry);
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        LogUtil.d(TAG, "queryStUser Leave");
        return ret;
    }

    /**
     * Each field is read by its column index, so the order of the setter calls does not matter.
     */
    private void setEntryData(CampusEntity entry, Cursor cursor) {
        entry.setLogo(cursor.getString(LOGO_INDEX));
        entry.setNoticeId(cursor.getString(NOTICE_ID_INDEX));
        entry.setNoticeTitle(cursor.getString(NOTICE_TITLE_INDEX));
        entry.setSchoolId(cursor.getString(SCHOOLID_ID_INDEX));
        entry.setType(cursor.getInt(TYPE_INDEX));
        entry.setUrl(cursor.getString(URL_INDEX));
        entry.setPubTime(cursor.getLong(PUB_TIME_INDEX));
        entry.setPicW(cursor.getInt(PICW_INDEX));
        entry.setPicH(cursor.getInt(PICH_INDEX));
        entry.setRead(cursor.getInt(READ_INDEX));
    }

    public CampusEntity queryEntry(int noticeId) {
        LogUtil.d(TAG, "queryStUser Enter");
        String queryStSQL;
        DatabaseManager daManager = DatabaseManager.getInstance();
        SQLiteDatabase database = daManager.getDatabase();
        // The id is written into the SQL as a number; SQLite applies the column's TEXT affinity to
        // it, so 12 matches a stored "12". The method returns null when no row matches.
        queryStSQL = String.format(Locale.US,
                "select * from %s where %s = %d", TABLE_NAME, NOTICE_ID,
                noticeId);

        Cursor cursor = database.rawQuery(queryStSQL, null);
        CampusEntity ret = null;

        if (null != cursor) {

            if (cursor.moveToFirst()) {
                ret = new CampusEntity();
                setEntryData(ret, cursor);
                cursor.close();
                return ret;
            }
            cursor.close();
        }

        LogUtil.d(TAG, "queryEntry Leave");
        return ret;
    }

    /**
     * Returns PUB_TIME from the first row in descending PUB_TIME order over the whole table, or 0
     * when the table is empty.
     */
    public long getMaxTime(int type) {
        String queryStSQL;
        DatabaseManager daManager = DatabaseManager.getInstance();
        SQLiteDatabase database = daManager.getDatabase();

        queryStSQL = String.format(Locale.getDefault(),
                "select * from %s order by %s desc", TABLE_NAME, PUB_TIME, type);
        Cursor cursor = database.rawQuery(queryStSQL, null);

        long ret = 0;

        if (null != cursor) {

            if (cursor.moveToFirst()) {
                ret = cursor.getLong(PUB_TIME_INDEX);
            }
            cursor.close();
        }
        LogUtil.d(TAG, "queryEntry Leave");
        return ret;
    }

    /**
     * Sets READ to 1 for one notice. A null id becomes the text "null" and updates only a row with
     * that text as its id.
     */
    public void setEntryRead(String noticeId) {
        String updateSql;
        DatabaseManager daManager = DatabaseManager.getInstance();
        SQLiteDatabase mdatabase = daManager.getDatabase();

        updateSql = String.format(Locale.US, "update %s set %s = %d where %s = ?",
                TABLE_NAME, READ, 1, NOTICE_ID);
        LogUtil.d(TAG, updateSql);

        mdatabase.execSQL(updateSql, new Object[]{String.valueOf(noticeId)});

    }

    /**
     * Wraps the keyword in % so it matches anywhere in the title. A % or _ inside the keyword also
     * acts as a wildcard, SQLite's LIKE ignores ASCII case by default, and a null keyword searches
     * for the text "null". On an exception, the rows read so far are returned.
     */
    public List<CampusEntity> queryCampusByKeyWord(String keyword) {
        final String queryStSQL = String.format(Locale.getDefault(), "select * from %s where %s like ?", TABLE_NAME,
                NOTICE_TITLE);
        DatabaseManager daManager = DatabaseManager.getInstance();
        SQLiteDatabase database = daManager.getDatabase();

        Cursor cursor = database.rawQuery(queryStSQL, new String[]{"%" + keyword + "%"});
        List<CampusEntity> ret = new ArrayList<CampusEntity>();
        try {
            if (null != cursor) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    CampusEntity entry = new CampusEntity();
                    cursor.moveToPosition(i);
                    setEntryData(entry, cursor);
                    ret.add(entry);
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Has the same effect as setEntryRead, but it is synchronized and binds noticeId as given,
     * without String.valueOf.
     */
    public synchronized void updateRead(String noticeId) {
        DatabaseManager mdaManager = DatabaseManager.getInstance();
        SQLiteDatabase database = mdaManager.getDatabase();
        String updateSql = String.format(Locale.US, "update %s set %s=%d where %s=?", TABLE_NAME, READ, 1, NOTICE_ID);
        database.execSQL(updateSql, new Object[]{noticeId});
    }

    /**
     * Marks every cached notice as read, across all schools and types.
     */
    public synchronized void updateListRead() {
        DatabaseManager mdaManager = DatabaseManager.getInstance();
        SQLiteDatabase database = mdaManager.getDatabase();
        String updateSql = String.format(Locale.US, "update %s set %s=%d", TABLE_NAME, READ, 1);
        database.execSQL(updateSql);
    }

    /**
     * Returns the READ value of the notice, or 0 when no row has that id; the cursor is closed
     * even if the query throws.
     */
    public synchronized int getReadStatus(String nId) {
        int status = 0;
        DatabaseManager mdaManager = DatabaseManager.getInstance();
        SQLiteDatabase database = mdaManager.getDatabase();
        String querySql = String.format("select %s from %s where %s=?", READ, TABLE_NAME, NOTICE_ID);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(querySql, new String[]{String.valueOf(nId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Counts only rows whose school id is the text "1" and returns true when there are none. If
     * the count query gives no row, the method returns false, so the table is reported as not
     * empty.
     */
    public boolean isEmpty(){

        boolean isEmpty = true;
        String queryId = "1";//默认为1
        String sql = String.format("select count(*) from %s where %s='%s'", TABLE_NAME, SCHOOLID_ID, queryId);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            isEmpty = cursor.getInt(0) == 0;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return isEmpty;
    }
}
