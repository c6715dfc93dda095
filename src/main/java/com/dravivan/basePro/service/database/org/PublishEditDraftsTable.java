/*
 * Keeps locally saved drafts in one SQLite table, each row holding a cover path, title, date,
 * status, theme and JSON body under an auto-increment id. The TableProtocol caller passes its own
 * database to createTable and updateTable, while the other methods use the shared database from
 * DatabaseManager. insertDraft returns the new id, which updateDraft, updateStatus and deleteDraft
 * later match on. queryOldestDraft supplies the id that deleteOldestDraft removes, and
 * loadOneRecord rebuilds DraftEntity objects from rows by column position.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.orgnaize.DraftEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PublishEditDraftsTable implements TableProtocol {
    private final static String TAG = PublishEditDraftsTable.class.getSimpleName();

    /**
     * Marked volatile so the double-checked getInstance sees a fully built instance from other
     * threads; the lock is taken only while the field is still null.
     */
    private static volatile PublishEditDraftsTable instance = null;


    static final String TABLE_NAME = "PublishEditDraftsTable";

    public static final String DRAFT_ID = "DRAFT_ID";
    public static final String COVER_PATH = "COVER_PATH";
    public static final String TITLE = "TITLE";
    public static final String DATE = "DATE";
    public static final String JSON_CONTENT = "JSON_CONTENT";
    public static final String STATUS = "STATUS";
    public static final String THEME = "THEME";


    /**
     * Positions of columns in a "select *" row, matching the column order in createTable;
     * JSON_CONTENT is last at 6 because the table declares it after STATUS and THEME.
     */
    private static final int DRAFT_ID_INDEX = 0;
    private static final int COVER_PATH_INDEX = 1;
    private static final int TITLE_INDEX = 2;
    private static final int DATE_INDEX = 3;
    private static final int STATUS_INDEX = 4;
    private static final int THEME_INDEX = 5;
    private static final int JSON_CONTENT_INDEX = 6;


    private PublishEditDraftsTable() {

    }

    public static PublishEditDraftsTable getInstance() {
        if (instance == null) {
            synchronized (PublishEditDraftsTable.class) {
                if (instance == null) {
                    instance = new PublishEditDraftsTable();
                }
            }
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s TEXT)", TABLE_NAME, DRAFT_ID, COVER_PATH, TITLE,
                DATE, STATUS, THEME, JSON_CONTENT);
        LogUtil.printInfo(TAG, sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only ensures the table exists; no columns are added to an older table.
        createTable(db);
    }

    /**
     * 功能描述: 插入草稿
     *
     * @param draftEntity 草稿对象
     */
    public synchronized int insertDraft(DraftEntity draftEntity) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s, %s, %s, %s, %s, %s) values (?,?,?,?,?,?,?)", TABLE_NAME, DRAFT_ID, COVER_PATH, TITLE,
                DATE, STATUS, THEME, JSON_CONTENT);
        // Binding null to the INTEGER PRIMARY KEY lets SQLite assign the next id.
        Object[] parm = new Object[]{null, draftEntity.getCoverPath(), draftEntity.getTitle(), draftEntity.getDate(),
                draftEntity.getStatus(), draftEntity.getTheme(), draftEntity.getJsonContent()};
        database.execSQL(sql, parm);
        Cursor cursor = null;
        int draftId = 0;
        try {
            // LAST_INSERT_ROWID gives the rowid of the latest insert on this connection, which
            // equals DRAFT_ID because that column is the integer primary key. Because the method
            // is synchronized, no other synchronized method of this object can insert in between.
            // Returns 0 if no cursor comes back.
            cursor = database.rawQuery("select LAST_INSERT_ROWID() ", null);
            if (cursor != null) {
                cursor.moveToFirst();
                draftId = cursor.getInt(0);
            }
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return draftId;
    }


    /**
     * 功能描述: 删除某个草稿
     *
     * @param draftId 草稿id
     */
    public synchronized void deleteDraft(int draftId) {
        String delSql = String.format("delete from %s where %s=?", TABLE_NAME, DRAFT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(delSql, new Object[]{draftId});
    }

    /**
     * Does nothing on an empty table, where queryOldestDraft yields -1.
     */
    public synchronized void deleteOldestDraft() {
        // 找到最老的一条id
         int draftId = queryOldestDraft();

        // 根据最老的草稿id删除之
        if (draftId != -1) {
            deleteDraft(draftId);
        }

    }

    /**
     * 功能描述: 更新草稿
     *
     * @param entity 草稿对象
     */
    public synchronized void updateDraft(DraftEntity entity) {

        String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ? , %s = ?, %s = ?, %s = ? where %s = ?", TABLE_NAME, COVER_PATH, TITLE, DATE, STATUS, THEME, JSON_CONTENT, DRAFT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(TAG, sql);
        // Matches by the entity's draft id; an id with no row changes nothing and inserts nothing.
        database.execSQL(sql, new Object[]{entity.getCoverPath(), entity.getTitle(), entity.getDate(), entity.getStatus(), entity.getTheme(), entity.getJsonContent(), entity.getDraftId()});
    }

    public synchronized void updateStatus(int draftId, int newStatus) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", TABLE_NAME, STATUS, DRAFT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(TAG, sql);
        database.execSQL(sql, new Object[]{newStatus, draftId});
    }


    /**
     * 功能描述: 查询所有的草稿
     */
    public List<DraftEntity> queryDrafts() {
        List<DraftEntity> list = new ArrayList<>();

        // Newest first by DATE. Returns an empty list when there are no drafts but null if reading
        // a row throws, so callers must handle both.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc", TABLE_NAME, DATE);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(loadOneRecord(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 功能描述: 查询最旧的一条草稿id
     *
     * @return id
     */
    public int queryOldestDraft() {

        int draftId = -1;
        // Sorting ascending by DATE puts the oldest draft first, and only that row's id at column
        // 0 is read. Returns -1 for an empty table or a read error.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s asc", TABLE_NAME, DATE);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                draftId = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return draftId;
    }

    private DraftEntity loadOneRecord(Cursor cursor) {
        DraftEntity draftEntity = new DraftEntity();
        draftEntity.setDraftId(cursor.getInt(DRAFT_ID_INDEX));
        draftEntity.setTitle(cursor.getString(TITLE_INDEX));
        draftEntity.setDate(cursor.getLong(DATE_INDEX));
        draftEntity.setCoverPath(cursor.getString(COVER_PATH_INDEX));
        draftEntity.setStatus(cursor.getInt(STATUS_INDEX));
        draftEntity.setTheme(cursor.getInt(THEME_INDEX));
        draftEntity.setJsonContent(cursor.getString(JSON_CONTENT_INDEX));
        return draftEntity;
    }

    /**
     * Counts by running "select *" and reading the cursor's row count; returns -1 if no cursor
     * comes back or counting throws.
     */
    public synchronized int queryCount() {
        String sql = String.format(Locale.getDefault(), "select * from %s", TABLE_NAME);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        int count = -1;
        if (cursor != null) {
            try {
                count = cursor.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return count;
    }

}
