/*
 * Stores school activity records in a local SQLite table keyed by activity id, through one shared
 * instance that always works on the database handed out by DatabaseManager. createTable and
 * updateTable build the schema. insertAtive upserts one ActiveEntity: it first asks exist, then
 * either updates the row in place or inserts it inside a transaction. The query methods read rows
 * back newest first by publish time, skip rows whose name is empty, and map fixed column positions
 * into entities. queryMaxHomeworkTimestemp gives the newest publish time, and cleanData empties
 * the table.
 */
package com.dravivan.basePro.service.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableNameImpl;
import com.dravivan.basePro.service.entity.school.ActiveEntity;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * TABLE NAME
 * <p>
 * == >>
 * <p>
 * tb_actives_table2
 * <p>
 */
public class TBActiveTable2 extends TableNameImpl{

    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance, and the
     * synchronized methods below lock on it.
     */
    private static TBActiveTable2 instance;

    final static String TABLE_NAME = "tb_actives_table2";

    /**
     * Every reader uses "select *" and fetches columns by position, so the index constants below
     * must follow the order these columns take in createTable.
     */
    private final static String ACTIVE_ID = "ACTIVE_ID";
    private final static String ACTIVE_SCHOOL_ID = "ACTIVE_SCHOOL_ID";
    private final static String ACTIVE_CLASS_ID = "ACTIVE_CLASS_ID";
    private final static String ACTIVE_NAME = "ACTIVE_NAME";
    private final static String ACTIVE_PUB_TIME = "ACTIVE_PUB_TIME";
    private final static String ACTIVE_WORD_CONTENT = "ACTIVE_WORD_CONTENT";
    final static String RECEIVER_ID = "RECEIVER_ID";
    final static String ALBUM_LOGO = "ALBUM_LOGO";
    final static String COUNT = "COUNT";


    /**
     * These are positions in a "select *" row and match the CREATE TABLE order from ACTIVE_ID to
     * COUNT; adding or reordering a column in createTable without changing these shifts every
     * read.
     */
    private final static int ACTIVE_ID_INDEX = 0;
    private final static int ACTIVE_SCHOOL_ID_INDEX = 1;
    private final static int ACTIVE_CLASS_ID_INDEX = 2;
    private final static int ACTIVE_NAME_INDEX = 3;
    private final static int ACTIVE_PUB_TIME_INDEX = 4;
    private final static int ACTIVE_WORD_CONTENT_INDEX = 5;
    final static int RECEIVER_ID_INDEX = 6;
    final static int ALBUM_LOGO_INDEX = 7;
    final static int COUNT_INDEX = 8;

    private TBActiveTable2() {
    }

    /**
     * Synchronized on the class so two threads calling at once cannot build two instances.
     */
    public static synchronized TBActiveTable2 getInstance() {
        if (instance == null) {
            instance = new TBActiveTable2();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // ACTIVE_ID is the primary key, so SQLite rejects a second row with the same id; IF NOT
        // EXISTS leaves an existing table and its rows untouched.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s LONG, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER)",
                TABLE_NAME,
                ACTIVE_ID,
                ACTIVE_SCHOOL_ID,
                ACTIVE_CLASS_ID,
                ACTIVE_NAME,
                ACTIVE_PUB_TIME,
                ACTIVE_WORD_CONTENT,
                RECEIVER_ID, ALBUM_LOGO, COUNT);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creates the current table first, then drops the table named TB_Active_Table, so an
        // upgrade leaves only tb_actives_table2. Running it twice is harmless because both
        // statements use IF [NOT] EXISTS.
        createTable(db);
        String sql = "DROP TABLE IF EXISTS TB_Active_Table";
        db.execSQL(sql);
    }

    /**
     * Returns true when at least one row has the given id. A null id is turned into the text
     * "null" by String.valueOf, so it only matches a row whose id is that text.
     */
    public boolean exist(String activeId) {
        boolean ret = false;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? ",
                TABLE_NAME, ACTIVE_ID);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(activeId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ret = true;
            }

            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

