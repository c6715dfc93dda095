/*
 * Keeps pushed homework notices in a local SQLite table with a read flag per row, through one
 * shared instance working on DatabaseManager's database. insertPushHomework replaces any row with
 * the same homework id and stores it as unread. queryUnReadCount counts unread rows, and
 * updateStatusRead marks all of them read. The query methods read rows by column position through
 * setHwProperty, which also looks up each class name in ClassTable, and clear empties the table.
 */
package com.dravivan.basePro.service.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableNameImpl;
import com.dravivan.basePro.service.database.school.ClassTable;
import com.dravivan.basePro.service.entity.school.Homework;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TBHomeworkPushTable2 extends TableNameImpl {

    /**
     * Created lazily by getInstance; the synchronized methods below lock on this instance.
     */
    private static TBHomeworkPushTable2 instance;

    final static String TABLE_NAME = "tb_homeworkpush_table2";

    final static private String HOMEWORK_ID = "HOMEWORK_ID";
    final static private String HOMEWORK_CLASS_ID = "HOMEWORK_CLASS_ID";
    final static private String HOMEWORK_PUBLISHER_ID = "HOMEWORK_PUBLISHER_ID";  // 发布者
    final static private String HOMEWORK_TIMESTAMP = "HOMEWORK_TIMESTAMP";  // 发布日期
    final static private String HOMEWORK_SUBJECT = "HOMEWORK_SUBJECT";  // 科目
    final static private String READ_STATUS = "READ_STATUS";  // READ STATUS
    final static private String HOMEWORK_URL = "HOMEWORK_URL";
    final static private String HOMEWORK_CONTENT = "HOMEWORK_CONTENT";
    final static private String HOMEWORK_PUB_USER_NAME = "HOMEWORK_PUB_USER_NAME";

    /**
     * These are positions in a "select *" row. They follow the column order in createTable, not
     * the order of the insert's column list.
     */
    final static private int HOMEWORK_ID_INDEX = 0;
    final static private int HOMEWORK_CLASS_ID_INDEX = 1;
    final static private int HOMEWORK_PUBLISHER_ID_INDEX = 2;
    final static private int HOMEWORK_TIMESTAMP_INDEX = 3;
    final static private int HOMEWORK_SUBJECT_INDEX = 4;
    final static private int READ_STATUS_INDEX = 5;
    final static private int HOMEWORK_URL_INDEX = 6;
    final static private int HOMEWORK_CONTENT_INDEX = 7;
    final static private int HOMEWORK_PUB_USER_NAME_INDEX = 8;

    private TBHomeworkPushTable2() {
    }

    public static synchronized TBHomeworkPushTable2 getInstance() {
        if (instance == null) {
            instance = new TBHomeworkPushTable2();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // No column is a key, so only the delete in insertPushHomework keeps duplicates of one
        // homework id out. READ_STATUS defaults to 0, which the other methods treat as unread.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT,%s INTEGER DEFAULT 0, %s TEXT, %s TEXT, %s TEXT)",
                TABLE_NAME, HOMEWORK_ID, HOMEWORK_CLASS_ID, HOMEWORK_PUBLISHER_ID, HOMEWORK_TIMESTAMP,
                HOMEWORK_SUBJECT, READ_STATUS, HOMEWORK_URL, HOMEWORK_CONTENT, HOMEWORK_PUB_USER_NAME);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only creates the table if it is missing; existing rows and columns stay as they are.
        createTable(db);
    }

    /**
     * Re-pushing a homework with an existing id removes its old row and inserts a fresh one with
     * READ_STATUS written as 0, so it counts as unread again.
     */
    public synchronized void insertPushHomework(Homework homework) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sqlDel = String.format(Locale.getDefault(), "delete from %s where %s=?", TABLE_NAME, HOMEWORK_ID);
        db.execSQL(sqlDel, new Object[]{homework.getHomeworkId()});
        // In this list the timestamp column comes before the publisher, unlike in the table; the
        // values array follows this list.
        String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s, %s, %s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?)",
                TABLE_NAME, HOMEWORK_ID, HOMEWORK_CLASS_ID, HOMEWORK_TIMESTAMP, HOMEWORK_PUBLISHER_ID,
                HOMEWORK_SUBJECT, READ_STATUS, HOMEWORK_URL, HOMEWORK_CONTENT, HOMEWORK_PUB_USER_NAME);
        db.execSQL(sql, new Object[]{
                homework.getHomeworkId(),
                homework.getClassId(),
                homework.getPublishTimestamp(),
                homework.getPublisherId(),
                homework.getSubject(),
                0,
                homework.getUrl(),
                homework.getWordContent(),
                homework.getPublisherName()
        });
    }

    /**
     * Returns rows oldest first by HOMEWORK_TIMESTAMP. That column is TEXT, so the order compares
     * strings and matches numeric order only for values of equal length; for example "9" sorts
     * after "10". Returns an empty list for an empty table, and null if the cursor is null or
     * reading fails.
     */
    public synchronized List<Homework> queryPushHomeworks() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s asc", TABLE_NAME, HOMEWORK_TIMESTAMP);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                List<Homework> homeworkList = new ArrayList<>();
                Homework hw = null;
                // Visits each row by absolute position from 0 to getCount()-1.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    hw = new Homework();
                    setHwProperty(hw, cursor);
                    homeworkList.add(hw);
                }
                return homeworkList;
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Fills a Homework from the current cursor row; READ_STATUS is not copied. The class name is
     * not stored in this table, so each call runs a ClassTable lookup by class id, and a list of n
     * rows makes n extra lookups.
     */
    private void setHwProperty(Homework hw, Cursor cursor) {
        hw.setHomeworkId(cursor.getString(HOMEWORK_ID_INDEX));
        hw.setClassId(cursor.getString(HOMEWORK_CLASS_ID_INDEX));
        hw.setPublisherId(cursor.getInt(HOMEWORK_PUBLISHER_ID_INDEX));
        hw.setSubject(cursor.getString(HOMEWORK_SUBJECT_INDEX));
        hw.setPublishTimestamp(cursor.getString(HOMEWORK_TIMESTAMP_INDEX));
        hw.setClassName(ClassTable.getInstance().queryClasseNameById(hw.getClassId()));
        hw.setUrl(cursor.getString(HOMEWORK_URL_INDEX));
        hw.setWordContent(cursor.getString(HOMEWORK_CONTENT_INDEX));
        hw.setPublisherName(cursor.getString(HOMEWORK_PUB_USER_NAME_INDEX));
    }

    /**
     * Returns the newest row by the same text ordering, or null when the table is empty or reading
     * fails.
     */
    public synchronized Homework queryLastPushHomework() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc limit 1", TABLE_NAME, HOMEWORK_TIMESTAMP);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    Homework hw = new Homework();
                    setHwProperty(hw, cursor);
                    return hw;
                }
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), "queryLastPushHomework exp:", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Counts rows still at READ_STATUS 0; returns 0 when none exist or reading fails.
     */
    public synchronized int queryUnReadCount() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        int count = 0;
        // Locale.US keeps %d as ASCII digits, which the SQL text needs; some default locales
        // format numbers with other digit characters.
        String sql = String.format(Locale.US, "select count(%s) from %s where %s=%d", HOMEWORK_ID, TABLE_NAME, READ_STATUS, 0);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return count;
    }

    public synchronized void updateStatusRead() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // There is no WHERE clause, so every row is marked read in one statement, and
        // queryUnReadCount returns 0 afterwards until a new insert.
        String sql = String.format(Locale.US, "update %s set %s=%d", TABLE_NAME, READ_STATUS, 1);
        db.execSQL(sql);
    }

    public synchronized void clear() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Removes every row and keeps the table.
        String sql = String.format("delete from %s", TABLE_NAME);
        db.execSQL(sql);
    }

    /**
     * Unlike the other queries, this one is not synchronized. It returns the first row with the
     * id, or null when none matches or reading fails.
     */
    public Homework queryHomeworkById(String workId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=?", TABLE_NAME, HOMEWORK_ID);
        Cursor cursor = db.rawQuery(sql, new String[]{workId});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    Homework hw = new Homework();
                    setHwProperty(hw, cursor);
                    return hw;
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
}