        return ret;
    }

    /**
     * Upsert. An existing id is updated column by column, with the same id as the WHERE argument;
     * otherwise the row is inserted. Example: calling twice with id "a1" inserts on the first call
     * and updates on the second, leaving one row.
     */
    public synchronized void insertAtive(ActiveEntity activeEntity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (exist(activeEntity.getActiveId())) {
            String sql = String.format(Locale.getDefault(),
                    "update %s set %s = ?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? where %s = ?",
                    TABLE_NAME, ACTIVE_SCHOOL_ID, ACTIVE_CLASS_ID, ACTIVE_PUB_TIME, RECEIVER_ID, ACTIVE_NAME, ACTIVE_WORD_CONTENT, ALBUM_LOGO, COUNT, ACTIVE_ID);
            // The values must line up with the placeholders in the SET list above, with the active
            // id last for the WHERE clause.
            Object[] objs = {activeEntity.getSchoolId(),
                    activeEntity.getClassId(),
                    activeEntity.getPubTime(),
                    activeEntity.getReceiverId(),
                    activeEntity.getActiveName(),
                    activeEntity.getWordContent(),
                    activeEntity.getLogoId(),
                    activeEntity.getCount(),
                    activeEntity.getActiveId()};
            db.execSQL(sql, objs);
        } else {
            try {
                // The delete and the insert run as one transaction. If setTransactionSuccessful is
                // not reached, endTransaction rolls both back, so a failed insert also undoes the
                // delete.
                db.beginTransaction();
                // Removes any row with this id before inserting, so the primary key cannot reject
                // the insert even if exist answered false.
                deleteSchool(db, activeEntity.getActiveId());
                String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s, %s, %s,%s,%s,%s,%s,%s) values (?,?,?, ?,?,?,?,?,?)",
                        TABLE_NAME, ACTIVE_ID, ACTIVE_SCHOOL_ID, ACTIVE_CLASS_ID,
                        ACTIVE_PUB_TIME, RECEIVER_ID, ACTIVE_NAME, ACTIVE_WORD_CONTENT, ALBUM_LOGO, COUNT);
                // The order follows the insert's column list, which differs from the table order;
                // the columns are named, so their positions in the table are unaffected.
                Object[] objs = {activeEntity.getActiveId(), activeEntity.getSchoolId(), activeEntity.getClassId(),
                        activeEntity.getPubTime(), activeEntity.getReceiverId(),
                        activeEntity.getActiveName(), activeEntity.getWordContent(),
                        activeEntity.getLogoId(), activeEntity.getCount()};
                db.execSQL(sql, objs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Appends to the caller's list rather than returning one. Rows of the class come newest first,
     * and only rows with both a name and a non-empty album logo are added. An error is printed and
     * stops the loop, but entries already added stay in the list.
     */
    public synchronized void queryActivesByClassId(List<ActiveEntity> notices, String classId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? order by %s desc", TABLE_NAME, ACTIVE_CLASS_ID, ACTIVE_PUB_TIME);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(classId)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Example: a row with name "Trip" and an empty ALBUM_LOGO is skipped here,
                        // though queryActives would include it.
                        if (haveData(cursor) && !TextUtils.isEmpty(cursor.getString(ALBUM_LOGO_INDEX))) {
                            notices.add(conventActiveObtainFirstAttach(cursor));
                        }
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
     * Works like queryActivesByClassId over the whole table, with only the non-empty name check.
     */
    public synchronized void queryActives(List<ActiveEntity> notices) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc", TABLE_NAME, ACTIVE_PUB_TIME);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        if (haveData(cursor)) {
                            notices.add(conventActiveObtainFirstAttach(cursor));
                        }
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
     * Maps the first row for the id directly. Returns null when no row exists, when the row's name
     * is empty, or when reading fails.
     */
    public synchronized ActiveEntity queryActByIdNotDetail(String actId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                TABLE_NAME, ACTIVE_ID);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(actId)});
        if (cursor != null) {
            ActiveEntity entity = null;
            try {
                if (cursor.moveToFirst()) {
                    if (haveData(cursor)) {
                        entity = new ActiveEntity();
                        entity.setActiveId(cursor.getString(ACTIVE_ID_INDEX));
                        entity.setSchoolId(cursor.getString(ACTIVE_SCHOOL_ID_INDEX));
                        entity.setClassId(cursor.getString(ACTIVE_CLASS_ID_INDEX));
                        entity.setActiveName(cursor.getString(ACTIVE_NAME_INDEX));
                        entity.setWordContent(cursor.getString(ACTIVE_WORD_CONTENT_INDEX));
                        entity.setPubTime(cursor.getLong(ACTIVE_PUB_TIME_INDEX));
                        entity.setLogoId(cursor.getString(ALBUM_LOGO_INDEX));
                        entity.setCount(cursor.getInt(COUNT_INDEX));
                        return entity;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Returns the first matching row whose name is not empty, built by conventActiveData; the
     * primary key allows at most one row per id. Returns null when nothing qualifies or reading
     * fails.
     */
    public synchronized ActiveEntity queryActById(String actId) {
        ActiveEntity entity = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                TABLE_NAME, ACTIVE_ID);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(actId)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        if (haveData(cursor)) {
                            entity = conventActiveData(cursor);
                            return entity;
                        }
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

        return entity;
    }

    /**
     * A row counts as data only when its name column is non-null and non-empty; every query uses
     * this check to drop rows.
     */
    private boolean haveData(Cursor cursor) {
        String strName = cursor.getString(ACTIVE_NAME_INDEX);
        if (!TextUtils.isEmpty(strName)) {
            return true;
        }
        return false;
    }


    /**
     * Called inside insertAtive's transaction on the same db handle; the id goes through
     * String.valueOf, as in the queries.
     */
    private synchronized void deleteSchool(SQLiteDatabase db, String actId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME, ACTIVE_ID);
        db.execSQL(sql, new Object[]{String.valueOf(actId)});
    }

    /**
     * Copies every column except RECEIVER_ID into a new entity, using the position constants.
     */
    private ActiveEntity conventActiveData(Cursor cursor) {
        ActiveEntity active = new ActiveEntity();
        active.setActiveId(cursor.getString(ACTIVE_ID_INDEX));
        active.setSchoolId(cursor.getString(ACTIVE_SCHOOL_ID_INDEX));
        active.setClassId(cursor.getString(ACTIVE_CLASS_ID_INDEX));
        active.setActiveName(cursor.getString(ACTIVE_NAME_INDEX));
        active.setWordContent(cursor.getString(ACTIVE_WORD_CONTENT_INDEX));
        active.setPubTime(cursor.getLong(ACTIVE_PUB_TIME_INDEX));
        active.setLogoId(cursor.getString(ALBUM_LOGO_INDEX));
        active.setCount(cursor.getInt(COUNT_INDEX));
        return active;
    }

    /**
     * Uses the same column mapping as conventActiveData and serves the list queries.
     */
    private ActiveEntity conventActiveObtainFirstAttach(Cursor cursor) {
        ActiveEntity active = new ActiveEntity();
        active.setActiveId(cursor.getString(ACTIVE_ID_INDEX));
        active.setSchoolId(cursor.getString(ACTIVE_SCHOOL_ID_INDEX));
        active.setClassId(cursor.getString(ACTIVE_CLASS_ID_INDEX));
        active.setActiveName(cursor.getString(ACTIVE_NAME_INDEX));
        active.setWordContent(cursor.getString(ACTIVE_WORD_CONTENT_INDEX));
        active.setPubTime(cursor.getLong(ACTIVE_PUB_TIME_INDEX));
        active.setLogoId(cursor.getString(ALBUM_LOGO_INDEX));
        active.setCount(cursor.getInt(COUNT_INDEX));
        return active;
    }

    /**
     * Returns the largest ACTIVE_PUB_TIME in the table. The aggregate yields a single row, so the
     * loop body runs once; hw stays 0 if the cursor is null or reading throws. For an empty table
     * MAX is NULL, and the result is whatever getLong gives for NULL.
     */
    public synchronized long queryMaxHomeworkTimestemp() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        long hw = 0;
        String sql = String.format(Locale.getDefault(), "select max(%s) from %s", ACTIVE_PUB_TIME, TABLE_NAME);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        hw = cursor.getLong(0);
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
        return hw;
    }

    /**
     * Deletes all rows but keeps the table, so inserts can follow without calling createTable
     * again.
     */
    public void cleanData() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s ", TABLE_NAME);
        db.execSQL(sql);
    }
}
